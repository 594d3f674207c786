/*
 * Screen that appends widgets to its menu container and wraps plain strings as styled TextItems.
 */
package unnamed;

public class ItemMenu extends Screen {
    public ItemMenu(final String label, final Style style) {
        this(label, null, style);
    }

    private ItemMenu(final String label, final Widget[] items, final Style style) {
        super(label, style, true);
    }

    /**
     * Sets the item's owner before adding it. Layout is redone only while the screen is visible,
     * and the new item's index, size - 1, is returned.
     */
    public final int appendItem(final Widget item, final Style style) {
        item.owner = this;
        this.menu.addChild(item);
        if (this.visible) {
            this.menu.invalidateLayout();
        }
        return this.menu.size() - 1;
    }

    public final int appendText(final String text, final Style style) {
        // The style is applied to the TextItem itself. No separate item style is passed.
        return appendItem(new TextItem(null, text, style), null);
    }
}
