package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Four edge widths, painted in one colour around a box: a screen's border or a widget's padding.
 */
public final class Insets {
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;
    private final int color;

    public Insets(final int width, final int color) {
        // All four sides get the same width.
        this.left = this.right = this.top = this.bottom = width;
        this.color = color;
    }

    /**
     * The edges are painted inside the box, and the corners twice. The inner area is left
     * untouched.
     */
    public final void paint(final int x, final int y, final int width, final int height, final Graphics g) {
        g.setColor(this.color);
        g.fillRect(x, y, width, this.top);
        g.fillRect(x, y + height - this.bottom, width, this.bottom);
        g.fillRect(x, y, this.left, height);
        g.fillRect(x + width - this.right, y, this.right, height);
    }
}
