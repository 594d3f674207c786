package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Puts the canvas on the phone's display.
 */
public interface DisplayHost {
    /**
     * Makes the given canvas the one shown on the phone's display.
     */
    void showCanvas(Canvas canvas);
}
