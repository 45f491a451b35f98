/*
 * Drives the MIDlet through the Phone harness by key presses, then stops the game canvas's own
 * loop so each test moves time only by calling tick() itself. This makes every position and score
 * deterministic. The tests cover each game's scoring, the hand-off after the third attempt,
 * pausing and continuing, and the trial's limit on starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {

    /**
     * The character code of '0', which is the key code for 0.
     */
    static final int ZERO = 48;

    // Starts game n (0 to 3) from the main menu's game-select grid and holds the canvas's own loop,
    // so that the test moves time on with tick().
    static Phone play(int game, String... propertiesJad) {
        // The game grid is 2 by 2: right picks the odd games and down the lower row, so game 3 is
        // bottom right and its level is 4.
        Phone phone = new Phone(propertiesJad).toMenu();
        phone.choose(0);
        phone.await(20);
        phone.keys(Phone.FIRE);
        phone.await(3);
        if (game % 2 == 1) {
            phone.keys(Phone.RIGHT);
        }
        if (game >= 2) {
            phone.keys(Phone.DOWN);
        }
        phone.keys(Phone.FIRE);
        hold(phone);
        assertEquals(game + 1, phone.carnival.gameCanvas.level);
        return phone;
    }

    /**
     * Waits up to 5 seconds for the canvas's loop to start, then stops it so it cannot tick
     * alongside the test.
     */
    static void hold(Phone phone) {
        phone.awaitShown(phone.carnival.gameCanvas);
        for (int i = 0; i < 500 && phone.carnival.gameCanvas.loop == null; i++) {
            Phone.sleep(10);
        }
        phone.carnival.gameCanvas.stopGame();
    }

    static void repeat(Phone phone, int key, int times) {
        for (int i = 0; i < times; i++) {
            phone.keys(key);
        }
    }

    // One Strong Man attempt: so many presses of 5, a punch on the centre, and fire to go on.
    static void punch(Phone phone, int presses) {
        // With no ticks between presses nothing drains, so n presses give power 5n, and the marker
        // at 50 scores it in full.
        repeat(phone, '5', presses);
        phone.carnival.gameCanvas.marker = 50;
        phone.keys(ZERO, Phone.FIRE);
    }

    @Test
    public void duckShootHitsTheDuckUnderTheSightUntilTimeIsUp() {
        Phone phone = play(0);
        GameCanvas game = phone.carnival.gameCanvas;
        // Nine steps up put the sight on the top row of ducks.
        repeat(phone, '2', 9);
        while (game.sightX < game.duckX[0] || game.sightX >= game.duckX[0] + GameCanvas.DUCK_WIDTH) {
            game.tick();
        }
        // The first fire hits and sends the duck away, so the second misses and the points stay
        // 10.
        phone.keys('5', '5');
        assertEquals(10, game.points);
        // 600 ticks use up the whole attempt whatever ticks have already run.
        for (int i = 0; i < GameCanvas.ATTEMPT_TICKS; i++) {
            game.tick();
        }
        assertEquals(GameCanvas.DONE, game.stage);
        assertEquals(10, game.counts[0]);
        assertEquals(10, game.score);
    }

    @Test
    public void whackARatScoresOnlyTheKeyOfAHoleWithARat() {
        Phone phone = play(1);
        GameCanvas game = phone.carnival.gameCanvas;
        int hole = -1;
        while (hole < 0) {
            game.tick();
            for (int i = 0; i < 9; i++) {
                if (game.rats[i] > 0) {
                    hole = i;
                }
            }
        }
        // Two presses on one hole score only once, because the first knocks the rat down.
        phone.keys('1' + hole, '1' + hole);
        assertEquals(10, game.points);
        assertEquals(0, game.rats[hole]);
    }

    @Test
    public void armWrestlingBuildsPowerOverTheMeterThenPushesBonzoDown() {
        Phone phone = play(2);
        GameCanvas game = phone.carnival.gameCanvas;
        // The marker is taken below 35 so this fire misses and power stays 0.
        while (game.marker >= GameCanvas.METER_FROM) {
            game.tick();
        }
        phone.keys(Phone.FIRE);
        assertEquals(0, game.power);
        while (game.marker < GameCanvas.METER_FROM) {
            game.tick();
        }
        // No ticks run between these four fires, so the marker stays over the meter and power
        // reaches 100.
        repeat(phone, Phone.FIRE, 4);
        assertEquals(GameCanvas.PUSH, game.stage);
        phone.keys(ZERO);
        game.tick();
        // One push takes the arm to 3 and one tick pulls it back to 2; sixteen more pushes make
        // 50, a pin worth 100 points.
        assertEquals(2, game.arm);
        repeat(phone, ZERO, 16);
        assertEquals(GameCanvas.DONE, game.stage);
        assertEquals(100, game.counts[0]);
    }

    @Test
    public void armWrestlingEndsWhenBonzoPinsThePlayer() {
        Phone phone = play(2);
        GameCanvas game = phone.carnival.gameCanvas;
        while (game.marker < GameCanvas.METER_FROM) {
            game.tick();
        }
        repeat(phone, Phone.FIRE, 4);
        // Five pushes reach arm 15, worth 30 points, which stay after Bonzo pins the player at
        // -50.
        repeat(phone, ZERO, 5);
        while (game.stage == GameCanvas.PUSH) {
            game.tick();
        }
        assertEquals(-GameCanvas.ARM_DOWN, game.arm);
        assertEquals(30, game.counts[0]);
    }

    @Test
    public void strongManScoresPowerByHowNearTheCentreThePunchLands() {
        Phone phone = play(3);
        GameCanvas game = phone.carnival.gameCanvas;
        repeat(phone, '5', 20);
        // Ticks drain power while waiting for the centre, so power is read only after the wait.
        while (game.marker != 50) {
            game.tick();
        }
        int power = game.power;
        phone.keys(ZERO);
        assertEquals(power, game.counts[0]);
        phone.keys(Phone.FIRE);
        assertEquals(2, game.attempts);
        repeat(phone, '5', 20);
        while (game.marker != 75) {
            game.tick();
        }
        power = game.power;
        phone.keys(ZERO);
        // At 75 the punch keeps 25 of 50, half the power, and the lower second attempt leaves
        // score at the first.
        assertEquals(power / 2, game.counts[1]);
        assertEquals(game.counts[0], game.score);
    }

    @Test
    public void theThirdAttemptHandsTheBestScoreToTheSubmitPrompt() {
        Phone phone = play(3);
        GameCanvas game = phone.carnival.gameCanvas;
        // Presses of 1, 3 and 2 give attempts of 5, 15 and 10 points, so the best is 15.
        punch(phone, 1);
        punch(phone, 3);
        punch(phone, 2);
        assertNull(game.loop);
        phone.await(13);
        phone.awaitShown(phone.carnival.mainScreen);
        assertEquals(15, game.score);
        assertEquals(10, game.counts[2]);
    }

    @Test
    public void pauseAndBothContinuesGoOnWithTheSameAttempt() {
        Phone phone = play(0);
        GameCanvas game = phone.carnival.gameCanvas;
        game.tick();
        phone.keys(Phone.POUND);
        phone.await(100);
        assertNull(game.loop);
        int left = game.ticks;
        // Fire on the pause menu continues the same attempt.
        phone.keys(Phone.FIRE);
        hold(phone);
        // The time left goes on from where it stopped.
        assertTrue(game.ticks <= left && game.ticks > left - 10);
        // The right soft key pauses as pound does; this time the test continues through the menu
        // item listed first as CONTINUE.
        phone.keys(-7);
        phone.await(100);
        phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        phone.await(2);
        assertEquals("CONTINUE", phone.carnival.mainScreen.mainMenuItems[0]);
        phone.keys(Phone.FIRE);
        phone.awaitShown(game);
        assertNotNull(game.loop);
        assertEquals(GameCanvas.PLAY, game.stage);
    }

    @Test
    public void theTrialAllowsSevenStartsThenShowsTheExpiredScreen() {
        Phone phone = play(0);
        // Each start is a new game from the pause menu; the eighth finds the trial used up.
        for (int start = 2; start <= 8; start++) {
            phone.keys(Phone.POUND);
            phone.await(100);
            phone.keys(Phone.DOWN, Phone.FIRE);
            phone.await(20);
            phone.keys(Phone.FIRE);
            phone.await(3);
            phone.keys(Phone.FIRE);
            // The eighth start never reaches the canvas, so hold is skipped.
            if (start < 8) {
                hold(phone);
            }
        }
        phone.await(7777);
        // A fresh Profile reads the saved record, which shows seven counted starts.
        assertEquals(7, new Profile().tries);
        assertTrue(phone.inked(5, 10, 230, 60));
    }
}
