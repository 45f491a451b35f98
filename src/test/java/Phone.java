import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game as the emulator does, headless with a fresh in-memory record store, and drives
// it on the emulator's event thread: keys go to what the display shows, as the keypad sends them.
final class Phone {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int STAR = 42;
    static final int POUND = 35;

    final Carnival carnival;
    Image screen;

    Phone(String... propertiesJad) {
        // A phone starts each MIDlet in a fresh VM; the tests share one, so the static state is set back.
        Carnival.state = 0;
        String[] args = {"--appclassloader", "system", "--resizableDevice", "240", "320", "Carnival", "--propertiesjad", ""};
        if (propertiesJad.length == 0) {
            args = new String[]{args[0], args[1], args[2], args[3], args[4], args[5]};
        } else {
            args[7] = propertiesJad[0];
        }
        Headless.main(args);
        carnival = (Carnival) MIDletBridge.getCurrentMIDlet();
    }

    // Runs on the event thread, after every key and paint already queued.
    void serially(Runnable task) {
        final boolean[] done = {false};
        carnival.display.callSerially(() -> {
            task.run();
            done[0] = true;
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            sleep(10);
        }
    }

    void keys(int... codes) {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
            serially(() -> { });
        }
    }

    // The menu screen acts on a state at its next paint, about a tenth of a second later.
    void await(int state) {
        for (int i = 0; i < 500 && Carnival.state != state; i++) {
            sleep(10);
        }
        Assert.assertEquals(state, Carnival.state);
    }

    void awaitShown(Displayable displayable) {
        for (int i = 0; i < 500 && carnival.display.getCurrent() != displayable; i++) {
            sleep(10);
        }
        Assert.assertSame(displayable, carnival.display.getCurrent());
    }

    // Up to the main menu, as a player gets there: the loading bar, the intro, then fire.
    Phone toMenu() {
        await(1);
        keys(FIRE);
        await(2);
        return this;
    }

    // Chooses item n of the main menu.
    void choose(int item) {
        while (carnival.mainScreen.mainMenuSelection != item) {
            keys(DOWN);
        }
        keys(FIRE);
    }

    // Whether the menu screen, painted now, draws anything but black in the rectangle.
    boolean inked(int x, int y, int width, int height) {
        serially(() -> {
            screen = Image.createImage(240, 320);
            carnival.mainScreen.paint(screen.getGraphics());
        });
        int[] rgb = new int[width * height];
        screen.getRGB(rgb, 0, width, x, y, width, height);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) != 0) {
                return true;
            }
        }
        return false;
    }

    static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
