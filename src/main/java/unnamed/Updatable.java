package unnamed;

/**
 * Stepped by BackgroundTask; it reports the area that needs a repaint in the box.
 */
public interface Updatable {
    /**
     * The box is written by update with the area to repaint.
     */
    void update(long time, BoundingBox box);
}
