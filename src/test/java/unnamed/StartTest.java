/*
 * Checks the MIDlet's startup in the emulator: the splash screen ending on a key or by itself
 * after five seconds, the main menu's three entries, its soft key labels and how the focus is
 * painted, and that a pause and resume keeps the screen that is shown. The class runs in name
 * order because a_ needs the splash that Phone.start leaves up before any test has pressed a key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    @Test
    public void a_keyOnTheSplashShowsTheMainMenuWithItsThreeEntries() throws Exception {
        Phone.start();
        assertTrue(Phone.screen() instanceof LoadingScreen);
        Phone.key(Phone.FIRE);
        final MainMenu menu = Phone.await(MainMenu.class, 1000);

        final Widget[] entries = menu.menu.getChildren();
        assertEquals(3, entries.length);
        assertEquals("Kissingtest", ((MenuEntry) entries[0]).getLabel());
        assertEquals("Help", ((MenuEntry) entries[1]).getLabel());
        assertEquals("Info", ((MenuEntry) entries[2]).getLabel());
        assertEquals("select", Phone.field(menu, "leftLabel"));
        assertEquals("Exit", Phone.field(menu, "rightLabel"));

        // The focused entry is painted on the focus background, the others are not.
        final Image image = Image.createImage(176, 220);
        final Graphics g = image.getGraphics();
        menu.paint(g);
        // 0xC00040 is the expected focus background; entry 0 has it and entry 1 does not.
        assertEquals(0xC00040, pixel(image, entries[0].getAbsoluteX() + 4, entries[0].getAbsoluteY() + 4));
        assertNotEquals(0xC00040, pixel(image, entries[1].getAbsoluteX() + 4, entries[1].getAbsoluteY() + 4));
    }

    @Test
    public void b_theSplashEndsByItselfAfterFiveSeconds() throws Exception {
        final MainMenu menu = Phone.mainMenu();
        // A new AppController started on the same MIDlet shows the splash again in front of the
        // menu.
        new AppController(Phone.start()).start(null);
        assertTrue(Phone.screen() instanceof LoadingScreen);
        // At 4.5 seconds the splash must still be up; the await below allows up to 1.5 seconds
        // more, so it must end between 4.5 and 6 seconds and bring back the same menu object.
        Thread.sleep(4500);
        assertTrue(Phone.screen() instanceof LoadingScreen);
        assertSame(menu, Phone.await(MainMenu.class, 1500));
    }

    @Test
    public void c_aPauseAndResumeAfterAMenuChoiceKeepsTheShownScreen() throws Exception {
        Phone.mainMenu();
        Phone.key(Phone.FIRE);
        final NameScreen names = Phone.await(NameScreen.class, 1000);
        // MIDletAccess lets the test call the lifecycle methods pauseApp and startApp directly.
        final MIDletAccess access = MIDletBridge.getMIDletAccess(Phone.start());
        access.pauseApp();
        access.startApp();
        assertSame(names, Phone.screen());
    }

    private static int pixel(final Image image, final int x, final int y) {
        final int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte, so the result compares with 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }
}
