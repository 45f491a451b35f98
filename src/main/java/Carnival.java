import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// The MIDlet: it creates each screen once, shows the menu screen and keeps it painting.
public final class Carnival extends MIDlet implements Runnable {

    // The menu screen's state; 0 is the loading screen.
    static int state = 0;

    Display display;
    CarnivalScreen mainScreen;
    GameCanvas gameCanvas;
    HelpScreen helpScreen;
    SaveForm saveForm;
    NameEntry nameEntry;
    Profile profile;
    Font font;
    int width;
    int height;
    // 0 means sound on.
    int soundMode = 0;
    Player music;
    InputStream musicStream;
    String code;
    Thread refresher;

    protected void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            font = Font.getDefaultFont();
            profile = new Profile();
            gameCanvas = new GameCanvas(this);
            nameEntry = new NameEntry(this);
            saveForm = new SaveForm(this);
            helpScreen = new HelpScreen(this);
            mainScreen = new CarnivalScreen(this);
            width = mainScreen.getWidth();
            height = mainScreen.getHeight();
            // The intro music player is made as the menus make it when they come back from a game.
            mainScreen.loadIntroResources();
            display.setCurrent(mainScreen);
        }
        if (refresher == null) {
            refresher = new Thread(this);
            refresher.start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        refresher = null;
        try {
            music.stop();
        } catch (Exception e) {
        }
    }

    // Repaints the menu screen about ten times a second while it is shown.
    public void run() {
        while (refresher == Thread.currentThread()) {
            if (mainScreen.isShown()) {
                mainScreen.refresh();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }
}
