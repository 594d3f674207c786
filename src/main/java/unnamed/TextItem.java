/*
 * Lays out and paints a plain text item. setStyle picks the font and colour, layoutContent wraps
 * the text and records the widest line and total height for Widget, and paintContent draws the
 * wrapped lines. Measuring and drawing use the font, so setStyle has to have run before layout or
 * paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text item: its text is wrapped to the available width with AppController.wrapText and drawn
 * line by line, left, centred or right-aligned.
 */
public class TextItem extends Widget {
    protected String text;
    protected String[] wrappedLines;
    protected Font font;
    protected int color;
    /**
     * Extra pixels added below each line's font height.
     */
    protected int lineSpacing;

    public TextItem(final String label, final String text, final Style style) {
        this(label, text, 0, style);
    }

    protected TextItem(final String label, final String text, final int interactive, final Style style) {
        super(label, 0, interactive, style);
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setText(final String text) {
        this.text = text;
        // Marks the old wrapping as stale so the next layout wraps the new text.
        this.needsRelayout = true;
        this.invalidateLayout();
    }

    public void setStyle(final Style style) {
        super.setStyle(style);
        // A style without a font, such as AppState.emptyStyle, falls back to the platform default
        // font.
        this.font = style.getFont() != null ? style.getFont() : Font.getDefaultFont();
        this.color = style.getForegroundColor();
    }

    protected final int getFontHeight() {
        return this.font.getHeight();
    }

    protected final int measureString(final String s) {
        return this.font.stringWidth(s);
    }

    protected final int measureChar(final char c) {
        return this.font.charWidth(c);
    }

    protected void layoutContent(final int firstWidth, final int availWidth, final int availHeight) {
        // Example: font height 14 with lineSpacing 0 gives 14, so three wrapped lines need 42
        // pixels.
        final int lineHeight = this.getFontHeight() + this.lineSpacing;
        int width = 0;
        int lineCount = 0;
        // Cleared first, so a null text leaves nothing to paint.
        this.wrappedLines = null;
        if (this.text != null) {
            this.wrappedLines = AppController.wrapText(this.text, this.font, firstWidth, availWidth);
            lineCount = this.wrappedLines.length;
            for (int i = 0; i < lineCount; ++i) {
                width = Math.max(width, this.measureString(this.wrappedLines[i]));
            }
        }
        // extraLeft and extraTop pass the content width and height back to Widget.
        this.extraLeft = width;
        // Even an empty text takes one line, so an empty field still shows.
        this.extraTop = Math.max(Math.max(lineCount, 1) * lineHeight, this.minHeight);
    }

    protected void paintContent(final int x, final int y, final int leftBorder, final int rightBorder, final Graphics g) {
        // Layout has not run, or there is no text.
        if (this.wrappedLines == null) {
            return;
        }
        g.setFont(this.font);
        g.setColor(this.color);
        final int lineHeight = this.getFontHeight() + this.lineSpacing;
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            final String line = this.wrappedLines[i];
            int lineX = x;
            if (this.centered) {
                lineX = leftBorder + (rightBorder - leftBorder - this.measureString(line)) / 2;
            } else if (this.rightAligned) {
                lineX = rightBorder - this.measureString(line);
            }
            g.drawString(line, lineX, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
