package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's display, and scaling of layouts drawn for a reference size.
 */
public final class MathUtil implements DisplayHost {
    /**
     * One instance per run. Later calls ignore their midlet argument.
     */
    private static MathUtil instance;
    public final Display display;

    private MathUtil(final MIDlet midlet) {
        this.display = Display.getDisplay(midlet);
    }

    public static MathUtil getInstance(final MIDlet midlet) {
        if (instance == null) {
            instance = new MathUtil(midlet);
        }
        return instance;
    }

    public final void showCanvas(final Canvas canvas) {
        this.display.setCurrent(canvas);
    }

    /**
     * Maps value from a ref-sized layout to size, e.g. 64 of 128 on a 176-pixel screen gives 88.
     */
    public static int scale(final int ref, final int value, final int size) {
        // Multiplies first to keep precision, e.g. 100 of 128 at 240 gives 187.
        return value * size / ref;
    }
}
