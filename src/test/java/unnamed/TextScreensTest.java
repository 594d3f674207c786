/*
 * Checks the help and info text screens and AppController's text helpers. The help test scrolls
 * with keys, reads the private arrow flags after each paint into an off-screen image, and then
 * checks that the main menu still works. The info test reads the version line and builds a second
 * screen without one. The wrapping test covers widths, newlines, blanks, hard breaks of long words
 * and truncation with a suffix.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextScreensTest {
    @Test
    public void helpScrollsToTheEndAndBackAndReturnsToAWorkingMenu() throws Exception {
        Phone.mainMenu();
        Phone.key(Phone.DOWN, Phone.FIRE);
        final HelpScreen help = Phone.await(HelpScreen.class, 1000);
        final ItemGroup text = help.menu;
        // The help text is taller than its view, so it can scroll.
        assertTrue(text.height > text.viewHeight);
        help.paint(Image.createImage(176, 220).getGraphics());
        assertFalse(arrow(help, "showUpArrow"));
        assertTrue(arrow(help, "showDownArrow"));

        // Ten DOWN presses are more than enough; the offset stops at viewHeight - height, a
        // negative value: a 180 view over 300 of content gives -120.
        for (int i = 0; i < 10; ++i) {
            Phone.key(Phone.DOWN);
        }
        assertEquals(text.viewHeight - text.height, text.scrollOffset);
        help.paint(Image.createImage(176, 220).getGraphics());
        assertTrue(arrow(help, "showUpArrow"));
        assertFalse(arrow(help, "showDownArrow"));
        for (int i = 0; i < 10; ++i) {
            Phone.key(Phone.UP);
        }
        // Scrolling up stops at 0 and never goes above it.
        assertEquals(0, text.scrollOffset);

        Phone.key(Phone.RIGHT_SOFT);
        Phone.await(MainMenu.class, 1000);
        // Two DOWN presses and FIRE open the info screen, which shows the menu still reacts after
        // leaving help.
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.await(InfoScreen.class, 1000);
    }

    @Test
    public void infoShowsTheVersionOfTheManifestOrLeavesItOut() throws Exception {
        Phone.mainMenu();
        Phone.key('3');
        final InfoScreen info = Phone.await(InfoScreen.class, 1000);
        // Entry 3 holds the version taken from the MIDlet's properties.
        assertEquals("Version: 1.0.0", texts(info)[3]);
        // Each text item is wrapped to the screen width.
        assertTrue(((TextItem) info.menu.itemAt(2)).wrappedLines.length > 1);
        // Built with null as its second argument, the info screen has only three items, and the
        // version line is left out.
        assertEquals(3, texts(new InfoScreen(Phone.start(), null)).length);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.await(MainMenu.class, 1000);
    }

    @Test
    public void wrapTextBreaksLinesByWidthNewlinesAndBlanks() throws Exception {
        Phone.start();
        final Font font = Font.getDefaultFont();
        final int wide = 1000;
        assertArrayEquals(new String[] {"one two three"}, AppController.wrapText("one two three", font, wide, wide));
        // With a first-line width of 0, the text stays unwrapped here, even though 10 is used for
        // the lines after it.
        assertArrayEquals(new String[] {"one two three"}, AppController.wrapText("one two three", font, 0, 10));
        // newlines, CRLF as one break, and an empty last line after a trailing newline
        assertArrayEquals(new String[] {"ab", "cd"}, AppController.wrapText("ab\ncd", font, wide, wide));
        assertArrayEquals(new String[] {"ab", "cd"}, AppController.wrapText("ab\r\ncd", font, wide, wide));
        assertArrayEquals(new String[] {"ab", "cd", ""}, AppController.wrapText("ab\ncd\n", font, wide, wide));
        // a break at the last blank that fits; the first line has a width of its own
        final int twoWords = font.stringWidth("one two") + 2;
        assertArrayEquals(new String[] {"one two", "three"},
                AppController.wrapText("one two three", font, twoWords, twoWords));
        assertArrayEquals(new String[] {"one", "two three"},
                AppController.wrapText("one two three", font, font.stringWidth("one") + 2, wide / 2));
        // a word wider than the line is broken hard
        final int three = font.stringWidth("www") + 1;
        assertArrayEquals(new String[] {"www", "www", "ww"}, AppController.wrapText("wwwwwwww", font, three, three));

        assertEquals("ab...", AppController.truncateWithSuffix("abcdef", font, font.stringWidth("ab..."), "..."));
        // When the width is too narrow for even one character plus "...", the suffix itself is cut
        // down, here to "..".
        assertEquals("..", AppController.truncateWithSuffix("abcdef", font, font.stringWidth(".."), "..."));
    }

    private static boolean arrow(final Screen screen, final String name) throws Exception {
        return ((Boolean) Phone.field(screen, name)).booleanValue();
    }

    private static String[] texts(final Screen screen) {
        final Widget[] items = screen.menu.getChildren();
        final String[] texts = new String[items.length];
        for (int i = 0; i < items.length; ++i) {
            // Every child is cast to TextItem, so any other widget on the screen would throw.
            texts[i] = ((TextItem) items[i]).getText();
        }
        return texts;
    }
}
