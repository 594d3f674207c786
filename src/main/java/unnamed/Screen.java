/*
 * Draws and drives a full-screen canvas page made of an optional title widget, an optional
 * scrolling item group and a soft-key bar with a pop-up option menu built from registered
 * commands. applySize and layoutContent turn the screen size, theme padding, border and alignment
 * flags into the title position, the menu clip rectangle and the background rectangle, which paint
 * then uses. Key events are mapped to MIDP game actions and go first to the subclass hook or the
 * item group, then to the soft keys, which either dispatch a command through CommandDispatcher or
 * open the option menu. One lock serialises update, paint and key handling. A repaint asked for
 * while a key is being handled is held back and issued once, when the handler ends. The command
 * list and the option menu's children are kept in the same order, so one index addresses both.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Screen extends CanvasScreen implements Updatable {
   /**
    * Game action 8 is Canvas.FIRE; a FIRE that comes from key code 53 (the '5' key) is not treated
    * as select. onKeyRepeated uses the same test before it falls back to the OK command.
    */
   public static boolean isSelectKey(int keyCode, int gameAction) {
      return gameAction == 8 && keyCode != 53;
   }

   private boolean paused;
   private boolean hasSpacer;
   private boolean fillsHeight;
   private boolean verticalCentered;
   private boolean horizontalCentered;
   private boolean horizontalRight;
   private boolean bottomAligned;
   /**
    * True while the option menu pops up over the screen; key and update handling then go to
    * optionMenu instead of the item group.
    */
   private boolean menuOpen;
   private boolean showUpArrow;
   private boolean showDownArrow;
   private boolean arrowVisible;
   private boolean handlingKey;
   /**
    * Set for the length of each key handler so that repaintScreen only records a pending repaint
    * instead of repainting in the middle of handling.
    */
   private boolean inKeyEvent;
   /**
    * Set by repaintScreen during key handling; the key handlers clear it and issue the repaint
    * once they finish.
    */
   private boolean repaintPending;
   /**
    * Set by requestRedraw; the next paint reruns layoutContent and then clears it.
    */
   private boolean needsRedraw;
   private boolean itemsVisible;
   /**
    * False until applySize has run with a non-zero size; paint and onShow lay out lazily while it
    * is false, and update does nothing.
    */
   private boolean laidOut;
   /**
    * Height available to content above the soft-key bar; applySize and sizeChanged set it to the
    * full height minus softKeyHeight, and hideItems widens it back to the full height.
    */
   private int areaHeight;
   private int foreground;
   private int backgroundColor;
   private int gap;
   private int titleHeight;
   /**
    * contentX, contentY, contentWidth and contentHeight are the rectangle painted by the
    * background, in screen coordinates; layoutContent shrinks it to the menu when fillsHeight or
    * hasSpacer is set.
    */
   private int contentX;
   private int contentY;
   private int contentWidth;
   private int contentHeight;
   private int scrollPosition;
   private int softKeyHeight;
   private int arrowX;
   private int arrowY;
   private int arrowSize;
   private int width;
   private int height;
   /**
    * Y of the top of the soft-key bar; labels are drawn 2 pixels below it and the option menu is
    * placed so it ends just above it.
    */
   private int scrollLimit;
   /**
    * Bit sets indexed by game action: a press sets the action's bit here and clears it in
    * releasedKeys, and a repeat sets it in releasedKeys.
    */
   private int pressedKeys;
   private int releasedKeys;
   private int paddingLeft;
   private int paddingRight;
   private int paddingTop;
   private int paddingBottom;
   protected ItemGroup menu;
   /**
    * Clip rectangle of the item group, below the title and gap; paint clips the menu to it and
    * places the option menu's top relative to clipY.
    */
   protected int clipX;
   protected int clipY;
   protected int clipWidth;
   protected int clipHeight;
   /**
    * Time of the last key event or onShow, from System.currentTimeMillis.
    */
   protected long lastInputTime;
   ActionHandler listener;
   private Widget titleItem;
   private Background background;
   private Insets border;
   private Style theme;
   private CommandDispatcher commandDispatcher;
   /**
    * Lazily created by the first addCommand; its children match commandList index for index.
    */
   private ItemGroup optionMenu;
   private Font font;
   /**
    * Guards update, paint and the key handlers. It is assigned last in the constructor, which
    * sizeChanged relies on to detect an unfinished construction.
    */
   private final Object lock;
   /**
    * Commands shown in the option menu, sorted by priority, in the same order as optionMenu's
    * children.
    */
   private ItemList commandList;
   /**
    * Commands that setCommands added for lastItem; they are removed again by the next setCommands
    * or by clearCommands.
    */
   private ItemList pendingCommands;
   private String leftLabel;
   /**
    * okCommand and backCommand keep the OK and CANCEL commands with the smallest priority value;
    * onKeyRepeated dispatches them as fallbacks.
    */
   private LabeledCommand okCommand;
   private String rightLabel;
   /**
    * Set only while the option menu holds exactly one command, so that the left soft key
    * dispatches it directly; otherwise the left key opens the menu.
    */
   private LabeledCommand leftCommand;
   private LabeledCommand backCommand;
   /**
    * Command shown on the right soft key, normally a BACK, CANCEL or EXIT command.
    */
   private LabeledCommand rightCommand;
   /**
    * Widget whose commands were last merged in by setCommands; handleCommand falls back to it when
    * there is no item group.
    */
   private Widget lastItem;

   /**
    * The item group exists only when showMenu is true. The title is set before lock is assigned,
    * which is harmless because setTitle only lays out once laidOut is true.
    */
   public Screen(String title, Style theme, boolean showMenu) {
      super();
      this.foreground = 0;
      this.backgroundColor = 16777215;
      this.itemsVisible = true;
      if (showMenu) {
         this.menu = new ItemGroup(true);
         this.menu.owner = this;
         this.menu.laidOut = true;
      }

      this.theme = theme;
      this.commandDispatcher = new CommandDispatcher(this);
      this.setTitle(title);
      this.lock = new Object();
   }

   /**
    * A zero width or height is ignored, so the screen stays unlaid-out until a real size arrives.
    * The theme is reapplied first so that the alignment flags, background and border are current
    * before padding and layout use them.
    */
   private void applySize(int newWidth, int newHeight) {
      if (newHeight != 0 && newWidth != 0) {
         this.areaHeight = this.scrollLimit = this.height = newHeight;
         this.width = newWidth;
         if (this.theme != null) {
            this.setStyle(this.theme);
         }

         if (this.theme != null) {
            this.paddingLeft = this.theme.getLeftPadding(this.width);
            this.paddingRight = this.theme.getRightPadding(this.width);
            this.paddingTop = this.theme.getTopPadding(this.areaHeight);
            this.paddingBottom = this.theme.getBottomPadding(this.areaHeight);
         }

         Style defaultTheme;
         // Background colour comes from the screen theme's colour 16, then from the default
         // style's, and otherwise stays white; foreground and font come only from the default
         // style.
         if ((defaultTheme = AppState.defaultStyle) != null) {
            Integer bgColor = null;
            if (this.theme != null) {
               bgColor = this.theme.getColor(16);
            }

            if (bgColor == null) {
               bgColor = defaultTheme.getColor(16);
            }

            if (bgColor != null) {
               this.backgroundColor = bgColor;
            }

            this.foreground = defaultTheme.getForegroundColor();
            if (defaultTheme.getFont() != null) {
               this.font = defaultTheme.getFont();
            } else {
               // Font.getFont(0, 1, 0) is the system face, bold, medium size.
               this.font = Font.getFont(0, 1, 0);
            }
         } else {
            this.font = Font.getFont(0, 1, 0);
         }

         int fontHeight;
         // The arrow square and the soft-key bar are both one font height plus 2. With a font of
         // 14 the size is 16 and half is 8, the extra term is max(0, 16 - 17) >> 1 = 0, and arrowY
         // is height - 16.
         this.arrowSize = fontHeight = this.font.getHeight() + 2;
         int half;
         this.arrowX = this.width / 2 - fontHeight / 2;
         half = fontHeight >> 1;
         this.arrowY = this.height - fontHeight + (Math.max(0, fontHeight - ((half << 1) + 1)) >> 1);
         this.softKeyHeight = fontHeight;
         this.updateSoftKeyLabels();
         // On entry scrollLimit and areaHeight both equal height, so scrollDelta is 0 here. With
         // height 320 and a soft-key height of 16, scrollLimit and areaHeight both become 304.
         int scrollDelta = this.scrollLimit - this.areaHeight;
         this.scrollLimit = this.height - this.softKeyHeight;
         this.areaHeight = this.scrollLimit - scrollDelta;
         if (this.menu != null) {
            this.menu.owner = this;
         }

         this.layoutContent(0, 0, this.width, this.areaHeight);
         this.laidOut = true;
      }
   }

   protected final void requestRedraw() {
      this.needsRedraw = true;
   }

   public final void repaintScreen() {
      if (this.inKeyEvent) {
         this.repaintPending = true;
      } else {
         MainCanvas sharedCanvas;
         if ((sharedCanvas = MainCanvas.instance) != null) {
            sharedCanvas.repaint();
         }

         CanvasScreen.repaintDisplay();
      }
   }

   public final void repaintRegion(int x, int y, int width, int height) {
      if (!this.inKeyEvent) {
         MainCanvas sharedCanvas;
         if ((sharedCanvas = MainCanvas.instance) != null) {
            sharedCanvas.repaint(x, y, width, height);
         }

      }
   }

   /**
    * Lays out the title and item group inside the border and padding, then derives the clip and
    * background rectangles. The x and y given are replaced by the border's left and top when a
    * border exists. A zero or negative size leaves all positions unchanged.
    */
   private void layoutContent(int x, int y, int width, int height) {
      if (width > 0 && height > 0) {
         if (this.border != null) {
            x = this.border.left;
            width -= this.border.left + this.border.right;
            y = this.border.top;
            height -= this.border.top + this.border.bottom;
         }

         int contentAreaX = x + this.paddingLeft;
         int contentAreaWidth = width - (this.paddingLeft + this.paddingRight);
         int contentAreaY = y + this.paddingTop;
         int contentAreaHeight = height - (this.paddingTop + this.paddingBottom);
         ItemGroup menu = this.menu;
         int fullWidth = contentAreaWidth;
         // With hasSpacer the title is measured against the menu's preferred width, while
         // fullWidth still bounds the clip and the alignment.
         if (menu != null && this.hasSpacer) {
            contentAreaWidth = menu.getPreferredWidth(contentAreaWidth, contentAreaWidth, contentAreaHeight);
         }

         if (this.titleItem != null) {
            this.titleHeight = this.titleItem.measure(contentAreaWidth, contentAreaWidth, contentAreaHeight);
            this.titleItem.x = contentAreaX;
            this.titleItem.y = contentAreaY;

            int itemExtent;
            // Title alignment: with width 232 and a title 100 wide, centring puts it at
            // contentAreaX + 66 and right alignment at contentAreaX + 132. Without hasSpacer the
            // title's own flags decide; with it, the screen's flags decide.
            if ((itemExtent = this.titleItem.width) < fullWidth) {
               if (this.titleItem.rightAligned && !this.hasSpacer || this.hasSpacer && this.horizontalRight) {
                  this.titleItem.x = contentAreaX + (fullWidth - itemExtent);
               } else if (this.titleItem.centered && !this.hasSpacer || this.hasSpacer && this.horizontalCentered) {
                  this.titleItem.x = contentAreaX + (fullWidth - itemExtent) / 2;
               }
            }
         }

         // The menu area starts below the title plus gap, so titleHeight must be measured before
         // this point.
         int yOffset = this.titleHeight + this.gap;
         this.clipX = contentAreaX;
         this.clipY = contentAreaY + yOffset;
         this.clipWidth = fullWidth;
         this.clipHeight = contentAreaHeight - yOffset;
         int menuHeight = this.clipHeight;
         int menuWidth = this.clipWidth;
         if (menu != null) {
            menu.measure(menuWidth, menuWidth, menuHeight);
            int menuHeightAgain;
            // When fillsHeight is set and the menu is shorter than its area, the title moves with
            // the menu's vertical alignment, so the pair stays together at the bottom or the
            // centre.
            if ((menuHeightAgain = menu.height) < menuHeight && this.fillsHeight && this.titleItem != null) {
               if (this.bottomAligned) {
                  this.titleItem.y += menuHeight - menuHeightAgain;
               } else if (this.verticalCentered) {
                  this.titleItem.y += (menuHeight - menuHeightAgain) / 2;
               }
            }
         }

         int borderLeft = 0;
         int borderRight = 0;
         int borderTop = 0;
         int borderBottom = 0;
         if (this.border != null) {
            borderLeft = this.border.left;
            borderRight = this.border.right;
            borderTop = this.border.top;
            borderBottom = this.border.bottom;
         }

         // The background rectangle uses the full height, not areaHeight; with fillsHeight it is
         // cut by softKeyHeight - 1 so that it stops one pixel into the soft-key bar.
         this.contentX = this.paddingLeft + borderLeft;
         this.contentY = this.paddingTop + borderTop;
         this.contentWidth = this.width - this.contentX - borderRight - this.paddingRight;
         this.contentHeight = this.height - this.contentY - borderBottom - this.paddingBottom;
         if (this.fillsHeight) {
            this.contentHeight -= this.softKeyHeight - 1;
         }

         x = this.clipX;
         y = this.clipY;
         width = this.clipWidth;
         height = this.clipHeight;
         if (menu != null) {
            menu.x = x;
            menu.y = y;
            menu.setViewHeight(height);
            int menuContentHeight = menu.height;
            int menuExtent = menu.width;
            // A shorter menu is aligned inside the clip. Example: clip height 200 and menu height
            // 120 with vertical centring gives menu.y = y + 40, and with fillsHeight the
            // background also moves down 40 and loses 80 of its height.
            if (menuContentHeight < height) {
               if (this.verticalCentered) {
                  menu.y = y + (height - menuContentHeight) / 2;
                  if (this.fillsHeight) {
                     this.contentY += (height - menuContentHeight) / 2;
                  }
               } else if (this.bottomAligned) {
                  menu.y = y + (height - menuContentHeight);
                  if (this.fillsHeight) {
                     this.contentY += height - menuContentHeight;
                  }
               }

               if (this.fillsHeight) {
                  this.contentHeight -= height - menuContentHeight;
               }
            } else {
               menu.y = y;
            }

            // Horizontal alignment works the same way. With hasSpacer the background narrows to
            // the menu plus the theme's left and right margins instead of spanning the clip width.
            if (menuExtent < width) {
               int margins = 0;
               if (this.hasSpacer) {
                  Style spacer;
                  if ((spacer = this.theme) != null) {
                     margins = spacer.leftMargin(width) + spacer.rightMargin(width);
                  }
               }

               if (this.horizontalCentered) {
                  menu.x = x + (width - menuExtent) / 2;
                  if (this.hasSpacer) {
                     this.contentX += (width - menuExtent - margins) / 2;
                  }
               } else if (this.horizontalRight) {
                  menu.x = x + (width - menuExtent);
                  if (this.hasSpacer) {
                     this.contentX += width - menuExtent - margins;
                  }
               }

               if (this.hasSpacer) {
                  this.contentWidth -= width - menuExtent - margins;
               }
            } else {
               menu.x = x;
            }

         }
      }
   }

   /**
    * Lays out on first show with the current canvas size, then notifies the menu and title. Any
    * exception is swallowed so that registration as AppState.rootScreen and the idle timer reset
    * still happen.
    */
   public void onShow() {
      Widget[] items;
      try {
         if (!this.laidOut) {
            this.applySize(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
         }

         items = new Widget[0];

         for(int i = 0; i < items.length; ++i) {
            Widget item;
            (item = items[i]).owner = this;
            item.onShow();
         }

         if (this.menu != null) {
            this.menu.onShow();
         }

         if (this.titleItem != null) {
            this.titleItem.onShow();
         }
      } catch (Exception e) {
      }

      AppState.rootScreen = this;
      this.lastInputTime = System.currentTimeMillis();
      this.paused = false;
   }

   /**
    * Clears AppState.rootScreen only when it still points here, so hiding this screen after
    * another has been shown leaves the other's registration alone.
    */
   public final void onHide() {
      if (AppState.rootScreen == this) {
         AppState.rootScreen = null;
      }

      Widget[] items;
      int i = 0;

      for(items = new Widget[0]; i < items.length; ++i) {
         Widget item;
         (item = items[i]).onHide();
      }

      if (this.menu != null) {
         this.menu.onHide();
      }

      if (this.titleItem != null) {
         this.titleItem.onHide();
      }

   }

   /**
    * The theme must not be null, because its fields are read right away. The previous theme is
    * released only when a different one replaces it. The title is re-measured only when it reports
    * needsRelayout and layout has already happened.
    */
   public void setStyle(Style theme) {
      if (theme != this.theme && this.theme != null) {
         this.theme.release();
      }

      this.theme = theme;
      this.background = theme.background;
      this.border = theme.border;
      if (this.menu != null) {
         this.menu.applyStyle(theme, true);
      }

      // Each alignment needs all of its bits: flags 0x30 give vertical centring, 0x20 alone gives
      // bottom alignment, 3 gives horizontal centring and 2 alone gives right alignment.
      this.verticalCentered = (theme.flags & 0x30) == 48;
      this.bottomAligned = !this.verticalCentered && (theme.flags & 0x20) == 32;
      this.horizontalCentered = (theme.flags & 3) == 3;
      this.horizontalRight = !this.horizontalCentered && (theme.flags & 2) == 2;
      this.hasSpacer = (theme.flags & 0x400) == 1024;
      this.fillsHeight = (theme.flags & 0x1000) == 4096;
      if (this.titleItem != null && this.titleItem.needsRelayout) {
         this.titleItem.needsRelayout = false;
         if (this.laidOut) {
            int itemWidthMeasure = this.width - (this.paddingLeft + this.paddingRight);
            this.titleHeight = this.titleItem.measure(itemWidthMeasure, itemWidthMeasure, this.areaHeight);
         }
      }

   }

   /**
    * Advances animation under the lock: while the option menu is open it receives the update
    * instead of the item group; the title is always updated. Exceptions are swallowed so that one
    * widget cannot stop the frame.
    */
   public void update(long frameTime, BoundingBox tick) {
      if (this.laidOut) {
         synchronized(this.lock) {
            try {
               boolean menuOpenState = this.menuOpen;
               if (menuOpenState) {
                  this.optionMenu.update(frameTime, tick);
               }

               if (this.menu != null && !menuOpenState) {
                  this.menu.update(frameTime, tick);
               }

               Widget item;
               if ((item = this.titleItem) != null) {
                  item.update(frameTime, tick);
               }
            } catch (Exception e) {
            }

         }
      }
   }

   /**
    * Lays out lazily or after requestRedraw, then paints under the lock in this order: background,
    * border, title, clipped item group, option menu, soft-key bar, scroll arrows. Later layers
    * draw over earlier ones.
    */
   public final void paint(Graphics graphics) {
      if (!this.laidOut) {
         this.applySize(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
      } else if (this.needsRedraw) {
         this.layoutContent(0, 0, this.width, this.areaHeight);
         this.needsRedraw = false;
      }

      synchronized(this.lock) {
         if (this.background != null) {
            this.background.paint(this.contentX, this.contentY, this.contentWidth, this.contentHeight, graphics);
         } else {
            graphics.setColor(16777215);
            graphics.fillRect(this.contentX, this.contentY, this.contentWidth, this.contentHeight);
         }

         Insets borderRef;
         if ((borderRef = this.border) != null) {
            // The border is drawn around the background rectangle, grown outward by each inset.
            borderRef.paint(this.contentX - borderRef.left, this.contentY - borderRef.top, this.contentWidth + borderRef.left + borderRef.right, this.contentHeight + borderRef.top + borderRef.bottom, graphics);
         }

         Widget item;
         if ((item = this.titleItem) != null && this.itemsVisible) {
            item.paint(item.x, item.y, item.x, item.x + item.width, graphics);
         }

         ItemGroup menuRef;
         if ((menuRef = this.menu) != null && menuRef.size() != 0) {
            // The layout is redone before a menu paint whenever the menu's own layout is out of
            // date.
            if (!menuRef.isLaidOut()) {
               this.layoutContent(0, 0, this.width, this.areaHeight);
            }

            // The caller's clip is saved and restored, so the clipRect used for the menu does not
            // limit the later option menu or soft-key drawing.
            int savedClipX = graphics.getClipX();
            int savedClipY = graphics.getClipY();
            int savedClipW = graphics.getClipWidth();
            int savedClipH = graphics.getClipHeight();
            int clipYRef = this.clipY;
            int clipXRef = this.clipX;
            int clipHRef = this.clipHeight;
            int clipWRef = this.clipWidth;
            int menuHeightRef = menuRef.height;
            graphics.clipRect(clipXRef, clipYRef, clipWRef, clipHRef);
            if (graphics.getClipHeight() > 0) {
               this.arrowVisible = false;
               // Arrows appear only when the menu is taller than its view. Up shows when scrolled
               // away from the top. Down shows when the cursor is not on the last item, or the
               // focused item is taller than the view, and content still extends past the view.
               if (menuHeightRef > menuRef.viewHeight) {
                  this.arrowVisible = true;
                  this.showUpArrow = menuRef.scrollOffset != 0;
                  this.showDownArrow = (menuRef.cursorIndex != menuRef.size() - 1 || menuRef.focusedItem != null && menuRef.focusedItem.height > menuRef.viewHeight) && menuRef.scrollOffset + menuHeightRef > menuRef.viewHeight;
               }

               menuRef.paint(menuRef.x, menuRef.y, menuRef.x, menuRef.x + menuRef.width, graphics);
            }

            graphics.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
         }

         int canvasWidth = this.width;
         int availableHeight = this.areaHeight;
         int clipTop = this.clipY;
         if (this.menuOpen) {
            // the option menu sits above the soft key bar, but not higher than the content area allows
            int menuTop = clipTop - this.scrollPosition;
            int optionMenuHeight = this.optionMenu.measure(this.width, this.width, this.areaHeight);
            int menuY;
            if ((menuY = this.scrollLimit - (optionMenuHeight + 1)) < menuTop) {
               this.arrowVisible = true;
               this.showUpArrow = this.optionMenu.scrollOffset != 0;
               this.showDownArrow = this.optionMenu.cursorIndex != this.optionMenu.size() - 1 && this.optionMenu.scrollOffset + optionMenuHeight > this.scrollLimit - menuTop;
               menuY = menuTop;
            } else {
               this.arrowVisible = false;
            }

            this.optionMenu.setViewHeight(this.scrollLimit - menuY);
            graphics.setClip(0, menuTop, this.width, this.scrollLimit - menuTop);
            this.optionMenu.paint(0, menuY, 0, 0 + this.width, graphics);
            this.optionMenu.y = menuY;
            this.optionMenu.x = 0;
            graphics.setClip(0, 0, this.width, this.height);
         }

         // The soft-key bar is drawn while items are visible or the option menu is open; a
         // background colour of -1 skips its fill so that only the labels are drawn.
         if (this.itemsVisible || this.menuOpen) {
            if (this.backgroundColor != -1) {
               graphics.setColor(this.backgroundColor);
               graphics.fillRect(0, availableHeight, canvasWidth, this.softKeyHeight);
            }

            graphics.setColor(this.foreground);
            graphics.setFont(this.font);
            if (this.leftLabel != null) {
               graphics.drawString(this.leftLabel, 2, this.scrollLimit + 2, Graphics.TOP | Graphics.LEFT);
            }

            if (this.rightLabel != null) {
               graphics.drawString(this.rightLabel, canvasWidth, this.scrollLimit + 2, Graphics.TOP | Graphics.RIGHT);
            }
         }

         // Two triangles share the arrow square. With size 16 and half 8, the up arrow has its
         // apex at arrowY and its base at arrowY + 7; the down arrow has its base at arrowY + 9
         // and its apex at arrowY + 16.
         if (this.arrowVisible) {
            graphics.setColor(0);
            int arrowBaseX = this.arrowX;
            int arrowBaseY = this.arrowY;
            int arrowSizeCopy = this.arrowSize;
            int halfArrow = arrowSizeCopy / 2;
            if (this.showUpArrow) {
               graphics.fillTriangle(arrowBaseX, arrowBaseY + halfArrow - 1, arrowBaseX + arrowSizeCopy, arrowBaseY + halfArrow - 1, arrowBaseX + halfArrow, arrowBaseY);
            }

            if (this.showDownArrow) {
               graphics.fillTriangle(arrowBaseX, arrowBaseY + halfArrow + 1, arrowBaseX + arrowSizeCopy, arrowBaseY + halfArrow + 1, arrowBaseX + halfArrow, arrowBaseY + arrowSizeCopy);
            }
         }

      }
   }

   public final String getTitle() {
      // Returns a value only when the title is a TextItem; any other title widget gives null.
      return this.titleItem == null ? null : (!(this.titleItem instanceof TextItem) ? null : ((TextItem)this.titleItem).getText());
   }

   /**
    * A null text keeps the current title but still relays out. An existing TextItem is reused
    * rather than replaced, and a new one is owned by this screen.
    */
   public final void setTitle(String text) {
      if (text != null) {
         if (this.titleItem != null && this.titleItem instanceof TextItem) {
            ((TextItem)this.titleItem).setText(text);
         } else {
            this.titleItem = new TextItem(null, text, AppState.textStyle);
            this.titleItem.owner = this;
         }
      }

      // Relayout and repaint happen only once the screen has been laid out and is visible. The
      // title width excludes padding and any border, as in layoutContent.
      if (this.laidOut && this.visible) {
         if (this.titleItem != null) {
            int titleWidthMeasure;
            titleWidthMeasure = this.width - this.paddingLeft - this.paddingRight;
            if (this.border != null) {
               titleWidthMeasure -= this.border.left + this.border.right;
            }

            this.titleHeight = this.titleItem.measure(titleWidthMeasure, titleWidthMeasure, this.areaHeight);
         }

         this.layoutContent(0, 0, this.width, this.areaHeight);
         this.repaintScreen();
      }
   }

   /**
    * Handles a press under the lock. The subclass hook or the item group gets the key first,
    * unless the option menu is open. An unhandled left soft key dispatches leftCommand or opens
    * the option menu, and otherwise acts as FIRE. An unhandled right soft key dispatches
    * rightCommand. While the menu is open, keys drive it. The finally block resets the key flags
    * even on the early returns.
    */
   public final void onKeyPressed(int keyCode) {
      this.lastInputTime = System.currentTimeMillis();
      synchronized(this.lock) {
         try {
            this.inKeyEvent = true;
            int gameAction;
            try {
               // If the game action cannot be read it becomes -1. Because -1 is not 0, a bit is
               // still recorded: Java masks the shift count, so 1 << -1 sets bit 31.
               gameAction = MainCanvas.instance.getGameAction(keyCode);
            } catch (Exception e) {
               gameAction = -1;
            }

            if (gameAction != 0) {
               int bit = 1 << gameAction;
               this.pressedKeys |= bit;
               this.releasedKeys &= ~bit;
            }

            boolean handled = false;
            if (!this.menuOpen) {
               handled = this.handleKey(keyCode, gameAction);
            }

            if (!handled) {
               if (isLeftSoftKey(keyCode, gameAction)) {
                  if (this.leftCommand != null) {
                     this.dispatchCommand(this.leftCommand);
                     CanvasScreen.repaintDisplay();
                     return;
                  }

                  // The left soft key opens the option menu only when it has items and no single
                  // left command took the key first.
                  if (!this.menuOpen && this.optionMenu != null && this.optionMenu.size() != 0) {
                     this.setOptionMenuOpen(true);
                     CanvasScreen.repaintDisplay();
                     return;
                  }

                  gameAction = 8;
               } else if (isRightSoftKey(keyCode, gameAction) && !this.menuOpen && this.rightCommand != null) {
                  this.dispatchCommand(this.rightCommand);
                  CanvasScreen.repaintDisplay();
                  return;
               }

               boolean softKey = isLeftSoftKey(keyCode, gameAction) || isRightSoftKey(keyCode, gameAction);

               if (this.menuOpen) {
                  // While the menu is open the right soft key is passed to the menu as game action
                  // 2 (LEFT). If the menu does not consume it, or consuming it moves the cursor,
                  // the menu closes.
                  if (isRightSoftKey(keyCode, gameAction)) {
                     int selectedBefore = this.optionMenu.cursorIndex;
                     if (!this.optionMenu.keyPressed(0, 2) || selectedBefore != this.optionMenu.cursorIndex) {
                        this.setOptionMenuOpen(false);
                     }
                  } else {
                     this.optionMenu.keyPressed(keyCode, gameAction);
                  }

                  CanvasScreen.repaintDisplay();
                  return;
               }

               // Soft keys that reach this point with the menu closed end the handler without a
               // repaint.
               if (softKey) {
                  return;
               }
            }

            if (handled || this.repaintPending) {
               this.repaintPending = false;
               CanvasScreen.repaintDisplay();
            }
         } finally {
            this.inKeyEvent = false;
            this.handlingKey = false;
         }

      }
   }

   /**
    * Release handling takes the lock too, as press and repeat do.
    */
   public final void onKeyReleased(int keyCode) {
      try {
         synchronized(this.lock) {
            this.inKeyEvent = true;
            this.lastInputTime = System.currentTimeMillis();
            int gameAction;
            try {
               gameAction = MainCanvas.instance.getGameAction(keyCode);
            } catch (Exception e) {
               gameAction = 0;
            }

            boolean handled;
            // Releases are not recorded in pressedKeys or releasedKeys.
            if (this.menuOpen && this.optionMenu != null) {
               // The left soft key acts as FIRE in the open option menu, as on press and repeat.
               if (isLeftSoftKey(keyCode, gameAction)) {
                  gameAction = 8;
               }

               if ((handled = this.optionMenu.keyReleased(keyCode, gameAction))) {
                  CanvasScreen.repaintDisplay();
               }
            } else {
               handled = this.menu != null && this.menu.keyReleased(keyCode, gameAction);
               if (handled || this.repaintPending) {
                  this.repaintPending = false;
                  CanvasScreen.repaintDisplay();
               }
            }
         }
      } finally {
         this.inKeyEvent = false;
      }

   }

   /**
    * Repeats go to the open option menu or to the item group. If the item group does not take a
    * repeated FIRE (other than key 53), the OK command is dispatched; if it does not take key code
    * -8, the back command is dispatched.
    */
   public final void onKeyRepeated(int keyCode) {
      try {
         synchronized(this.lock) {
            this.inKeyEvent = true;
            this.lastInputTime = System.currentTimeMillis();
            int gameAction;
            try {
               gameAction = MainCanvas.instance.getGameAction(keyCode);
            } catch (Exception e) {
               gameAction = 0;
            }

            if (gameAction != 0) {
               this.releasedKeys |= 1 << gameAction;
            }

            boolean handled;
            if (this.menuOpen && this.optionMenu != null) {
               if (isLeftSoftKey(keyCode, gameAction)) {
                  gameAction = 8;
               }

               if ((handled = this.optionMenu.keyRepeated(keyCode, gameAction))) {
                  CanvasScreen.repaintDisplay();
               }
            } else {
               handled = this.menu != null && this.menu.keyRepeated(keyCode, gameAction);
               if (!handled && gameAction == 8 && keyCode != 53 && this.okCommand != null && !this.menuOpen) {
                  this.dispatchCommand(this.okCommand);
                  handled = true;
               }

               if (!handled && keyCode == -8 && this.backCommand != null) {
                  this.dispatchCommand(this.backCommand);
                  handled = true;
               }

               if (handled || this.repaintPending) {
                  this.repaintPending = false;
                  CanvasScreen.repaintDisplay();
               }
            }

         }
      } finally {
         this.inKeyEvent = false;
      }
   }

   /**
    * Hook for subclasses to take a key press before the soft keys; the default passes it to the
    * item group and returns false when there is none.
    */
   protected boolean handleKey(int keyCode, int gameAction) {
      return this.menu == null ? false : this.menu.keyPressed(keyCode, gameAction);
   }

   public void setListener(ActionHandler listener) {
      this.listener = listener;
   }

   /**
    * Labels depend on the option menu. With items and the menu open they are "select" and
    * "cancel". With the menu closed the left label is the single left command's label or
    * "options", and the right label is rightCommand's label. With no option items the left label
    * is null.
    */
   private void updateSoftKeyLabels() {
      String newLeftLabel;
      String newRightLabel;
      newLeftLabel = newRightLabel = null;
      if (this.optionMenu != null && this.optionMenu.size() > 0) {
         if (this.menuOpen) {
            newLeftLabel = "select";
         } else if (this.leftCommand != null) {
            newLeftLabel = this.leftCommand.getLabel();
         } else {
            newLeftLabel = "options";
         }

         if (this.menuOpen) {
            newRightLabel = "cancel";
         }
      }

      if (this.rightCommand != null && !this.menuOpen) {
         newRightLabel = this.rightCommand.getLabel();
      }

      this.leftLabel = newLeftLabel;
      this.rightLabel = newRightLabel;
   }

   /**
    * Opening resets the selection to the first item and shows the menu; closing hides it. Calls
    * that keep the same state only refresh the labels.
    */
   private void setOptionMenuOpen(boolean open) {
      if (!open && this.menuOpen) {
         this.optionMenu.onHide();
      } else if (open && !this.menuOpen) {
         this.optionMenu.setSelectedIndex(0);
         this.optionMenu.onShow();
      }

      this.menuOpen = open;
      this.updateSoftKeyLabels();
   }

   /**
    * An OK or CANCEL command with a smaller priority value than the current one also becomes
    * okCommand or backCommand, and still goes on to the soft keys or the option menu below.
    * Commands already on a soft key or in the list are ignored.
    */
   public void addCommand(LabeledCommand command) {
      Style commandStyle = AppState.menuStyle;
      int commandType;
      if ((commandType = command.getCommandType()) == Command.OK && (this.okCommand == null || this.okCommand.getPriority() > command.getPriority())) {
         this.okCommand = command;
      } else if (commandType == Command.CANCEL && (this.backCommand == null || this.backCommand.getPriority() > command.getPriority())) {
         this.backCommand = command;
      }

      if (this.commandList == null) {
         this.commandList = new ItemList(6, 50);
         this.optionMenu = new ItemGroup(true, AppState.defaultStyle);
         this.optionMenu.owner = this;
         if (this.optionMenu.style != null) {
            this.optionMenu.setStyle(this.optionMenu.style);
         }

         this.optionMenu.flags |= 0x400;
      }

      if (command != this.leftCommand && command != this.rightCommand && !this.commandList.contains(command)) {
         // BACK, CANCEL and EXIT commands take the right soft key unless their priority value is
         // at least that of the current right command. Every other command goes into the option
         // menu.
         if (commandType != Command.BACK && commandType != Command.CANCEL && commandType != Command.EXIT || this.rightCommand != null && command.getPriority() >= this.rightCommand.getPriority()) {
            NumberedMenuItem newOptionItem;
            (newOptionItem = new NumberedMenuItem(command, this.optionMenu, commandStyle)).owner = this;
            // The first option command also becomes leftCommand and is shown directly. A second
            // clears leftCommand, so the left key switches to "options".
            if (this.commandList.size != 0) {
               this.leftCommand = null;
               int commandPriority = command.getPriority();
               LabeledCommand[] existingCommands = (LabeledCommand[])this.commandList.toArray(new LabeledCommand[this.commandList.size]);
               boolean inserted = false;

               // keep the option menu sorted by priority
               for(int i = 0; i < existingCommands.length; ++i) {
                  LabeledCommand existingCommand;
                  if (command == (existingCommand = existingCommands[i])) {
                     return;
                  }

                  // Inserted before the first command with a larger priority value, so equal
                  // priorities keep insertion order. Example: priorities [1, 3] plus a new 2 gives
                  // index 1.
                  if (existingCommand.getPriority() > commandPriority) {
                     // Inserted at i in both lists, so they keep matching index for index.
                     this.commandList.add(i, command);
                     this.optionMenu.insert(i, newOptionItem);
                     inserted = true;
                     break;
                  }
               }

               if (!inserted) {
                  this.commandList.add(command);
                  this.optionMenu.addChild(newOptionItem);
               }
            } else {
               this.commandList.add(command);
               this.optionMenu.addChild(newOptionItem);
               this.leftCommand = command;
            }
         } else {
            // A displaced right command is appended to the option menu without sorting, and
            // becomes leftCommand when it is the menu's only item.
            if (this.rightCommand != null) {
               NumberedMenuItem previousRightItem;
               (previousRightItem = new NumberedMenuItem(this.rightCommand, this.optionMenu, commandStyle)).owner = this;
               this.optionMenu.addChild(previousRightItem);
               if (this.optionMenu.size() == 1) {
                  this.leftCommand = this.rightCommand;
               } else {
                  this.leftCommand = null;
               }

               this.commandList.add(this.rightCommand);
            }

            this.rightCommand = command;
         }

         this.updateSoftKeyLabels();
         this.repaintScreen();
      }
   }

   /**
    * Removing the right command promotes the first BACK or CANCEL from the option list to the
    * right soft key, taking it out of both lists at the same index. The scan stops at the first
    * null slot of the backing array.
    */
   public void removeCommand(LabeledCommand command) {
      if (this.okCommand == command) {
         this.okCommand = null;
      }

      if (this.backCommand == command) {
         this.backCommand = null;
      }

      if (this.rightCommand == command) {
         this.rightCommand = null;
         if (this.commandList != null) {
            Object[] cmds = this.commandList.items;

            LabeledCommand potentialNewRight;
            for(int i = 0; i < cmds.length && (potentialNewRight = (LabeledCommand)cmds[i]) != null; ++i) {
               int commandType;
               if ((commandType = potentialNewRight.getCommandType()) == Command.BACK || commandType == Command.CANCEL) {
                  this.commandList.remove(i);
                  this.optionMenu.removeItem(i);
                  this.rightCommand = potentialNewRight;
                  break;
               }
            }
         }

         this.updateSoftKeyLabels();
         this.repaintScreen();
      } else if (this.commandList != null) {
         int index;
         // ItemGroup items are removed by the same index as in the command list, which relies on the
         // two staying in step.
         if ((index = this.commandList.indexOf(command)) != -1) {
            this.commandList.remove(index);
            if (this.leftCommand == command) {
               this.leftCommand = null;
               this.optionMenu.removeItem(index);
            } else {
               this.optionMenu.removeItem(index);
            }

            this.updateSoftKeyLabels();
            this.repaintScreen();
         }
      }
   }

   /**
    * Replaces the commands previously merged in for a widget with this new set. Only commands not
    * already listed and not on a soft key are added and tracked, so later removal leaves commands
    * the screen owned before untouched.
    */
   protected final void setCommands(ItemList commandsToAdd, Widget itemParam) {
      this.lastItem = itemParam;
      if (commandsToAdd != null) {
         Object[] commandsToAddArray = commandsToAdd.items;
         if (this.pendingCommands == null) {
            // A new pending list is sized to the incoming backing array; the copy loop stops at
            // the first null slot.
            this.pendingCommands = new ItemList(commandsToAddArray.length);
         } else if (this.pendingCommands.size > 0) {
            if (this.pendingCommands != null) {
               Object[] pendingCommandsArray = this.pendingCommands.items;

               LabeledCommand command;
               for(int i = 0; i < pendingCommandsArray.length && (command = (LabeledCommand)pendingCommandsArray[i]) != null; ++i) {
                  this.removeCommand(command);
               }
            }

            this.pendingCommands.clear();
         }

         LabeledCommand command;
         for(int i = 0; i < commandsToAddArray.length && (command = (LabeledCommand)commandsToAddArray[i]) != null; ++i) {
            boolean canAdd = this.commandList == null || !this.commandList.contains(command);
            boolean isBuiltInCommand = command == this.leftCommand || command == this.rightCommand;
            if (canAdd && !isBuiltInCommand) {
               this.addCommand(command);
               this.pendingCommands.add(command);
            }
         }

      } else {
         if (this.pendingCommands != null) {
            this.pendingCommands.clear();
         }

      }
   }

   /**
    * Removes every tracked pending command. lastItem is forgotten only when it is the widget
    * passed in, so a later setCommands for another widget keeps its own reference.
    */
   protected final void clearCommands(Widget itemParam) {
      if (this.pendingCommands != null && this.pendingCommands.size > 0) {
         Object[] pendingCommandsArray = this.pendingCommands.items;

         LabeledCommand command;
         for(int i = 0; i < pendingCommandsArray.length && (command = (LabeledCommand)pendingCommandsArray[i]) != null; ++i) {
            this.removeCommand(command);
         }

         this.pendingCommands.clear();
         if (this.lastItem == itemParam) {
            this.lastItem = null;
         }

      }
   }

   /**
    * The option menu is always closed before dispatch. Exceptions from the dispatcher are
    * swallowed so that the key handler still finishes and resets its flags.
    */
   protected final void dispatchCommand(LabeledCommand command) {
      this.setOptionMenuOpen(false);
      if (this.commandDispatcher != null) {
         try {
            this.commandDispatcher.commandAction(command, this);
         } catch (Exception e) {
         }
      }

   }

   /**
    * The item group gets the command first through notifyCommand. With no item group, the widget
    * recorded by setCommands gets it. When neither handles it, the listener receives it. Returns
    * false only when nothing accepted it.
    */
   protected final boolean handleCommand(LabeledCommand command) {
      Widget itemToHandle;
      if ((itemToHandle = this.menu) == null) {
         Widget candidate;
         label52: {
            if (this.menu != null) {
               if (this.menu.focusable) {
                  Widget[] subItems = this.menu.getChildren();

                  for(int i = 0; i < subItems.length; ++i) {
                     if (i >= this.menu.scrollPosition && subItems[i].interactive != 0) {
                        candidate = subItems[i];
                        break label52;
                     }
                  }
               }

               candidate = this.menu.focusedItem;
            } else {
               candidate = this.lastItem;
            }
         }

         itemToHandle = candidate;
      }

      if (itemToHandle != null && itemToHandle.notifyCommand(command)) {
         return true;
      } else if (this.listener != null) {
         this.listener.commandAction(command, this);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Makes the content area cover the full height and stops the title and soft-key bar from being
    * drawn, unless the option menu is open.
    */
   public final void hideItems(boolean reposition) {
      this.itemsVisible = false;
      this.areaHeight = this.height;
      this.repaintScreen();
   }

   /**
    * Ignored while lock is still null during construction. When the height grows and an item group
    * exists, its scroll offset moves by the growth and is clamped at 0: offset -40 grown by 30
    * gives -10, and grown by 60 gives 0.
    */
   public void sizeChanged(int w, int h) {
      if (this.lock != null) {
         boolean sizeChanged = w != this.width || h != this.height;
         if (sizeChanged) {
            int deltaHeight;
            if (this.height != 0 && (deltaHeight = h - this.height) > 0 && this.menu != null) {
               int scrollRange;
               if ((scrollRange = this.menu.scrollOffset + deltaHeight) > 0) {
                  scrollRange = 0;
               }

               this.menu.scrollTo(scrollRange, false);
            }

            this.height = h;
            this.areaHeight = h - this.softKeyHeight;
            this.scrollLimit = this.areaHeight;
            this.width = w;
         }

         if (sizeChanged) {
            this.applySize(w, h);
         }

      }
   }

   /**
    * Game actions 1, 2, 5 and 6 (UP, LEFT, RIGHT, DOWN) never count as soft keys, so directional
    * keys cannot open the option menu; other keys are decided by MainCanvas.
    */
   static boolean isLeftSoftKey(int keyCode, int gameAction) {
      return gameAction != 2 && gameAction != 5 && gameAction != 1 && gameAction != 6 ? MainCanvas.isLeftSoftKey(keyCode, gameAction) : false;
   }

   private static boolean isRightSoftKey(int keyCode, int gameAction) {
      return gameAction != 2 && gameAction != 5 && gameAction != 1 && gameAction != 6 ? MainCanvas.isRightSoftKey(keyCode, gameAction) : false;
   }
}
