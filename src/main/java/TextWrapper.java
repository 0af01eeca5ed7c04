import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text face: a Font and a colour. draw takes the anchors Graphics.drawString takes and also
 * HCENTER | VCENTER (3), which it places by the font height.
 */
public final class TextWrapper {

    Font font;
    private int color;

    public TextWrapper(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public final void draw(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(this.font);
        g.setColor(this.color);
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= this.font.getHeight() / 2;
        }
        g.drawString(text, x, y, anchor);
    }

    /**
     * Splits text at spaces into lines no wider than width in the face's font. A word wider than
     * width stands on a line of its own.
     */
    public static String[] wrap(String text, TextWrapper face, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(start, end);
            start = end + 1;
            if (word.length() == 0) {
                continue;
            }
            if (line.length() > 0 && face.font.stringWidth(line.toString() + " " + word) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
