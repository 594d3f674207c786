package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Menu entry that wraps a LabeledCommand and takes its label from that command.
 */
public final class NumberedMenuItem extends MenuEntry {
	private LabeledCommand menuCommand;
	private boolean subMenuOpen;
	private int textHeight;
	private int lineHeight;

	/**
	 * The heights start at 5, so setStyle reads the font height only if textHeight is 0.
	 */
	public NumberedMenuItem(LabeledCommand command, Widget parent, Style style) {
		super(null, command.getLabel(), null, style);
		this.textHeight = 5;
		this.lineHeight = 5;
		// A non-zero activationMode lets the back key trigger or dispatch this item.
		this.activationMode = 3;
		this.menuCommand = command;
		this.parent = parent;
	}

	protected final void layoutItem(int availableWidth, int availableHeight,
			int ignoredHeight) {
		super.layoutItem(availableWidth, availableHeight, ignoredHeight);
	}

	public final void drawItem(int x, int y, int width, int totalHeight,
			Graphics g) {
		super.drawItem(x, y, width, totalHeight, g);
	}

	protected final boolean handleKey(int keyCode, int keyType) {
		boolean isBack = Screen.isBackKey(keyCode, keyType);
		ItemGroup group;
		if (this.subMenuOpen) {
			// With the submenu open, keyType 2 with any code other than '4' triggers the item.
			if (keyType == 2 && keyCode != '4') {
				this.trigger();
			} else {
				(group = (ItemGroup) null).inputActive = true;
				boolean handled;
				if (!(handled = (group = (ItemGroup) null)
						.handleKey(keyCode, keyType))) {
					int itemIndex;
					// keys 1 to 9 pick the entry with that number
					if (keyCode >= '1' && keyCode <= '9'
							&& (itemIndex = keyCode - 49) <= (group = (ItemGroup) null).lastIndex()) {
						return ((NumberedMenuItem) (group = (ItemGroup) null).itemAt(itemIndex)).trigger();
					}

					this.trigger();
				}
			}

			return true;
		} else if (isBack && this.activationMode != 0) {
			return this.trigger();
		} else {
			return super.handleKey(keyCode, keyType);
		}
	}

	protected final boolean handleSecondaryKey(int keyCode, int keyType) {
		if (!this.focused && !this.subMenuOpen) {
			return super.handleSecondaryKey(keyCode, keyType);
		} else if (this.subMenuOpen) {
			if (keyType != 2 || keyCode == '4') {
				ItemGroup group;
				boolean handled;
				if (handled = (group = (ItemGroup) null)
						.handleSecondaryKey(keyCode, keyType)) {
					return true;
				}

				// keyCode - 49 maps '1'..'9' to indexes 0..8. A digit beyond the last index, or
				// one naming an inactive entry, is left unhandled.
				if (keyCode >= '1' && keyCode <= '9') {
					int itemIndex;
					NumberedMenuItem item;
					if ((itemIndex = keyCode - 49) <= (group = (ItemGroup) null)
							.lastIndex()
							&& (item = (NumberedMenuItem) (group = (ItemGroup) null)
									.itemAt(itemIndex)).activationMode != 0) {
						item.deactivate();
						item.handleSecondaryKey(0, 8);
						return true;
					}

					return false;
				}

				// keyType 1 or 6 is not consumed. Any other key closes the submenu.
				if (keyType == 1 || keyType == 6) {
					return false;
				}
			}

			this.setSubMenuOpen(false);
			this.deactivate();
			return true;
		} else {
			boolean isBack = Screen.isBackKey(keyCode, keyType);
			// The back key on an activatable item deactivates it and sends its command through the
			// owner.
			if (isBack && this.activationMode != 0) {
				this.deactivate();
				this.getOwner().dispatchCommand(this.menuCommand);
				return true;
			} else {
				return super.handleSecondaryKey(keyCode, keyType);
			}
		}
	}

	private void setSubMenuOpen(boolean isOpen) {
		this.subMenuOpen = isOpen;
		if (isOpen) {
			ItemGroup group;
			group = (ItemGroup) null;
			group.reset();
			group.applyStyle(this.getStyle(), 0);
			group.setSelectedIndex(0);
		}

	}

	public final void setStyle(Style style) {
		super.setStyle(style);
		// Falls back to the default font so getHeight below always has a font.
		if (this.font == null) {
			this.font = Font.getDefaultFont();
		}

		if (this.textHeight == 0) {
			this.lineHeight = this.textHeight = this.font
					.getHeight();
		}

	}

	public final void setStyleWithFlag(Style style, boolean isFocused) {
		super.setStyleWithFlag(style, isFocused);
	}

	public final void onTick(long elapsedTime, BoundingBox infoWidth) {
		super.onTick(elapsedTime, infoWidth);
		// The tick reaches the submenu only while it is open and attached.
		if (this.subMenuOpen && this.attached) {
			ItemGroup group;
			group = (ItemGroup) null;
			group.onTick(elapsedTime, infoWidth);
		}

	}

	protected final void updateItem() {
		super.updateItem();
	}
}
