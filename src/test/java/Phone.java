import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        List<String> args = new ArrayList<>(Arrays.asList("--appclassloader", "system", "--resizableDevice", "240", "320", "Carnival"));
        if (propertiesJad.length > 0) {
            args.add("--propertiesjad");
            args.add(propertiesJad[0]);
        }
        Headless.main(args.toArray(new String[0]));
        carnival = (Carnival) MIDletBridge.getCurrentMIDlet();
    }

    // Runs on the event thread, after every key and paint already queued.
    void serially(Runnable task) {
        CountDownLatch done = new CountDownLatch(1);
        carnival.display.callSerially(() -> {
            task.run();
            done.countDown();
        });
        try {
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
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
