/*
 * Immutable apart from the property table: the constructor sets the look, and put adds extra keyed
 * values. The margin and inset lengths each apply to all four sides and are resolved against a
 * size the caller passes in.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

/**
 * How a screen or widget looks: alignment flags, background, border, padding, font and colour,
 * one margin and one inner padding for all sides, and further properties by key (16: the soft key
 * bar colour as an Integer, 37: a Boolean, 1: a Style).
 */
public final class Style {
    public final int flags;
    public final Background background;
    public final Insets border;
    public final Insets padding;
    private final Font font;
    private final int color;
    private final IntProperty margin;
    private final IntProperty inset;
    /**
     * Keys are boxed as Integer, since a Hashtable takes only objects.
     */
    private final Hashtable properties = new Hashtable();

    public Style(final int flags, final Background background, final Insets border, final Insets padding,
            final Font font, final int color, final IntProperty margin, final IntProperty inset) {
        this.flags = flags;
        this.background = background;
        this.border = border;
        this.padding = padding;
        this.font = font;
        this.color = color;
        this.margin = margin;
        this.inset = inset;
    }

    /**
     * Returns this, so a Style can be built and given properties in one expression, as AppState
     * does with key 16.
     */
    public final Style put(final int key, final Object value) {
        this.properties.put(new Integer(key), value);
        return this;
    }

    public final Object getProperty(final int key) {
        return this.properties.get(new Integer(key));
    }

    public final Integer getColor(final int key) {
        // A missing key gives null; a value of another type under the key throws
        // ClassCastException.
        return (Integer) this.getProperty(key);
    }

    public final Boolean getBoolean(final int key) {
        return (Boolean) this.getProperty(key);
    }

    public final Font getFont() {
        return this.font;
    }

    public final int getForegroundColor() {
        return this.color;
    }

    /**
     * Styles are shared and hold nothing to free.
     */
    public final void release() {
    }

    /**
     * An unset length counts as 0. Example: a 10-percent length resolved against 176 gives 17,
     * while the 2-pixel GAP gives 2 for any size.
     */
    private static int resolve(final IntProperty property, final int size) {
        return property == null ? 0 : property.resolve(size);
    }

    /**
     * All four margins come from the one margin length, so they are always equal.
     */
    public final int leftMargin(final int size) {
        return resolve(this.margin, size);
    }

    public final int rightMargin(final int size) {
        return resolve(this.margin, size);
    }

    public final int topMargin(final int size) {
        return resolve(this.margin, size);
    }

    public final int bottomMargin(final int size) {
        return resolve(this.margin, size);
    }

    /**
     * As with the margins, the four paddings share one inset length.
     */
    public final int getLeftPadding(final int size) {
        return resolve(this.inset, size);
    }

    public final int getRightPadding(final int size) {
        return resolve(this.inset, size);
    }

    public final int getTopPadding(final int size) {
        return resolve(this.inset, size);
    }

    public final int getBottomPadding(final int size) {
        return resolve(this.inset, size);
    }
}
