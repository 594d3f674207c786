package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.syrafen.knutschtest2008.Knutschtest;

/**
 * Starts the MIDlet in MicroEmulator, headless and in this JVM (once per JVM: each test class
 * runs in a fork of its own), and presses its keys as a user would.
 */
final class Phone {
    /**
     * Negative codes for navigation and soft keys keep them apart from the character codes of the
     * keypad.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private static Knutschtest midlet;

    static synchronized Knutschtest start() throws InterruptedException {
        if (midlet == null) {
            // Redirected before the emulator starts, so all output lands in out; autoflush makes
            // it readable at once.
            System.setOut(new PrintStream(out, true));
            Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad",
                    Phone.class.getResource("/midlet.jad").getFile(), Knutschtest.class.getName()});
            midlet = (Knutschtest) MIDletBridge.getCurrentMIDlet();
            // Keys are pressed only once the canvas is shown.
            while (!MainCanvas.instance.isShown()) {
                Thread.sleep(20);
            }
        }
        return midlet;
    }

    static boolean destroyed() {
        // A destroyed MIDlet has no context left in the bridge.
        return MIDletBridge.getMIDletContext((MIDlet) midlet) == null;
    }

    static Object screen() {
        return MainCanvas.instance.getCurrentScreen();
    }

    /** Runs on the emulator's event thread, where its own key events run too, and waits. */
    static void onEventThread(final Runnable event) {
        final CountDownLatch done = new CountDownLatch(1);
        MathUtil.getInstance(midlet).display.callSerially(() -> {
            try {
                event.run();
            } finally {
                done.countDown();
            }
        });
        try {
            // Waits at most 5 s. A timeout returns without an error, and the test goes on.
            done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static void press(final int key) {
        onEventThread(() -> MainCanvas.instance.keyPressed(key));
    }

    static void release(final int key) {
        onEventThread(() -> MainCanvas.instance.keyReleased(key));
    }

    static void key(final int... keys) {
        for (int i = 0; i < keys.length; ++i) {
            // Each key is pressed and released before the next, each step on the event thread.
            press(keys[i]);
            release(keys[i]);
        }
    }

    /** Waits up to the given time for the shown screen to become one of type; returns it. */
    static <T> T await(final Class<T> type, final long millis) throws InterruptedException {
        final long end = System.currentTimeMillis() + millis;
        while (!type.isInstance(screen()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // After the timeout, the cast throws ClassCastException when a screen of another type is
        // shown.
        return type.cast(screen());
    }

    static Object field(final Object o, final String name) throws Exception {
        // Walks up the superclasses, so inherited private fields are found; the most derived
        // declaration wins.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                final Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static void setField(final Object o, final String name, final Object value) throws Exception {
        // Only the object's own class is searched, unlike field.
        final Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** A fresh main menu, the splash ended with a key. */
    static MainMenu mainMenu() throws Exception {
        start();
        // A splash still showing is ended first.
        if (screen() instanceof LoadingScreen) {
            key(FIRE);
        }
        onEventThread(() -> midlet.showMainMenu());
        return await(MainMenu.class, 1000);
    }
}
