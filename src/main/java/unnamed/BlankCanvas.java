/*
 * Supplies a Canvas whose paint method draws nothing on the given Graphics.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that paints nothing.
 */
final class BlankCanvas extends Canvas {

    protected final void paint(Graphics g) {
    }
}
