package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen drawn by hand on MainCanvas and animated by a GameLoop on its own thread: each frame
 * it updates its animation, runs the shared step (onTick of the shown screen, with the game
 * actions held as bits) and is repainted, until running is cleared or the screen is hidden.
 */
public abstract class BaseScreen extends CanvasScreen {
    /**
     * Static, so all BaseScreens share one shown screen and one set of held game actions.
     */
    private static BaseScreen current;
    private static int keys;

    protected final int screenWidth = MainCanvas.getScreenWidth();
    protected final int screenHeight = MainCanvas.getScreenHeight();
    protected int frameDelay = 100;
    protected volatile boolean running;

    public void start() {
        this.running = true;
        new Thread(new GameLoop(this)).start();
    }

    /**
     * Runs onTick of the shown screen with the held keys, then repaints even when none is shown.
     */
    static void updateAll() {
        final BaseScreen screen = current;
        if (screen != null) {
            screen.onTick(keys);
        }
        CanvasScreen.repaintDisplay();
    }

    protected abstract void updateAnimation();

    protected abstract void paintContent(Graphics g);

    protected void onTick(final int keys) {
    }

    /**
     * Runs on a key press only.
     */
    protected void handleKey(final int keyCode) {
    }

    protected final void paint(final Graphics g) {
        this.paintContent(g);
    }

    protected void onShow() {
        current = this;
    }

    /**
     * Clearing running stops this screen's loop. current is cleared only if no other screen has
     * taken it.
     */
    protected void onHide() {
        this.running = false;
        if (current == this) {
            current = null;
        }
    }

    protected final void onKeyPressed(final int keyCode) {
        // Each game action is one bit, e.g. action 1 sets bit 1 (value 2). A release clears the
        // same bit.
        keys |= 1 << MainCanvas.instance.getGameAction(keyCode);
        this.handleKey(keyCode);
    }

    protected final void onKeyReleased(final int keyCode) {
        keys &= ~(1 << MainCanvas.instance.getGameAction(keyCode));
    }

    protected final void requestRedraw() {
        CanvasScreen.repaintDisplay();
    }
}
