/*
 * Drives the menu screen through the Phone harness and checks it by its fields and by which screen
 * rectangles are inked. The tests follow the loading bar into the intro and main menu, wrap the
 * selection, page the instructions, toggle sound, show the top scores, scorecard notice and about
 * text, and exit. The exit test reads a fresh Profile to prove the record was written.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    @Test
    public void loadingBarFillsThenIntroThenFireOpensTheMainMenu() {
        Phone phone = new Phone();
        assertTrue(phone.inked(60, 300, 120, 10));
        phone.await(1);
        phone.keys(Phone.FIRE);
        phone.await(2);
        assertTrue(phone.inked(40, 140, 160, 140));
    }

    @Test
    public void upAndDownWrapOverTheSevenItems() {
        Phone phone = new Phone().toMenu();
        phone.keys(Phone.UP);
        // Up from the first item wraps to the seventh, index 6, and down from there wraps back to
        // 0.
        assertEquals(6, phone.carnival.mainScreen.mainMenuSelection);
        phone.keys(Phone.DOWN);
        assertEquals(0, phone.carnival.mainScreen.mainMenuSelection);
    }

    @Test
    public void instructionsOpenEachGamesPagedText() {
        Phone phone = new Phone().toMenu();
        phone.choose(1);
        phone.await(21);
        phone.keys(Phone.UP, Phone.FIRE);
        phone.await(213);
        // The first page shows only the down mark, in the bottom right corner.
        assertTrue(phone.inked(205, 297, 30, 15));
        // Down past the last page stays on it, and its up mark shows.
        phone.keys(Phone.DOWN, Phone.DOWN);
        assertTrue(phone.inked(205, 295, 30, 15));
        assertEquals(2, phone.carnival.mainScreen.page);
        phone.keys(Phone.FIRE);
        phone.await(2);
    }

    @Test
    public void soundSwapsItsLabelAndMode() {
        Phone phone = new Phone().toMenu();
        phone.choose(2);
        // The label shows the setting now in force: SOUND OFF with soundMode 1, SOUND ON with
        // soundMode 0.
        assertEquals("SOUND OFF", phone.carnival.mainScreen.mainMenuItems[2]);
        assertEquals(1, phone.carnival.soundMode);
        phone.keys(Phone.FIRE);
        assertEquals("SOUND ON", phone.carnival.mainScreen.mainMenuItems[2]);
        assertEquals(0, phone.carnival.soundMode);
    }

    @Test
    public void topScoreShowsFiveRows() {
        Phone phone = new Phone().toMenu();
        phone.choose(3);
        phone.await(23);
        // The fifth row's band is inked and the band below it is blank, so exactly five rows are
        // drawn.
        assertTrue(phone.inked(20, 250, 200, 15));
        assertFalse(phone.inked(20, 270, 200, 15));
    }

    @Test
    public void globalScorecardNoticeGoesBackWithPound() {
        Phone phone = new Phone().toMenu();
        phone.choose(4);
        phone.await(24);
        phone.keys(Phone.POUND);
        phone.await(2);
    }

    @Test
    public void aboutShowsItsTextAndFireGoesBack() {
        Phone phone = new Phone().toMenu();
        phone.choose(5);
        phone.await(25);
        assertTrue(phone.inked(20, 145, 200, 130));
        phone.keys(Phone.FIRE);
        phone.await(2);
    }

    @Test
    public void exitSavesTheProfileAndEndsTheMidlet() {
        Phone phone = new Phone().toMenu();
        // A value the profile would not otherwise hold, so reading it back proves exit saved the
        // record.
        phone.carnival.profile.counter = 3;
        phone.choose(6);
        phone.await(26);
        // Waits up to a second for destroyApp to clear refresher, which also ends the refresh
        // thread.
        for (int i = 0; i < 100 && phone.carnival.refresher != null; i++) {
            Phone.sleep(10);
        }
        assertNull(phone.carnival.refresher);
        assertEquals(3, new Profile().counter);
    }
}
