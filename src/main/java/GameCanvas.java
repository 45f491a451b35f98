/*
 * Runs one carnival game as a thread that calls tick() and repaint() about every 100 ms, while
 * keyPressed moves the sight, whacks holes, builds power or pushes. tick and keyPressed are both
 * synchronized on the canvas, so a key press and a time step never interleave. An attempt ends in
 * endAttempt, which records its points in counts, raises score if beaten and sets stage DONE. Fire
 * then either starts the next attempt through reset or, after the third, stops the loop and hands
 * the menu screen state 15 + level. The loop field is the thread's token: clearing it ends run,
 * and showNotify starts a new thread when the canvas is shown again.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

// The four carnival games. level is the game (1 Duck Shoot, 2 Whack a Rat, 3 Arm Wrestling,
// 4 Strong Man); each game has three attempts, and the best attempt's points are the score.
public final class GameCanvas extends FullCanvas implements Runnable {

    // Stages: an attempt being played, Arm Wrestling's push against Bonzo, an attempt's result.
    static final int PLAY = 22;
    static final int PUSH = 23;
    static final int DONE = 24;
    // Duck Shoot and Whack a Rat last 60 seconds of ten ticks.
    static final int ATTEMPT_TICKS = 600;
    /**
     * Width of each duck's body oval and of its hit box; DUCK_HEIGHT is the hit box's height.
     */
    static final int DUCK_WIDTH = 24;
    static final int DUCK_HEIGHT = 14;
    /**
     * How many ticks a rat stays up once it appears, about 1.2 seconds at 100 ms a tick.
     */
    static final int RAT_TICKS = 12;
    // Arm Wrestling: where the arrow's track shows the meter, and where an arm is down.
    static final int METER_FROM = 35;
    static final int METER_TO = 65;
    static final int ARM_DOWN = 50;

    /**
     * The MIDlet, used to reach the display and the menu screen when a game pauses or ends.
     */
    Carnival carnival;
    /**
     * The thread now running run(); run keeps looping only while this field still points at it.
     */
    Thread loop;
    Random random = new Random();
    int level;
    /**
     * The attempt number, 1 to 3; endAttempt stores into counts[attempts - 1], so it must be at
     * least 1 before an attempt can end.
     */
    int attempts;
    int stage;
    /**
     * The best attempt's points; in this class only endAttempt changes it, and reset leaves it
     * alone.
     */
    int score;
    /**
     * Points of each of the three attempts, by attempt number minus one.
     */
    int[] counts = new int[3];
    int points;
    /**
     * Only Duck Shoot and Whack a Rat count these down, because tick returns early for levels 3
     * and 4.
     */
    int ticks;
    /**
     * Centre of the Duck Shoot crosshair; sightY is its vertical centre.
     */
    int sightX;
    int sightY;
    /**
     * Left edge of the duck in each row; row i is drawn at duckY(i).
     */
    int[] duckX = new int[3];
    // Ticks that the rat in each hole stays up.
    int[] rats = new int[9];
    /**
     * Arm Wrestling adds 25 per hit over the meter; Strong Man adds 5 per press of 5, capped at
     * 100, and loses 1 a tick.
     */
    int power;
    // The arrow or marker, 0 to 100 across its track.
    int marker;
    /**
     * Plus or minus 5 each tick; the sign flips at either end of the track.
     */
    int markerStep;
    // Arm Wrestling: the arms, from -ARM_DOWN (the player's down) to ARM_DOWN (Bonzo's down).
    int arm;
    /**
     * The furthest the arm has reached towards Bonzo in this attempt, so Bonzo pushing back never
     * lowers the points.
     */
    int pushed;

    GameCanvas(Carnival carnival) {
        this.carnival = carnival;
    }

    // Readies a new attempt.
    void reset() {
        // Clears only per-attempt state; level, attempts, stage, score and counts are left to the
        // caller.
        points = 0;
        ticks = ATTEMPT_TICKS;
        sightX = getWidth() / 2;
        sightY = getHeight() / 2;
        for (int i = 0; i < duckX.length; i++) {
            // Ducks start off the left edge and staggered: row 0 at -24, row 1 at -94 and row 2 at
            // -164, so they enter at different times.
            duckX[i] = -DUCK_WIDTH - i * 70;
        }
        for (int i = 0; i < rats.length; i++) {
            rats[i] = 0;
        }
        power = 0;
        marker = 0;
        // The marker starts at 0 moving right and reaches 100 after 20 ticks.
        markerStep = 5;
        arm = 0;
        pushed = 0;
    }

    /**
     * Starts a thread only when none is running, so repeated showNotify calls never make two
     * loops.
     */
    void resume() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    /**
     * The running thread sees the cleared token at its next loop check and exits; nothing in the
     * game's state is reset.
     */
    void stopGame() {
        loop = null;
    }

    protected void showNotify() {
        // Coming back from the pause menu resumes the same attempt with its ticks and points as
        // they were.
        resume();
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            tick();
            repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    synchronized void tick() {
        // A finished attempt is frozen: neither the marker nor the game moves while its result is
        // shown.
        if (stage == DONE) {
            return;
        }
        marker += markerStep;
        // The marker runs 0, 5, ... 100, then flips and runs back down to 0, in every game, though
        // only levels 3 and 4 draw it.
        if (marker <= 0 || marker >= 100) {
            markerStep = -markerStep;
        }
        switch (level) {
            case 1:
                for (int i = 0; i < duckX.length; i++) {
                    // The rows move 3, 5 and 7 pixels a tick; a duck past the right edge comes
                    // back 24 to 83 pixels left of the screen.
                    duckX[i] += 3 + i * 2;
                    if (duckX[i] > getWidth()) {
                        duckX[i] = -DUCK_WIDTH - random.nextInt(60);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < rats.length; i++) {
                    if (rats[i] > 0) {
                        rats[i]--;
                    }
                }
                // On average one tick in four a random hole gets a fresh rat for RAT_TICKS, which
                // may also refresh a rat already up.
                if (random.nextInt(4) == 0) {
                    rats[random.nextInt(rats.length)] = RAT_TICKS;
                }
                break;
            case 3:
                // Bonzo pushes back steadily once the push has begun.
                if (stage == PUSH && --arm <= -ARM_DOWN) {
                    // Bonzo pinning the player ends the attempt with whatever points the best push
                    // earned.
                    endAttempt();
                }
                // Arm Wrestling is untimed, so it returns before the ticks countdown.
                return;
            case 4:
                // Strong Man's power drains one a tick, so the player must keep pressing 5; this
                // game is untimed too.
                if (power > 0) {
                    power--;
                }
                return;
        }
        // Only levels 1 and 2 reach this line; 600 ticks give 60 seconds.
        if (--ticks <= 0) {
            endAttempt();
        }
    }

    private void endAttempt() {
        counts[attempts - 1] = points;
        // A tie keeps score as it is.
        if (points > score) {
            score = points;
        }
        stage = DONE;
    }

    public synchronized void keyPressed(int keyCode) {
        if (keyCode == KEY_POUND || keyCode == -7) {
            // '#' or the right soft key pauses; the menu screen turns state 15 into the pause menu.
            stopGame();
            Carnival.state = 15;
            carnival.display.setCurrent(carnival.mainScreen);
            return;
        }
        // Fire is key 5 or the key code -5; the key codes -1 to -4 are paired below with 2, 8, 4
        // and 6.
        boolean fire = keyCode == KEY_NUM5 || keyCode == -5;
        // While a result is shown, only fire does anything.
        if (stage == DONE) {
            if (!fire) {
                return;
            }
            if (attempts < 3) {
                attempts++;
                reset();
                // Set after reset, because reset does not touch stage.
                stage = PLAY;
            } else {
                // After the third attempt the loop stops and the menu screen gets state 16 to 19
                // for levels 1 to 4.
                stopGame();
                Carnival.state = 15 + level;
                carnival.display.setCurrent(carnival.mainScreen);
            }
            return;
        }
        switch (level) {
            case 1:
                if (keyCode == KEY_NUM2 || keyCode == -1) {
                    // The sight moves 8 pixels a press and is kept from 30 pixels below the top to
                    // 30 above the bottom, and across the full width.
                    sightY = Math.max(sightY - 8, 30);
                } else if (keyCode == KEY_NUM8 || keyCode == -2) {
                    sightY = Math.min(sightY + 8, getHeight() - 30);
                } else if (keyCode == KEY_NUM4 || keyCode == -3) {
                    sightX = Math.max(sightX - 8, 0);
                } else if (keyCode == KEY_NUM6 || keyCode == -4) {
                    sightX = Math.min(sightX + 8, getWidth());
                } else if (fire) {
                    for (int i = 0; i < duckX.length; i++) {
                        // Rows are 60 pixels apart and 14 high, so one shot can lie in at most one
                        // row; sightY 145 hits row 1, which spans 140 to 153.
                        if (sightX >= duckX[i] && sightX < duckX[i] + DUCK_WIDTH
                                && sightY >= duckY(i) && sightY < duckY(i) + DUCK_HEIGHT) {
                            points += 10;
                            // A hit duck is sent back off the left edge, so it cannot be scored
                            // twice.
                            duckX[i] = -DUCK_WIDTH - random.nextInt(60);
                        }
                    }
                }
                break;
            case 2:
                // The keys 1 to 9 are the holes 0 to 8.
                if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9 && rats[keyCode - KEY_NUM1] > 0) {
                    // The rat goes down at once, so a second press on the same hole scores
                    // nothing.
                    rats[keyCode - KEY_NUM1] = 0;
                    points += 10;
                }
                break;
            case 3:
                // A fire with the arrow outside 35 to 65 does nothing; four hits reach 100 power
                // and start the push.
                if (stage == PLAY && fire && marker >= METER_FROM && marker <= METER_TO) {
                    power += 25;
                    if (power >= 100) {
                        stage = PUSH;
                    }
                } else if (stage == PUSH && keyCode == KEY_NUM0) {
                    // Each press of 0 moves the arm 3 towards Bonzo, while each tick moves it 1
                    // back.
                    arm += 3;
                    pushed = Math.max(pushed, arm);
                    // Points are twice the furthest arm position: five presses with no ticks give
                    // arm 15 and 30 points.
                    points = pushed * 100 / ARM_DOWN;
                    if (arm >= ARM_DOWN) {
                        endAttempt();
                    }
                }
                break;
            case 4:
                if (fire) {
                    power = Math.min(power + 5, 100);
                } else if (keyCode == KEY_NUM0) {
                    // The punch scores its power, less the further the marker is from the centre.
                    points = power * (50 - Math.abs(marker - 50)) / 50;
                    // A punch ends the attempt at once; with power 80, the marker at 50 gives 80,
                    // at 75 gives 40, and at 0 or 100 gives 0.
                    endAttempt();
                }
                break;
        }
    }

    int duckY(int row) {
        // Rows sit at y 80, 140 and 200.
        return 80 + row * 60;
    }

    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0, 0, 60);
        g.fillRect(0, 0, width, height);
        Text.draw(g, "ATTEMPT " + attempts + "/3", 5, 5, 0, Text.plain);
        Text.draw(g, "POINTS " + points, width - 80, 5, 0, Text.highlight);
        // The result screen replaces the game until fire is pressed.
        if (stage == DONE) {
            Text.draw(g, "Attempt " + attempts + ": " + points + " points", width / 2, 120, Graphics.LEFT | Graphics.TOP, Text.plain);
            Text.draw(g, "Best: " + score, width / 2, 140, Graphics.LEFT | Graphics.TOP, Text.highlight);
            Text.draw(g, "Press 5", width / 2, 180, Graphics.LEFT | Graphics.TOP, Text.plain);
            return;
        }
        // Duck Shoot and Whack a Rat are timed.
        if (level <= 2) {
            // Rounds seconds up: 600 and 591 ticks show 60, 590 shows 59, 1 shows 1.
            Text.draw(g, "TIME " + (ticks + 9) / 10, width / 2, 25, Graphics.LEFT | Graphics.TOP, Text.plain);
        }
        switch (level) {
            case 1:
                for (int i = 0; i < duckX.length; i++) {
                    // Each row has a shelf under the duck, the duck's body, and a head near its
                    // right end.
                    g.setColor(120, 80, 40);
                    g.fillRect(0, duckY(i) + DUCK_HEIGHT, width, 4);
                    g.setColor(255, 220, 0);
                    g.fillArc(duckX[i], duckY(i), DUCK_WIDTH, DUCK_HEIGHT, 0, 360);
                    g.fillArc(duckX[i] + DUCK_WIDTH - 8, duckY(i) - 6, 10, 10, 0, 360);
                }
                g.setColor(255, 0, 0);
                g.drawArc(sightX - 10, sightY - 10, 20, 20, 0, 360);
                g.drawLine(sightX - 14, sightY, sightX + 14, sightY);
                g.drawLine(sightX, sightY - 14, sightX, sightY + 14);
                break;
            case 2:
                for (int i = 0; i < rats.length; i++) {
                    // Holes form a 3 by 3 grid: columns at x 40, 120 and 200, rows at y 100, 170
                    // and 240, numbered as the keys 1 to 9.
                    int x = 40 + (i % 3) * 80;
                    int y = 100 + (i / 3) * 70;
                    if (rats[i] > 0) {
                        g.setColor(150, 150, 150);
                        g.fillArc(x - 15, y - 25, 30, 30, 0, 360);
                    }
                    g.setColor(0, 0, 0);
                    g.fillArc(x - 25, y, 50, 16, 0, 360);
                    Text.draw(g, "" + (i + 1), x, y + 20, Graphics.LEFT | Graphics.TOP, Text.dim);
                }
                break;
            case 3:
                // Stage is PLAY or PUSH here, since a DONE stage returned above.
                if (stage == PLAY) {
                    drawTrack(g, METER_FROM, METER_TO);
                    drawPower(g);
                    Text.draw(g, "5 when the arrow is over the meter", width / 2, 230, Graphics.LEFT | Graphics.TOP, Text.dim);
                } else {
                    g.setColor(255, 255, 255);
                    g.drawLine(20, 200, width - 20, 200);
                    g.setColor(255, 200, 150);
                    g.fillRect(width / 2 - 3, 120, 6, 80);
                    // The hand moves 2 pixels per arm unit, so the arm's full range of -50 to 50
                    // sweeps 100 pixels either side of centre.
                    g.drawLine(width / 2, 200, width / 2 + arm * 2, 120);
                    g.fillArc(width / 2 + arm * 2 - 8, 112, 16, 16, 0, 360);
                    Text.draw(g, "YOU", 20, 210, 0, Text.plain);
                    Text.draw(g, "BONZO", width - 60, 210, 0, Text.plain);
                    Text.draw(g, "Press 0 rapidly!", width / 2, 240, Graphics.LEFT | Graphics.TOP, Text.dim);
                }
                break;
            case 4:
                // Strong Man lights 45 to 55 as its target, though the score falls off smoothly
                // with distance from 50.
                drawTrack(g, 45, 55);
                drawPower(g);
                Text.draw(g, "5: power  0: punch", width / 2, 230, Graphics.LEFT | Graphics.TOP, Text.dim);
                break;
        }
    }

    // The marker's track, 200 pixels wide, with the meter or target from..to lit.
    private void drawTrack(Graphics g, int from, int to) {
        g.setColor(255, 255, 255);
        g.drawRect(20, 100, 200, 12);
        g.setColor(0, 200, 0);
        // Two pixels per unit: the meter from 35 to 65 is lit from x 90, 60 pixels wide.
        g.fillRect(20 + from * 2, 101, (to - from) * 2, 11);
        g.setColor(255, 0, 0);
        // The arrow is a downward triangle whose tip sits just above the track at the marker's
        // position.
        g.fillTriangle(20 + marker * 2, 98, 14 + marker * 2, 86, 26 + marker * 2, 86);
    }

    private void drawPower(Graphics g) {
        Text.draw(g, "POWER", 20, 152, 0, Text.plain);
        g.setColor(255, 255, 255);
        g.drawRect(20, 170, 200, 12);
        g.setColor(255, 120, 0);
        // The bar is also two pixels per unit, reaching the frame's full 200 pixels at power 100.
        g.fillRect(21, 171, power * 2 - 1, 11);
    }
}
