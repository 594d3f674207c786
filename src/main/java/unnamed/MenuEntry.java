package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An entry of a ChoiceGroup, or of a screen's option menu: a text that can be focused and chosen.
 * The image is not drawn.
 */
public class MenuEntry extends TextItem {
    boolean selected;

    /**
     * The choice type is ignored, and the other constructor drops the image.
     */
    public MenuEntry(final String text, final Image image, final int choiceType, final Style style) {
        this(null, text, image, style);
    }

    public MenuEntry(final String label, final String text, final Image image, final Style style) {
        super(label, text, 3, style);
    }

    public final String getLabel() {
        return this.getText();
    }

    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public final void setSelectable(final boolean selectable) {
        // 3 lets an ItemGroup focus the entry, while 0 makes it skip the entry.
        this.interactive = selectable ? 3 : 0;
    }

    final void setOwner(final Widget owner) {
        this.parent = owner;
    }
}
