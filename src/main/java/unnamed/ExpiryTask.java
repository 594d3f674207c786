package unnamed;

import java.util.TimerTask;

/**
 * Ends the splash when its time is up, as a key press does.
 */
final class ExpiryTask extends TimerTask {
    private final AppController owner;

    ExpiryTask(final AppController owner) {
        this.owner = owner;
    }

    public final void run() {
        // Runs on the Timer's thread, not on the UI thread.
        this.owner.loadingScreen.onKeyPressed(0);
    }
}
