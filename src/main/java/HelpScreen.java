import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

// The help screen. In mode 1 it retrieves the global scorecard, through the save form, when shown.
public final class HelpScreen extends FullCanvas {

    Carnival carnival;
    int mode;

    HelpScreen(Carnival carnival) {
        this.carnival = carnival;
    }

    protected void showNotify() {
        if (mode == 1) {
            carnival.saveForm.retrieve();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
