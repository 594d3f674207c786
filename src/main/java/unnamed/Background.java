/*
 * Holds one colour for a Style and paints it as a solid rectangle; paint leaves that colour set on
 * the Graphics for whatever is drawn next.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fills a box with one colour.
 */
public final class Background {
    private final int color;

    public Background(final int color) {
        this.color = color;
    }

    public final void paint(final int x, final int y, final int width, final int height, final Graphics g) {
        g.setColor(this.color);
        g.fillRect(x, y, width, height);
    }
}
