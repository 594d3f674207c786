/*
 * Keeps one canvas for the whole app and decides where each screen is shown. getInstance creates
 * it once and records it in AppState.canvas. setCurrentScreen sends screens that are not a
 * CanvasScreen to the LCDUI display. CanvasScreens become the active screen, which receives paint,
 * key, size and visibility events. The static size getters cache the dimensions and measure a
 * BlankCanvas if no instance exists yet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * A single full-screen canvas that draws the active CanvasScreen and forwards paint, key, size and
 * command events to it.
 */
public final class MainCanvas extends Canvas implements CommandListener {
	public static MainCanvas instance;
	private CanvasScreen activeScreen;
	private int screenWidth;
	private int screenHeight;

	protected int canvasHeight;

	private Showable currentScreen;
	DisplayHost host;
	private ActionHandler commandDispatcher;

	/**
	 * Returns true only for keyCode -6 with a keyType other than 1, 2, 5 and 6; isRightSoftKey
	 * makes the same test for -7.
	 */
	public static boolean isLeftSoftKey(int keyCode, int keyType) {
		return keyType != 2 && keyType != 5 && keyType != 1 && keyType != 6
				&& keyCode == -6;
	}

	public static boolean isRightSoftKey(int keyCode, int keyType) {
		return keyType != 2 && keyType != 5 && keyType != 1 && keyType != 6
				&& keyCode == -7;
	}

	/**
	 * Later calls return the existing canvas and ignore their midlet argument.
	 */
	public static MainCanvas getInstance(MIDlet midlet) {
		if (instance == null) {
			DisplayHost displayHost = MathUtil.getInstance(midlet);
			instance = new MainCanvas(midlet, displayHost);
			AppState.canvas = instance;
		}

		return instance;
	}

	private MainCanvas(MIDlet midlet, DisplayHost host) {
		this.host = host;
		this.canvasHeight = super.getHeight();
		super.setFullScreenMode(true);
	}

	public final Showable getCurrentScreen() {
		return this.currentScreen;
	}

	public final void setCurrentScreen(Showable screen) {
		// Setting the same screen again only triggers a repaint.
		if (screen == this.currentScreen) {
			this.repaint();
		} else {
			if (screen == null || !(screen instanceof CanvasScreen)) {
				// screens not drawn on this canvas are handed to the display
				if (this.activeScreen != null) {
					this.activeScreen.hide();
					this.activeScreen = null;
				}

				this.currentScreen = screen;
				((MathUtil) this.host).display.setCurrent((Displayable) screen);
			} else {
				if (this.currentScreen == screen) {
					this.repaint();
					return;
				}

				ModalScreen modal;
				// A modal screen records the screen it replaces only the first time, so showing it
				// again keeps its original return target.
				if (screen instanceof ModalScreen
						&& this.currentScreen != screen
						&& (modal = (ModalScreen) screen).previousScreen == null) {
					modal.previousScreen = instance.currentScreen;
				}

				if (this.isShown()) {
					// Showing a canvas screen drops any command dispatcher and restores
					// full-screen mode.
					if (this.commandDispatcher != null) {
						this.commandDispatcher = null;
						super.setFullScreenMode(true);
					}

					if (screen != null) {
						((CanvasScreen) screen).show();
					}

					// The size is passed on only after sizeChanged or a size getter has stored a
					// non-zero width.
					if (this.screenWidth != 0) {
						screen.sizeChanged(this.screenWidth, this.screenHeight);
					}
				}

				CanvasScreen previous = this.activeScreen;
				this.activeScreen = (CanvasScreen) screen;
				this.currentScreen = screen;
				if (previous != null) {
					previous.hide();
				}

				// If the canvas is not visible, the host puts it on the display, and MIDP then
				// calls showNotify, which shows the active screen.
				if (!this.isShown()) {
					this.host.showCanvas(this);
					return;
				}

				this.repaint();
			}

		}
	}

	protected final void paint(Graphics g) {
		if (this.activeScreen != null) {
			this.activeScreen.paint(g);
		}

	}

	public final void setCommandDispatcher(ActionHandler commandDispatcher) {
		this.commandDispatcher = commandDispatcher;
		super.setCommandListener(this);
	}

	protected final void hideNotify() {
		if (this.activeScreen != null) {
			this.activeScreen.hide();
		}

	}

	protected final void showNotify() {
		if (this.canvasHeight == 0) {
			this.canvasHeight = this.getHeight();
		}

		this.setFullScreenMode(true);
		boolean tickStarted = false;
		// Only a showNotify that finds no background task creates one, and it starts that task
		// after the active screen has been shown and sized.
		if (AppState.backgroundTask == null) {
			AppState.backgroundTask = new BackgroundTask();
			tickStarted = true;
		}

		getScreenWidth();
		getScreenHeight();
		if (this.activeScreen != null) {
			this.activeScreen.show();
			if (this.screenWidth != 0) {
				this.activeScreen
						.sizeChanged(this.screenWidth, this.screenHeight);
			}
		}

		if (tickStarted) {
			AppState.backgroundTask.start();
		}

	}

	protected final void keyPressed(int keyCode) {
		if (this.activeScreen != null) {
			this.activeScreen.onKeyPressed(keyCode);
		}

	}

	protected final void keyRepeated(int keyCode) {
		if (this.activeScreen != null) {
			this.activeScreen.onKeyRepeated(keyCode);
		}

	}

	protected final void keyReleased(int keyCode) {
		if (this.activeScreen != null) {
			this.activeScreen.onKeyReleased(keyCode);
		}

	}

	public final void sizeChanged(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
		if (this.activeScreen != null) {
			this.activeScreen.sizeChanged(width, height);
		}

		this.repaint();
	}

	/**
	 * Zero means the height is not known yet, so the first call reads the canvas height and caches
	 * it.
	 */
	public static int getScreenHeight() {
		int height;
		if (instance != null) {
			if ((height = instance.screenHeight) == 0) {
				height = instance.getHeight();
				instance.screenHeight = height;
			}
		} else {
			height = new BlankCanvas().getHeight();
		}

		return height;
	}

	public static int getScreenWidth() {
		int width;
		if (instance != null) {
			if ((width = instance.screenWidth) == 0) {
				width = instance.getWidth();
				instance.screenWidth = width;
			}
		} else {
			width = new BlankCanvas().getWidth();
		}

		return width;
	}

	public final void commandAction(Command c, Displayable d) {
		// Only LabeledCommand is handled. A dispatcher, if set, takes precedence and receives the
		// current screen; otherwise an active Screen handles the command.
		if (c instanceof LabeledCommand) {
			if (this.commandDispatcher != null) {
				this.commandDispatcher.commandAction((LabeledCommand) c,
						this.currentScreen);
			} else if (this.activeScreen instanceof Screen) {
				((Screen) this.activeScreen).handleCommand((LabeledCommand) c);
			}
		}

	}
}
