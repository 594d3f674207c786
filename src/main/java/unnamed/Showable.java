package unnamed;

/**
 * Anything MainCanvas can make the current screen: a CanvasScreen drawn on the canvas, or a native
 * Displayable such as EditDialog.
 */
public interface Showable {
    /**
     * Called when the size of the drawing area changes.
     */
    void sizeChanged(int width, int height);
}
