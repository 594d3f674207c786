/*
 * A menu entry built from a LabeledCommand, whose label becomes its text; the style is passed to
 * the parent class. A select key press activates the item. On release while focused, the item
 * deactivates and sends its command to the owner's dispatchCommand. While subMenuOpen is set, key
 * presses and releases follow a separate path.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class NumberedMenuItem extends MenuEntry {
	private LabeledCommand menuCommand;
	private boolean subMenuOpen;
	private int textHeight;
	private int lineHeight;

	public NumberedMenuItem(LabeledCommand command, Widget parent, Style style) {
		super(null, command.getLabel(), null, style);
		// Both heights start at 5, so setStyle does not replace them with the font height.
		this.textHeight = 5;
		this.lineHeight = 5;
		// A non-zero interactive lets the select key trigger or dispatch this item.
		this.interactive = 3;
		this.menuCommand = command;
		this.parent = parent;
	}

	protected final void layoutContent(int availableWidth, int availableHeight,
			int ignoredHeight) {
		super.layoutContent(availableWidth, availableHeight, ignoredHeight);
	}

	public final void paintContent(int x, int y, int width, int totalHeight,
			Graphics g) {
		super.paintContent(x, y, width, totalHeight, g);
	}

	/**
	 * A select key press on an interactive item activates it, and other keys go to the base class.
	 */
	protected final boolean keyPressed(int keyCode, int keyType) {
		boolean isSelect = Screen.isSelectKey(keyCode, keyType);
		ItemGroup group;
		if (this.subMenuOpen) {
			if (keyType == 2 && keyCode != '4') {
				this.activate();
			} else {
				(group = (ItemGroup) null).inputActive = true;
				boolean handled;
				if (!(handled = (group = (ItemGroup) null)
						.keyPressed(keyCode, keyType))) {
					int itemIndex;
					// keys 1 to 9 pick the entry with that number
					if (keyCode >= '1' && keyCode <= '9'
							&& (itemIndex = keyCode - 49) <= (group = (ItemGroup) null).lastIndex()) {
						return ((NumberedMenuItem) (group = (ItemGroup) null).itemAt(itemIndex)).activate();
					}

					this.activate();
				}
			}

			// While the sub-menu is open, every key press is reported as handled.
			return true;
		} else if (isSelect && this.interactive != 0) {
			return this.activate();
		} else {
			return super.keyPressed(keyCode, keyType);
		}
	}

	protected final boolean keyReleased(int keyCode, int keyType) {
		// An unfocused item with no open sub-menu leaves release handling to the base class.
		if (!this.focused && !this.subMenuOpen) {
			return super.keyReleased(keyCode, keyType);
		} else if (this.subMenuOpen) {
			if (keyType != 2 || keyCode == '4') {
				ItemGroup group;
				boolean handled;
				if (handled = (group = (ItemGroup) null)
						.keyReleased(keyCode, keyType)) {
					return true;
				}

				if (keyCode >= '1' && keyCode <= '9') {
					int itemIndex;
					NumberedMenuItem item;
					if ((itemIndex = keyCode - 49) <= (group = (ItemGroup) null)
							.lastIndex()
							&& (item = (NumberedMenuItem) (group = (ItemGroup) null)
									.itemAt(itemIndex)).interactive != 0) {
						item.deactivate();
						item.keyReleased(0, 8);
						return true;
					}

					return false;
				}

				if (keyType == 1 || keyType == 6) {
					return false;
				}
			}

			// A release with keyType 2 and a key other than '4' closes the sub-menu and
			// deactivates this item.
			this.setSubMenuOpen(false);
			this.deactivate();
			return true;
		} else {
			boolean isSelect = Screen.isSelectKey(keyCode, keyType);
			// The select key on an activatable item deactivates it and sends its command through the
			// owner.
			if (isSelect && this.interactive != 0) {
				this.deactivate();
				this.getOwner().dispatchCommand(this.menuCommand);
				return true;
			} else {
				return super.keyReleased(keyCode, keyType);
			}
		}
	}

	private void setSubMenuOpen(boolean isOpen) {
		this.subMenuOpen = isOpen;
		if (isOpen) {
			ItemGroup group;
			group = (ItemGroup) null;
			group.reset();
			group.resolveStyle(this.getStyle(), 0);
			group.setSelectedIndex(0);
		}

	}

	public final void setStyle(Style style) {
		super.setStyle(style);
		// The default font is used when the style supplies none.
		if (this.font == null) {
			this.font = Font.getDefaultFont();
		}

		if (this.textHeight == 0) {
			this.lineHeight = this.textHeight = this.font
					.getHeight();
		}

	}

	public final void applyStyle(Style style, boolean isFocused) {
		super.applyStyle(style, isFocused);
	}

	public final void update(long elapsedTime, BoundingBox infoWidth) {
		super.update(elapsedTime, infoWidth);
		if (this.subMenuOpen && this.attached) {
			ItemGroup group;
			group = (ItemGroup) null;
			group.update(elapsedTime, infoWidth);
		}

	}

	public final void refresh() {
		super.refresh();
	}
}
