/*
 * Runs the owner screen's frame loop while owner.running stays true. Each pass advances the
 * animation, calls BaseScreen.updateAll and serviceRepaints, then sleeps for the rest of
 * frameDelay.
 */
package unnamed;

final class GameLoop implements Runnable {
    private final BaseScreen owner;

    GameLoop(final BaseScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        while (owner.running) {
            final long start = System.currentTimeMillis();
            owner.updateAnimation();
            BaseScreen.updateAll();
            MainCanvas.instance.serviceRepaints();
            final long elapsed;
        	// For example, a frameDelay of 100 and a 30 ms pass give a 70 ms sleep. Passes that
        	// take longer do not sleep.
        	if ((elapsed = System.currentTimeMillis() - start) < owner.frameDelay) {
                try {
                    Thread.sleep(owner.frameDelay - elapsed);
                } catch (final Exception e) {
                }
            }
        }
    }
}
