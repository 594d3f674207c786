package unnamed;

/**
 * Anything MainCanvas can make the current screen: a Screen2 drawn on the canvas, or a native
 * Displayable such as EditDialog.
 */
public interface Screen3 {
    void sizeChanged(int width, int height);
}
