import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Bitmap text. Each font is a strip of glyph cells for the printable ASCII characters in one
// colour on a transparent background, made once from the phone's font.
public final class Text {

    static final Font FONT = Font.getDefaultFont();
    static final int FIRST = 32;
    static final int COUNT = 95;
    static final int CELL = FONT.charWidth('W') + 2;

    private static final int[] MASK = mask();

    static final Image plain = strip(0xFFFFFF);
    static final Image highlight = strip(0xFFCC00);
    static final Image dim = strip(0x909090);
    static final Image alt = strip(0x66CCFF);

    private Text() {
    }

    // The characters drawn in white on black, one per cell.
    private static int[] mask() {
        Image image = Image.createImage(CELL * COUNT, FONT.getHeight());
        Graphics g = image.getGraphics();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(255, 255, 255);
        g.setFont(FONT);
        for (int i = 0; i < COUNT; i++) {
            g.drawChar((char) (FIRST + i), i * CELL, 0, Graphics.LEFT | Graphics.TOP);
        }
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    // The mask's brightness becomes the glyph's opacity.
    private static Image strip(int colour) {
        int[] rgb = new int[MASK.length];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = ((MASK[i] & 0xFF) << 24) | colour;
        }
        return Image.createRGBImage(rgb, CELL * COUNT, FONT.getHeight(), true);
    }

    static void draw(Graphics g, String text, int x, int y, int anchor, Image font) {
        draw(g, text, x, y, anchor, 0, font);
    }

    // Graphics.LEFT | Graphics.TOP centres the text on x; 0 starts it at x.
    static void draw(Graphics g, String text, int x, int y, int anchor, int spacing, Image font) {
        if (anchor == (Graphics.LEFT | Graphics.TOP)) {
            x -= (FONT.stringWidth(text) + spacing * (text.length() - 1)) / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= FIRST && c < FIRST + COUNT) {
                g.drawRegion(font, (c - FIRST) * CELL, 0, FONT.charWidth(c), font.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
            }
            x += FONT.charWidth(c) + spacing;
        }
    }
}
