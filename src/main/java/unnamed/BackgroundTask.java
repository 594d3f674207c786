package unnamed;

/**
 * Steps the shown Screen ten times a second and repaints the area that its widgets report.
 */
final class BackgroundTask extends Thread {
    public final void run() {
        while (true) {
            // Read once per pass, so a screen switch during update cannot mix two screens.
            final Screen screen = AppState.rootScreen;
            if (screen != null) {
                final BoundingBox box = new BoundingBox();
                screen.update(System.currentTimeMillis(), box);
                if (box.hasBounds) {
                    // Repaints only the box the widgets reported, and nothing when none reported
                    // an area.
                    screen.repaintRegion(box.minX, box.minY, box.maxX - box.minX, box.maxY - box.minY);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }
}
