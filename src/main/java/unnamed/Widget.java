/*
 * Base of a widget tree: each widget keeps a style that is applied lazily, computes its size in
 * layout and draws itself in paint. Callers ask for a size through getPreferredWidth or measure,
 * which lay out again only when the cached result is stale; paint lays out by itself when needed
 * and invalidates the parent if the size changed. Subclasses supply layoutContent and
 * paintContent, while this class handles margins, insets, padding, background and an optional
 * label item drawn beside or above the content. Commands of a widget and all its ancestors are
 * gathered for the owning Screen, and key releases route default and cancel commands to a listener
 * or to that screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class Widget implements Container {
    protected int flags;
    protected LabeledCommand defaultCommand;
    protected Insets padding;
    public int width;
    public int height;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected int extraLeft;
    protected int extraTop;
    /**
     * Nonzero makes the widget react to the select key; addCommand raises 0 to 1.
     */
    public int interactive;
    /**
     * Only the widget that has this set is asked directly; getOwner walks up the parents until it
     * finds one.
     */
    protected Screen owner;
    protected boolean styleApplied;
    protected Widget parent;
    protected ItemList commands;
    public int x;
    public int y;
    protected int preferredHeight = -9999;
    public boolean attached;
    protected Style ownStyle;
    protected boolean focused;
    protected boolean shown;
    protected int availWidth;
    protected int availHeight;

    public Background background;
    protected Style style;
    protected Listener listener;

    private int paddingTop;


    private Style defaultStyle = AppState.defaultStyle;
    private boolean decorationBefore;

    /**
     * Scratch list shared by every widget; refresh clears and refills it on each call before
     * handing it to the screen.
     */
    private static final ItemList invalidated = new ItemList();
    /**
     * Label item made from a non-empty constructor string, parented to this widget; layout places
     * it beside or above the content.
     */
    private TextItem decoration;
    /**
     * True once layout has run for the current availWidth and availHeight; setStyle and
     * invalidateLayout clear it, and then the next measure or paint lays out again.
     */
    boolean laidOut;
    /** Set when the size may have changed, e.g. with a new text; Screen measures its title again. */
    boolean needsRelayout;
    protected int paddingLeft;
    protected int paddingRight;
    protected int paddingBottom;
    protected int padLeft;
    protected int padRight;
    protected int marginLeft;
    /**
     * Size of the background box, set by layout; zero when layoutContent leaves extraLeft and
     * extraTop both zero.
     */
    protected int contentWidth;
    protected int contentHeight;
    protected boolean centered;
    protected boolean rightAligned;
    protected boolean fullWidth;
    /**
     * Offset from the outer edge to the content origin, set by layout; getAbsoluteX and
     * getAbsoluteY add it for every ancestor.
     */
    protected int contentOffsetX;
    protected int contentOffsetY;
    protected int minWidth;
    protected int minHeight;
    protected int maxHeight;

    protected Widget() {
        this(null, 0, 0, null);
    }

    /**
     * The style is stored but not applied (styleApplied stays false). It is applied later by
     * layout, getStyle, onShow or resolveStyle. A non-empty label creates a TextItem that is
     * parented to this widget.
     */
    protected Widget(final String s, final int flags, final int interactive, final Style style) {
        this.style = style;
        this.flags = 0;
        this.interactive = interactive;
        // An empty string makes no label, the same as null.
        if (s != null && s.length() != 0) {
            if (this.decoration == null) {
                this.decoration = new TextItem(null, s, this.defaultStyle);
                this.decoration.parent = this;
                if (this.shown) {
                    this.decoration.onShow();
                }
            }
            else if ((s != null || this.decoration.getText() != null) && (s == null || !s.equals(this.decoration.getText()))) {
                this.decoration.setText(s);
            }
            if (this.laidOut) {
                this.laidOut = false;
                this.requestRepaint();
            }
        }
        if (style == null) {
            this.flags = 0;
        }
        else {
            this.style = style;
            this.styleApplied = false;
        }
    }

    /**
     * The style must be non-null because its background and padding are read without a check.
     * Flags are decoded only when they differ from the current ones. With flags 0x3, centered is
     * true and rightAligned is false; with 0x2 alone, rightAligned is true; bit 0x800 sets
     * fullWidth. The empty style leaves the flags as they are.
     */
    public void setStyle(final Style style) {
        this.styleApplied = true;
        this.style = style;
        if (style != AppState.emptyStyle) {
            final int flags = style.flags;
            if (flags != this.flags) {
                this.flags = flags;
                // Both low bits must be set for centering; bit 0x1 alone leaves both centered and
                // rightAligned false.
                if ((flags & 0x3) == 0x3) {
                    this.centered = true;
                    this.rightAligned = false;
                }
                else {
                    this.centered = false;
                    if ((flags & 0x2) == 0x2) {
                        this.rightAligned = true;
                    }
                    else {
                        this.rightAligned = false;
                    }
                }
                if ((flags & 0x800) == 0x800) {
                    this.fullWidth = true;
                }
                else {
                    this.fullWidth = false;
                }
                if (this.laidOut) {
                    this.laidOut = false;
                    this.requestRepaint();
                }
                else if (!this.styleApplied && this.style != null) {
                    this.setStyle(this.style);
                    this.flags = flags;
                }
            }
        }
        // These reads run for every style, so a null style throws here; callers pass
        // AppState.emptyStyle when there is none.
        this.background = style.background;
        this.padding = style.padding;
        this.defaultStyle = AppState.defaultStyle;
        if (this.decoration != null) {
            this.decoration.setStyle(this.defaultStyle);
        }
        Style ownStyle;
        // A style can carry a nested style under property 1; it becomes ownStyle, which getStyle
        // hands to this widget and its children.
        if ((ownStyle = (Style)style.getProperty(1)) != null) {
            this.ownStyle = ownStyle;
        }
        // The true argument makes applyStyle do nothing here; margins and padding come from layout
        // instead.
        this.applyStyle(style, true);
        this.laidOut = false;
    }

    public void applyStyle(final Style s, final boolean b) {
        // Only acts for a false flag on a widget that is already laid out, resolving each value
        // against the current availWidth.
        if (!b) {
            if (this.laidOut) {
                final IntProperty intProperty;
                // A combined property is read first and sets all four margins; the single-side
                // properties after it override one side each.
                if ((intProperty = (IntProperty)s.getProperty(32714)) != null) {
                    final int resolve = intProperty.resolve(this.availWidth);
                    this.marginLeft = resolve;
                    this.marginRight = resolve;
                    this.marginTop = resolve;
                    this.marginBottom = resolve;
                }
                final IntProperty intProperty2;
                if ((intProperty2 = (IntProperty)s.getProperty(-2)) != null) {
                    this.marginLeft = intProperty2.resolve(this.availWidth);
                }
                final IntProperty intProperty3;
                if ((intProperty3 = (IntProperty)s.getProperty(-3)) != null) {
                    this.marginRight = intProperty3.resolve(this.availWidth);
                }
                final IntProperty intProperty4;
                if ((intProperty4 = (IntProperty)s.getProperty(-4)) != null) {
                    this.marginTop = intProperty4.resolve(this.availWidth);
                }
                final IntProperty intProperty5;
                if ((intProperty5 = (IntProperty)s.getProperty(-5)) != null) {
                    this.marginBottom = intProperty5.resolve(this.availWidth);
                }
                final IntProperty intProperty6;
                if ((intProperty6 = (IntProperty)s.getProperty(-6)) != null) {
                    final int resolve2 = intProperty6.resolve(this.availWidth);
                    this.paddingLeft = resolve2;
                    this.paddingRight = resolve2;
                    this.paddingTop = resolve2;
                    this.padRight = resolve2;
                    this.padLeft = resolve2;
                }
                final IntProperty intProperty7;
                if ((intProperty7 = (IntProperty)s.getProperty(-7)) != null) {
                    this.paddingLeft = intProperty7.resolve(this.availWidth);
                }
                final IntProperty intProperty8;
                if ((intProperty8 = (IntProperty)s.getProperty(-8)) != null) {
                    this.paddingRight = intProperty8.resolve(this.availWidth);
                }
                final IntProperty intProperty9;
                if ((intProperty9 = (IntProperty)s.getProperty(-10)) != null) {
                    this.paddingBottom = intProperty9.resolve(this.availWidth);
                }
            }
        }
    }

    public final int getPreferredWidth(final int n, final int n2, final int n3) {
        // The cache key is only availWidth and availHeight; a change in the first argument alone
        // does not trigger a new layout.
        if (!this.laidOut || this.availWidth != n2 || this.availHeight != n3) {
            this.layout(n, n2, n3);
        }
        return this.width;
    }

    public final int measure(final int n, final int n2, final int n3) {
        if (!this.laidOut || this.availWidth != n2 || this.availHeight != n3) {
            this.layout(n, n2, n3);
        }
        return this.height;
    }

    public final void addCommand(final LabeledCommand labeledCommand) {
        if (this.commands == null) {
            this.commands = new ItemList();
        }
        // A command already in the list is ignored, so repeated calls do not stack duplicates or
        // refresh again.
        if (!this.commands.contains(labeledCommand)) {
            this.commands.add(labeledCommand);
            if (this.interactive == 0) {
                this.interactive = 1;
            }
            if (this.attached) {
                // An attached widget pushes its new combined command set to the owning screen at
                // once.
                this.refresh();
            }
            if (this.laidOut) {
                this.requestRepaint();
            }
        }
    }

    public final void removeCommand(final LabeledCommand labeledCommand) {
        if (this.commands != null) {
            // The default command is cleared even when it is not in the list.
            if (labeledCommand == this.defaultCommand) {
                this.defaultCommand = null;
            }
            if (this.commands.remove(labeledCommand)) {
                final Screen screen;
                if (this.attached && (screen = this.getOwner()) != null) {
                    screen.removeCommand(labeledCommand);
                }
                if (this.laidOut) {
                    this.requestRepaint();
                }
            }
        }
    }

    /**
     * When laid out, only this widget's rectangle is repainted, from its outer edge, which is
     * where getAbsoluteX and getAbsoluteY already stand. One extra row is included below.
     * Otherwise the whole screen is repainted, and only if the owner is the root screen.
     */
    protected final void requestRepaint() {
        if (this.laidOut) {
            final int width = this.width;
            final int height = this.height;
            final Screen screen;
            if ((screen = this.getOwner()) != null) {
                screen.repaintRegion(this.getAbsoluteX(), this.getAbsoluteY(), width, height + 1);
            }
            return;
        }
        final Screen screen4 = this.getOwner();
        final Screen screen5;
        if ((screen5 = screen4) != null && screen4 == AppState.rootScreen) {
            screen5.repaintScreen();
        }
    }

    protected final int getInsetLeft() {
        if (this.padding != null) {
            return this.padding.left;
        }
        if (this.background != null) {
            return 0;
        }
        return 0;
    }

    protected final int getInsetRight() {
        if (this.padding != null) {
            return this.padding.right;
        }
        if (this.background != null) {
            return 0;
        }
        return 0;
    }

    protected final int getInsetTop() {
        if (this.padding != null) {
            return this.padding.top;
        }
        if (this.background != null) {
            return 0;
        }
        return 0;
    }

    protected final int getInsetBottom() {
        if (this.padding != null) {
            return this.padding.bottom;
        }
        if (this.background != null) {
            return 0;
        }
        return 0;
    }

    public final void invalidateLayout() {
        // Does nothing while already stale, so repeated calls cost nothing until the next layout.
        if (this.laidOut) {
            this.laidOut = false;
            // Every ancestor is marked stale as well, because a child's new size can change
            // theirs.
            for (Widget widget = this.parent; widget != null; widget = widget.parent) {
                widget.laidOut = false;
            }
            final Screen screen;
            if ((screen = this.getOwner()) != null) {
                screen.requestRedraw();
            }
            if (this.shown) {
                this.requestRepaint();
            }
        }
    }

    public final Screen getOwner() {
        for (Widget widget = this; widget != null; widget = widget.parent) {
            if (widget.owner != null) {
                return widget.owner;
            }
        }
        return null;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    public void setDefaultCommand(final LabeledCommand labeledCommand) {
        if (this.defaultCommand != null && labeledCommand != this.defaultCommand) {
            this.addCommand(this.defaultCommand);
        }
        if ((this.defaultCommand = labeledCommand) != null) {
            this.addCommand(labeledCommand);
        }
    }

    public final void paint(final int n, int n2, int availWidth, final int n3, final Graphics graphics) {
        if (!this.laidOut) {
            // Without an earlier layout there is no available size, so one is derived from the
            // painted span and the ancestors.
            if (this.availWidth == 0) {
                final int n4 = n3;
                final int n5 = availWidth;
                final int n6 = n4;
                final Widget widget = this;
                // Starts from the span between the left and right bounds, e.g. left 10 and right
                // 110 give 100; the height starts at 0 and is always taken from an ancestor or the
                // screen.
                int n8 = n6 - n5;
                int n9 = 0;
                Widget widget2;
                if ((widget2 = widget.parent) != null) {
                    // Walks up until both values are positive; an ancestor with extraLeft set
                    // limits them by its extraLeft and extraTop, e.g. a parent with extraTop 40
                    // and availHeight 300 gives height 40.
                    while (widget2 != null && (n8 <= 0 || n9 <= 0)) {
                        if (widget2.extraLeft != 0) {
                            if (n9 <= 0) {
                                n9 = Math.min(widget2.extraTop, widget2.availHeight);
                            }
                            if (n8 <= 0) {
                                n8 = Math.min(widget2.extraLeft, widget2.availWidth);
                            }
                        }
                        else {
                            if (n9 <= 0) {
                                n9 = widget2.availHeight;
                            }
                            if (n8 <= 0) {
                                n8 = widget2.availWidth;
                            }
                        }
                        widget2 = widget2.parent;
                    }
                }
                else {
                    final Screen screen;
                    if ((screen = widget.getOwner()) != null) {
                        // A root widget uses the owner screen's clip height, and its clip width
                        // only when the painted span was not positive.
                        n9 = screen.clipHeight;
                        if (n8 <= 0) {
                            n8 = screen.clipWidth;
                        }
                    }
                }
                widget.availWidth = n8;
                widget.availHeight = n9;
            }
            final int width = this.width;
            final int height = this.height;
            this.layout(this.availWidth, this.availWidth, this.availHeight);
            // A size change after this late layout makes the parent lay out again, so siblings are
            // placed against the new size.
            if ((width != this.width || height != this.height) && this.parent != null) {
                this.parent.invalidateLayout();
            }
        }
        if (this.decoration != null) {
            if (this.decorationBefore) {
                // A label placed before the content is drawn in the left part, and the left bound
                // then moves right by its width.
                this.decoration.paint(n, n2, availWidth, n3 - (this.extraLeft + this.padRight), graphics);
                availWidth += this.decoration.width;
            }
            else {
                this.decoration.paint(n, n2, availWidth, n3, graphics);
                // A label placed above the content moves the top down by its height.
                n2 += this.decoration.height;
            }
        }
        // Content bounds shrink by margin, inset and padding on each side.
        final int n10 = availWidth + (this.marginLeft + this.getInsetLeft() + this.paddingLeft);
        final int n11 = n3 - (this.marginRight + this.getInsetRight() + this.paddingRight);
        final int n12 = n + this.marginLeft;
        final int n13 = n2 + this.marginTop;
        int backgroundX = n12;
        final int backgroundY = n13;
        if (this.decorationBefore && this.decoration != null) {
            backgroundX += this.decoration.width;
        }
        if (this.rightAligned) {
            // A right-aligned background is pinned so it ends paddingRight past the content's
            // right bound.
            backgroundX = n11 + this.paddingRight - this.contentWidth;
        }
        this.paintBackground(backgroundX, backgroundY, this.contentWidth, this.contentHeight, graphics);
        // This equals the original x plus contentOffsetX, since marginLeft is added and removed
        // again.
        final int n14 = n12 + (this.contentOffsetX - this.marginLeft);
        int n15 = n13 + (this.contentOffsetY - this.marginTop);
        if (this.decoration != null && !this.decorationBefore) {
            // contentOffsetY already includes the label height, and the top was moved down by it
            // above, so it is taken out once here.
            n15 -= this.decoration.height;
        }
        this.paintContent(n14, n15, n10, n11, graphics);
    }

    protected void paintBackground(int n, int n2, int n3, int n4, final Graphics graphics) {
        if (this.background != null) {
            final int insetLeft = this.getInsetLeft();
            final int insetRight = this.getInsetRight();
            final int insetTop = this.getInsetTop();
            final int insetBottom = this.getInsetBottom();
            // The background fills only the area inside the insets when padding exists.
            if (this.padding != null) {
                n += insetLeft;
                n2 += insetTop;
                n3 -= insetLeft + insetRight;
                n4 -= insetTop + insetBottom;
            }
            this.background.paint(n, n2, n3, n4, graphics);
            // The coordinates are restored so padding paints across the whole box, around the
            // background.
            if (this.padding != null) {
                n -= insetLeft;
                n2 -= insetTop;
                n3 += insetLeft + insetRight;
                n4 += insetTop + insetBottom;
            }
        }
        if (this.padding != null) {
            this.padding.paint(n, n2, n3, n4, graphics);
        }
    }

    protected final void layout(final int n, final int availWidth, final int availHeight) {
        this.availWidth = availWidth;
        this.availHeight = availHeight;
        // A style stored by the constructor or setStyleAndReset is applied now; with none, the
        // empty style still runs setStyle once.
        if (this.style != null && !this.styleApplied) {
            this.setStyle(this.style);
        }
        else if (this.style == null && !this.styleApplied) {
            this.setStyle(AppState.emptyStyle);
        }
        final Style style3;
        if ((style3 = this.style) != null) {
            this.paddingLeft = style3.getLeftPadding(availWidth);
            this.paddingRight = style3.getRightPadding(availWidth);
            this.paddingTop = style3.getTopPadding(availWidth);
            this.paddingBottom = style3.getBottomPadding(availWidth);
            this.padLeft = style3.getLeftPadding(availWidth);
            this.padRight = style3.getRightPadding(availWidth);
            this.marginLeft = this.getStyleLeft(availWidth);
            this.marginRight = this.getStyleRight(availWidth);
            // Both vertical margins count in the vertical extents below.
            this.marginTop = this.getStyleTop(availWidth);
            this.marginBottom = this.getStyleBottom(availWidth);
        }
        final int n2 = 0;
        final int n3 = 0;
        final int n4;
        final int height;
        if (this.decoration != null) {
            n4 = this.decoration.getPreferredWidth(n, availWidth, availHeight);
            height = this.decoration.height;
        }
        else {
            n4 = n2;
            height = n3;
        }
        final int marginLeft = this.marginLeft;
        // Total horizontal chrome: both margins, insets and paddings, e.g. 2+1+3+3+1+2 gives 12.
        final int n5 = marginLeft + this.getInsetLeft() + this.paddingLeft + this.paddingRight + this.getInsetRight() + this.marginRight;
        final int n6 = n - n5;
        final int n7 = availWidth - n5;
        this.contentOffsetX = this.marginLeft + this.getInsetLeft() + this.paddingLeft;
        this.contentOffsetY = this.marginTop + this.getInsetTop() + this.paddingTop;
        // layoutContent gets both widths and the height minus the same chrome; its result is read
        // back from extraLeft and extraTop.
        this.layoutContent(n6, n7, availHeight - (this.marginTop + this.getInsetTop() + this.paddingTop + this.paddingBottom + this.getInsetBottom() + this.marginBottom));
        // Content that reports no size makes the widget only as large as its label, and the
        // background box empty.
        if (this.extraLeft == 0 && this.extraTop == 0) {
            this.width = n4;
            this.height = height;
            this.contentHeight = 0;
            this.contentWidth = 0;
            this.laidOut = true;
            return;
        }
        this.width = n5 + this.extraLeft;
        int n10 = this.extraTop;
        final int n11 = this.marginTop + this.getInsetTop() + this.paddingTop + this.paddingBottom + this.getInsetBottom() + this.marginBottom;
        // The label goes beside the content when both fit, e.g. availWidth 200, chrome 8,
        // extraLeft 100 and label width 50 give 108 + 50 = 158, which fits, so width becomes 158
        // and the content moves right by 50.
        if (this.width + n4 <= availWidth) {
            this.decorationBefore = true;
            // Label flag 0x200 or own flag 0x100 force the label above even when it would fit
            // beside.
            if (this.decoration != null && ((this.decoration.flags & 0x200) != 0x0 || (this.flags & 0x100) == 0x100)) {
                this.decorationBefore = false;
                n10 += height;
                this.contentOffsetY += height;
            }
            if (this.decorationBefore) {
                this.width += n4;
                this.contentOffsetX += n4;
            }
            // Beside the content, the content row is made at least as tall as the label, e.g.
            // label 20, chrome 4, extraTop 10 gives 20 - 4 = 16.
            if (n10 + n11 < height) {
                n10 = height - n11;
            }
        }
        else {
            this.decorationBefore = false;
            n10 += height;
            this.contentOffsetY += height;
        }
        // The widget is never narrower than its label, though the cap below can narrow it again.
        if (n4 > this.width) {
            this.width = n4;
        }
        if (this.fullWidth) {
            this.width = availWidth;
        }
        else if (this.width > availWidth) {
            this.width = availWidth;
        }
        // Spare vertical room exists only when the row was raised to the label height; the label's
        // own height is taken out when it sits above.
        if (n10 > this.extraTop) {
            int n12 = n10;
            if (!this.decorationBefore) {
                n12 -= height;
            }
            int n14;
            if ((this.flags & 0x30) == 0x30) {
                n14 = 1;
            }
            else {
                n14 = 0;
            }
            if (n14 != 0) {
                // Flags 0x30 center the content in the spare room, e.g. row 16 and extraTop 10
                // move it down by 3; 0x20 alone puts it at the bottom.
                this.contentOffsetY += (n12 - this.extraTop >> 1);
            }
            else {
                int n15;
                if ((this.flags & 0x30) == 0x20) {
                    n15 = 1;
                }
                else {
                    n15 = 0;
                }
                if (n15 != 0) {
                    this.contentOffsetY += (n12 - this.extraTop);
                }
            }
        }
        // In the example above the height is 16 + 4 = 20.
        this.height = n10 + n11;
        if (this.decorationBefore) {
            // The background box excludes the margins and any decoration. The height also excludes
            // marginTop and marginBottom.
            this.contentWidth = this.width - this.marginLeft - this.marginRight - n4;
            this.contentHeight = n10 + n11 - this.marginTop - this.marginBottom;
        }
        else {
            this.contentWidth = this.width - this.marginLeft - this.marginRight;
            this.contentHeight = n10 + n11 - this.marginTop - this.marginBottom - height;
        }
        this.laidOut = true;
    }

    protected int getStyleRight(final int n) {
        if (this.style != null) {
            return this.style.rightMargin(n);
        }
        return 0;
    }

    protected int getStyleLeft(final int n) {
        if (this.style != null) {
            return this.style.leftMargin(n);
        }
        return 0;
    }

    protected int getStyleTop(final int n) {
        if (this.style != null) {
            return this.style.topMargin(n);
        }
        return 0;
    }

    protected int getStyleBottom(final int n) {
        if (this.style != null) {
            return this.style.bottomMargin(n);
        }
        return 0;
    }

    protected abstract void layoutContent(final int p0, final int p1, final int p2);

    protected abstract void paintContent(final int p0, final int p1, final int p2, final int p3, final Graphics p4);

    protected boolean keyPressed(final int n, final int n2) {
        // activate returns false in both of its branches, so a select press only sets focused and
        // this reports the key as not handled.
        return this.interactive != 0 && Screen.isSelectKey(n, n2) && this.activate();
    }

    protected boolean keyRepeated(final int n, final int n2) {
        return this.keyPressed(n, n2);
    }

    protected boolean keyReleased(final int n, final int n2) {
        if (this.interactive != 0 && this.focused && Screen.isSelectKey(n, n2)) {
            this.deactivate();
            final Widget widget = this;
            Widget widget2 = widget;
            // A widget without its own default command falls back to its parent's, one level only.
            if (this.defaultCommand == null && this.parent != null) {
                widget2 = this.parent;
            }
            if (widget2.defaultCommand != null) {
                final Widget widget3 = widget2;
                final LabeledCommand labeledCommand = widget3.defaultCommand;
                if (widget2.listener != null) {
                    widget2.listener.notifyCommand(labeledCommand, this);
                }
                else {
                    final Screen screen;
                    if ((screen = this.getOwner()) != null) {
                        screen.dispatchCommand(labeledCommand);
                    }
                }
                // A handled select release ends here, so the cancel search below runs only
                // otherwise.
                return true;
            }
        }
        // Key code -8 looks for a CANCEL command in this widget's own list, ignoring ancestors.
        if (n == -8 && this.commands != null) {
            LabeledCommand labeledCommand2 = null;
            final ItemList list = this.commands;
            final Object[] items = list.items;
            int i = 0;
            while (i < items.length) {
                final LabeledCommand labeledCommand3 = (LabeledCommand)items[i];
                if (labeledCommand3 == null) {
                    break;
                }
                // Among several CANCEL commands, the one with the lowest priority number wins; on
                // equal values the first one listed stays.
                if (labeledCommand3.getCommandType() == Command.CANCEL && (labeledCommand2 == null || labeledCommand2.getPriority() > labeledCommand3.getPriority())) {
                    labeledCommand2 = labeledCommand3;
                }
                ++i;
            }
            if (labeledCommand2 != null) {
                if (this.listener != null) {
                    this.listener.notifyCommand(labeledCommand2, this);
                }
                else {
                    final Screen screen2;
                    if ((screen2 = this.getOwner()) != null) {
                        screen2.dispatchCommand(labeledCommand2);
                    }
                }
            }
        }
        // The result is false even after a cancel command was dispatched.
        return false;
    }

    protected final boolean activate() {
        if (this.focused) {
            return false;
        }
        this.focused = true;
        return false;
    }

    protected final void deactivate() {
        if (!this.focused) {
            return;
        }
        this.focused = false;
    }

    public void update(final long n, final BoundingBox boundingBox) {
        if (this.decoration != null) {
            this.decoration.update(n, boundingBox);
        }
        // Only a widget whose cursor needs a repaint extends the box. The base has no cursor.
        if (this.blinkCursor()) {
            // The box takes the whole outer rectangle in absolute coordinates.
            boundingBox.include(this.getAbsoluteX(), this.getAbsoluteY(), this.width, this.height);
        }
    }

    public boolean blinkCursor() {
        return false;
    }

    public final Style getStyle() {
        // The stored style is applied first, since ownStyle is only set while applying it.
        if (!this.styleApplied && this.style != null) {
            this.setStyle(this.style);
        }
        // Lookup order is own nested style, then the parent's result, then the root style.
        if (this.ownStyle != null) {
            return this.ownStyle;
        }
        if (this.parent != null) {
            return this.parent.getStyle();
        }
        return AppState.rootStyle;
    }

    protected Style resolveStyle(Style getStyle, final int n) {
        final Style style = this.style;
        if (!this.styleApplied && style != null) {
            this.setStyle(style);
        }
        if (getStyle == null) {
            getStyle = this.getStyle();
        }
        // The resolved style replaces the stored one, so later calls see it as this.style; the
        // return value is the style stored before.
        this.setStyle(getStyle);
        this.attached = true;
        if (this.commands != null) {
            // Commands are pushed to the screen once the widget counts as attached.
            this.refresh();
        }
        if (style == null) {
            return AppState.emptyStyle;
        }
        return style;
    }

    public void refresh() {
        final ItemList itemList = Widget.invalidated;
        itemList.clear();
        this.propagateCommands(itemList);
        final Screen screen;
        if ((screen = this.getOwner()) != null) {
            screen.setCommands(itemList, this);
        }
    }

    // Appends the commands of this widget and all of its ancestors to the list.
    private void propagateCommands(final ItemList list) {
        Widget widget = this;
        while (true) {
            if (widget.commands != null) {
                final ItemList ownCommands = widget.commands;
                final Object[] items = ownCommands.items;
                final int count = ownCommands.size;
                final int newCount;
                // The list is grown to the exact new size when the appended commands do not fit;
                // e.g. 3 listed plus 2 own in a 4-slot array gives a new 5-slot array.
                if ((newCount = list.size + count) > list.items.length) {
                    final Object[] grown = new Object[newCount];
                    System.arraycopy(list.items, 0, grown, 0, list.size);
                    System.arraycopy(items, 0, grown, list.size, count);
                    list.items = grown;
                }
                else {
                    System.arraycopy(items, 0, list.items, list.size, count);
                }
                list.size = newCount;
            }
            if (widget.parent == null) {
                break;
            }
            widget = widget.parent;
        }
    }

    protected boolean notifyCommand(final LabeledCommand labeledCommand) {
        boolean b = false;
        // A command is only delivered here when it is one of this widget's own and a listener
        // exists; an exception from the listener reports it as not handled.
        if (this.commands != null && this.listener != null && this.commands.contains(labeledCommand)) {
            try {
                this.listener.notifyCommand(labeledCommand, this);
                b = true;
            }
            catch (Exception ex) {}
        }
        return b;
    }

    protected void setStyleAndReset(final Style style) {
        if (this.focused) {
            this.deactivate();
        }
        if (style != null) {
            this.setStyle(style);
        }
        else {
            // Without a style the widget loses its background and padding; styleApplied is left as
            // it is.
            this.background = null;
            this.padding = null;
            this.style = null;
        }
        this.attached = false;
        Screen screen;
        // The screen is told to drop this widget's commands only when it has any.
        if (this.commands != null && (screen = this.getOwner()) != null) {
            screen.clearCommands(this);
        }
    }

    protected void onShow() {
        if (!this.styleApplied && this.style != null) {
            this.setStyle(this.style);
        }
        this.shown = true;
        if (this.decoration != null) {
            this.decoration.onShow();
        }
    }

    protected void onHide() {
        this.shown = false;
        if (this.decoration != null) {
            this.decoration.onHide();
        }
        // Hiding drops focus so a later select release is not taken as the end of a press.
        if (this.focused) {
            this.deactivate();
        }
    }

    public int getAbsoluteX() {
        int n = this.x;
        final Widget widget = this;
        final Widget parent = widget.parent;
        Widget parent2;
        // The label's position is measured from the parent's outer edge, so the parent's content
        // offset added below is taken out first.
        if ((parent2 = parent) != null && parent.decoration == this) {
            n -= parent.contentOffsetX;
        }
        while (parent2 != null) {
            n += parent2.x + parent2.contentOffsetX;
            parent2 = parent2.parent;
        }
        return n;
    }

    public int getAbsoluteY() {
        int n = this.y;
        final Widget widget = this;
        final Widget parent = widget.parent;
        Widget parent2;
        if ((parent2 = parent) != null && parent.decoration == this) {
            n -= parent.contentOffsetY;
        }
        while (parent2 != null) {
            n += parent2.y + parent2.contentOffsetY;
            // A scrolling group adds its scrollOffset to the position of everything inside it.
            if (parent2 instanceof ItemGroup) {
                n += ((ItemGroup)parent2).scrollOffset;
            }
            parent2 = parent2.parent;
        }
        return n;
    }

    public int getContentHeight() {
        // Takes the larger of the laid-out height and the background box plus vertical margins.
        return Math.max(this.height, this.marginTop + this.contentHeight + this.marginBottom);
    }

    public final void setLaidOut(final boolean laidOut) {
        this.laidOut = laidOut;
    }

    public final boolean isLaidOut() {
        return this.laidOut;
    }
}
