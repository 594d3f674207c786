package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical list of widgets. Up and down move the focus over the interactive ones, or scroll the
 * list when it is taller than its view; other keys and commands go to the focused widget first.
 * scrollOffset is 0 at the top and negative when scrolled down.
 */
public class ItemGroup extends Widget {
    protected ItemList items = new ItemList();
    /**
     * -1 when no child is focused.
     */
    public int cursorIndex = -1;
    public Widget focusedItem;
    public int scrollOffset;
    /**
     * 0 means not yet known. layoutItem then never scrolls down.
     */
    public int viewHeight;
    /** Index of the first child that is at least partly in view. */
    public int scrollPosition;
    boolean focusable;
    boolean inputActive;
    /** Set when the child at pendingIndex must be scrolled into view at the next layout. */
    boolean dirty;
    int pendingIndex;
    /**
     * The focused child's own style, restored when the focus leaves it.
     */
    private Style previousStyle;

    public ItemGroup(final boolean focusable) {
        this(null, focusable, null, 0);
    }

    public ItemGroup(final boolean focusable, final Style style) {
        this(null, focusable, style, 0);
    }

    public ItemGroup(final String label, final boolean focusable, final Style style, final int interactive) {
        super(label, 0, interactive, style);
        this.focusable = focusable;
    }

    public final int size() {
        return this.items.size;
    }

    public final int lastIndex() {
        return this.items.size - 1;
    }

    public final Widget itemAt(final int index) {
        return (Widget) this.items.get(index);
    }

    public final Widget[] getChildren() {
        final Widget[] children = new Widget[this.items.size];
        this.items.toArray(children);
        return children;
    }

    public final void addChild(final Widget item) {
        this.insert(this.items.size, item);
    }

    public final void insert(final int index, final Widget item) {
        item.parent = this;
        this.items.add(index, item);
        // An insert at or above the focus shifts cursorIndex, so the same child stays focused.
        if (index <= this.cursorIndex) {
            ++this.cursorIndex;
        }
        // Children added to a shown group are shown at once.
        if (this.shown) {
            item.onShow();
        }
        this.invalidateLayout();
    }

    public final void removeItem(final int index) {
        // Removing the focused child drops the focus first, which restores its style. Removing a
        // child above it shifts the index down.
        if (index == this.cursorIndex) {
            this.setSelectedIndex(-1);
        } else if (index < this.cursorIndex) {
            --this.cursorIndex;
        }
        final Widget item = (Widget) this.items.remove(index);
        if (this.shown) {
            item.onHide();
        }
        this.invalidateLayout();
    }

    /**
     * Moves the focus to the child at index, or to none for -1. The focused child is shown in
     * AppState.focusedStyle, which also registers its commands; leaving it restores its own style.
     */
    public final void setSelectedIndex(final int index) {
        if (this.focusedItem != null) {
            this.focusedItem.setStyleAndReset(this.previousStyle);
        }
        this.focusedItem = null;
        // An out-of-range index, e.g. 5 in a three-child list, clears the focus instead of
        // throwing.
        this.cursorIndex = index >= 0 && index < this.items.size ? index : -1;
        if (this.cursorIndex != -1) {
            this.focusedItem = this.itemAt(index);
            this.previousStyle = this.focusedItem.resolveStyle(AppState.focusedStyle, 0);
            // Before the first layout there are no positions, so scrolling the child into view
            // waits.
            if (this.isLaidOut()) {
                this.layoutItem(index, this.focusedItem, 0);
            }
        }
        this.requestRepaint();
    }

    public final void reset() {
        this.setSelectedIndex(-1);
        this.scrollTo(0, false);
    }

    /**
     * Scrolls so that the item, with margin pixels around it, is in view.
     */
    protected final void layoutItem(final int index, final Widget item, final int margin) {
        final int top = item.y - margin;
        final int bottom = item.y + item.getContentHeight() + margin;
        // If the item is too high, its top is aligned with the view top. If too low, its bottom
        // goes to the view bottom. E.g. view 100 and item 120 to 140 at offset 0 scroll to -40.
        if (top + this.scrollOffset < 0) {
            this.scrollTo(-top, false);
        } else if (bottom + this.scrollOffset > this.viewHeight && this.viewHeight > 0) {
            this.scrollTo(this.viewHeight - bottom, false);
        }
    }

    public final void setViewHeight(final int viewHeight) {
        // Re-clamps the current offset to the new view height.
        this.viewHeight = viewHeight;
        this.scrollTo(this.scrollOffset, false);
    }

    /**
     * Sets the scroll offset, kept between the bottom of the list and 0.
     */
    public final void scrollTo(final int offset, final boolean animate) {
        // E.g. with height 300 and view 100 the range is -200 to 0. Content shorter than the view
        // always gives 0.
        this.scrollOffset = Math.min(0, Math.max(offset, this.viewHeight - this.height));
        this.scrollPosition = 0;
        // Stops at the last child, so scrollPosition never passes it even when all children are
        // above the view.
        while (this.scrollPosition < this.items.size - 1) {
            final Widget item = this.itemAt(this.scrollPosition);
            if (item.y + item.height + this.scrollOffset > 0) {
                break;
            }
            ++this.scrollPosition;
        }
        this.requestRepaint();
    }

    /**
     * Called whenever a style is set on the group; subclasses add their own settings.
     */
    public void applyStyleFlag(final Style style, final boolean reset) {
    }

    public void setStyle(final Style style) {
        super.setStyle(style);
        this.applyStyleFlag(style, true);
    }

    protected void layoutContent(final int firstWidth, final int availWidth, final int availHeight) {
        // With no focus, the first interactive child gets it before measuring, because moveFocus
        // starts at index 0.
        if (this.cursorIndex == -1) {
            this.moveFocus(1);
        }
        int width = 0;
        // Children are stacked without gaps, so y ends as the total height.
        int y = 0;
        for (int i = 0; i < this.items.size; ++i) {
            final Widget item = this.itemAt(i);
            item.x = 0;
            item.y = y;
            y += item.measure(availWidth, availWidth, availHeight);
            width = Math.max(width, item.width);
        }
        this.extraLeft = width;
        this.extraTop = y;
        // The deferred scroll runs once positions are known. An index out of range stays pending.
        if (this.dirty && this.pendingIndex < this.items.size) {
            this.dirty = false;
            this.layoutItem(this.pendingIndex, this.itemAt(this.pendingIndex), 0);
        }
    }

    protected void paintContent(final int x, final int y, final int leftBorder, final int rightBorder, final Graphics g) {
        for (int i = 0; i < this.items.size; ++i) {
            final Widget item = this.itemAt(i);
            final int itemX = x + item.x;
            // Every child is painted, including those outside the view.
            item.paint(itemX, y + item.y + this.scrollOffset, itemX, itemX + item.width, g);
        }
    }

    private boolean moveFocus(final int step) {
        // Skips non-interactive children. At either end it returns false and leaves the focus
        // unchanged.
        for (int i = this.cursorIndex + step; i >= 0 && i < this.items.size; i += step) {
            if (this.itemAt(i).interactive != 0) {
                this.setSelectedIndex(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Up and down (not the digits 2 and 8) move the focus, or scroll by a quarter of the view
     * where no interactive child is left in that direction.
     */
    private boolean navigate(final int keyCode, final int gameAction) {
        int step;
        // Game actions 1 and 6 are Canvas.UP and Canvas.DOWN. Key codes 50 and 56 are the digit
        // keys 2 and 8, which phones also map to up and down.
        if (gameAction == 1 && keyCode != 50) {
            step = -1;
        } else if (gameAction == 6 && keyCode != 56) {
            step = 1;
        } else {
            return false;
        }
        if (this.moveFocus(step)) {
            return true;
        }
        final int before = this.scrollOffset;
        // Scrolls by a quarter of the view, at least one pixel, e.g. 22 for a 90-pixel view.
        // Returns false at the end, so the key is not consumed.
        this.scrollTo(this.scrollOffset - step * Math.max(1, this.viewHeight / 4), false);
        return this.scrollOffset != before;
    }

    protected boolean keyPressed(final int keyCode, final int gameAction) {
        // The focused child gets the key first, and navigation happens only when it declines.
        if (this.focusedItem != null && this.focusedItem.keyPressed(keyCode, gameAction)) {
            return true;
        }
        return this.navigate(keyCode, gameAction);
    }

    protected boolean keyRepeated(final int keyCode, final int gameAction) {
        if (this.focusedItem != null && this.focusedItem.keyRepeated(keyCode, gameAction)) {
            return true;
        }
        return this.navigate(keyCode, gameAction);
    }

    protected boolean keyReleased(final int keyCode, final int gameAction) {
        if (this.focusedItem != null && this.focusedItem.keyReleased(keyCode, gameAction)) {
            return true;
        }
        // A release never navigates.
        return super.keyReleased(keyCode, gameAction);
    }

    protected boolean notifyCommand(final LabeledCommand cmd) {
        if (this.focusedItem != null && this.focusedItem.notifyCommand(cmd)) {
            return true;
        }
        return super.notifyCommand(cmd);
    }

    public void update(final long time, final BoundingBox box) {
        super.update(time, box);
        for (int i = 0; i < this.items.size; ++i) {
            this.itemAt(i).update(time, box);
        }
    }

    protected void onShow() {
        super.onShow();
        for (int i = 0; i < this.items.size; ++i) {
            this.itemAt(i).onShow();
        }
    }

    protected void onHide() {
        super.onHide();
        for (int i = 0; i < this.items.size; ++i) {
            this.itemAt(i).onHide();
        }
    }
}
