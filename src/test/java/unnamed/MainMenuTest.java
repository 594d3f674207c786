/*
 * Drives the MIDlet in the headless emulator through the shared Phone helper and checks the main
 * menu's key handling: moving the focus, choosing an entry by FIRE, the left soft key or a digit,
 * the name screen's options menu, where commands land on the soft keys, a single-choice group, and
 * exit. All tests share one emulated MIDlet, so most start from Phone.mainMenu to get a fresh
 * menu, and screens left by one test are still there for the next. The tests run in name order, so
 * the z_ exit test comes last and leaves the MIDlet destroyed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * NAME_ASCENDING turns the a_ to z_ prefixes into the run order; a test placed after z_ would find
 * the MIDlet already ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
    @Test
    public void a_upAndDownMoveTheFocus() throws Exception {
        final ItemGroup entries = Phone.mainMenu().menu;
        assertEquals(0, entries.cursorIndex);
        // Three DOWN presses from index 0 end at 2, not 3: the menu has three entries, so the
        // focus stops at the last one instead of wrapping.
        Phone.key(Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(2, entries.cursorIndex);
        Phone.key(Phone.UP);
        assertEquals(1, entries.cursorIndex);
        // Only the focused entry uses the focused style's background object; the unfocused entry
        // at index 2 has no background of its own.
        assertSame(AppState.focusedStyle.background, entries.itemAt(1).background);
        assertNull(entries.itemAt(2).background);
    }

    @Test
    public void b_fireChoosesTheFocusedEntry() throws Exception {
        Phone.mainMenu();
        // A fresh menu focuses entry 0, so FIRE opens the name screen; await polls for up to one
        // second for the screen to change.
        Phone.key(Phone.FIRE);
        Phone.await(NameScreen.class, 1000);
    }

    @Test
    public void c_theLeftSoftKeyChoosesTheFocusedEntry() throws Exception {
        Phone.mainMenu();
        // DOWN moves the focus to entry 1, the help screen, which shows that the left soft key
        // acts like FIRE.
        Phone.key(Phone.DOWN, Phone.LEFT_SOFT);
        Phone.await(HelpScreen.class, 1000);
    }

    @Test
    public void d_aDigitChoosesItsEntryAndOnePastTheLastNone() throws Exception {
        Phone.mainMenu();
        // Digits count from 1, so '3' picks the third entry, the info screen.
        Phone.key('3');
        Phone.await(InfoScreen.class, 1000);
        final MainMenu menu = Phone.mainMenu();
        Phone.key('4');
        // A key that opens nothing has no screen to await, so a fixed pause gives any screen
        // change time to happen before the same menu object is checked.
        Thread.sleep(200);
        assertSame(menu, Phone.screen());
    }

    @Test
    public void e_theOptionsMenuMovesRunsItsCommandsAndCloses() throws Exception {
        Phone.mainMenu();
        Phone.key(Phone.FIRE);
        final NameScreen names = Phone.await(NameScreen.class, 1000);
        assertEquals("options", Phone.field(names, "leftLabel"));
        Phone.key(Phone.LEFT_SOFT);
        // The test reads the private fields directly: opening the options menu sets menuOpen and
        // relabels the soft keys to select and cancel.
        assertTrue(((Boolean) Phone.field(names, "menuOpen")).booleanValue());
        assertEquals("select", Phone.field(names, "leftLabel"));
        assertEquals("cancel", Phone.field(names, "rightLabel"));
        final ItemGroup options = (ItemGroup) Phone.field(names, "optionMenu");
        Phone.key(Phone.DOWN);
        assertEquals(1, options.cursorIndex);
        // The right soft key, labelled cancel, closes the options menu without leaving the name
        // screen.
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(((Boolean) Phone.field(names, "menuOpen")).booleanValue());
        assertSame(names, Phone.screen());

        // The first entry is OK, run with FIRE; the last is back, run with the left soft key.
        Phone.key(Phone.LEFT_SOFT, Phone.FIRE);
        // Option 0, OK, leads from the name screen to the intro screen.
        Phone.await(IntroScreen.class, 1000);
        Phone.mainMenu();
        Phone.key(Phone.FIRE);
        Phone.await(NameScreen.class, 1000);
        // A typed letter comes first, so the options menu is then used on a name screen that
        // already has input.
        Phone.key('2');
        // The left soft key opens the options, two DOWN presses reach back, and the second left
        // soft key runs it, which returns to the main menu.
        Phone.key(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.LEFT_SOFT);
        Phone.await(MainMenu.class, 1000);
    }

    @Test
    public void f_commandsGoToTheSoftKeysOrTheOptionsMenuByTypeAndPriority() throws Exception {
        // Only start is needed: the command screen is built here and never shown, so the main menu
        // plays no part.
        Phone.start();
        final ItemMenu screen = new ItemMenu("commands", AppState.infoStyle);
        final LabeledCommand one = new LabeledCommand("one", Command.ITEM, 5);
        final LabeledCommand back = new LabeledCommand("back", Command.BACK, 5);
        final LabeledCommand two = new LabeledCommand("two", Command.ITEM, 1);
        final LabeledCommand cancel = new LabeledCommand("cancel", Command.CANCEL, 1);
        final LabeledCommand stop = new LabeledCommand("stop", Command.STOP, 9);

        // A single ITEM command goes straight onto the left soft key.
        screen.addCommand(one);
        assertSame(one, Phone.field(screen, "leftCommand"));
        screen.addCommand(back);
        assertSame(back, Phone.field(screen, "rightCommand"));
        // A second option command turns the left soft key into "options", sorted by priority.
        screen.addCommand(two);
        assertNull(Phone.field(screen, "leftCommand"));
        assertEquals("options", Phone.field(screen, "leftLabel"));
        // A cancel that outranks back takes the right soft key and pushes back into the options.
        screen.addCommand(cancel);
        assertSame(cancel, Phone.field(screen, "rightCommand"));
        screen.addCommand(stop);
        // The option list reads in ascending priority, 1, 5, 5, 9; the options helper also checks
        // that the command list matches the menu entry by entry.
        assertEquals("two one back stop", options(screen));

        // Removing the right command promotes the first back or cancel command of the options.
        screen.removeCommand(cancel);
        assertSame(back, Phone.field(screen, "rightCommand"));
        assertEquals("back", Phone.field(screen, "rightLabel"));
        assertEquals("two one stop", options(screen));

        // A removed cancel command no longer runs on a repeated clear key.
        final ItemList ran = new ItemList();
        // The listener records every command it receives, so ran counts the commands that actually
        // ran.
        screen.setListener((cmd, shown) -> ran.add(cmd));
        screen.onKeyRepeated(Phone.CLEAR);
        // A size of 0 means the repeated CLEAR ran no command at all, not even back, which now
        // holds the right soft key.
        assertEquals(0, ran.size);
    }

    @Test
    public void g_aSingleChoiceGroupKeepsItsLabelAndItsPreselectedEntry() throws Exception {
        Phone.start();
        final MenuEntry first = new MenuEntry("one", null, 1, AppState.menuItemStyle);
        first.setSelected(true);
        final ChoiceGroup group = new ChoiceGroup("Choose", 1, new MenuEntry[] {first}, AppState.menuStyle, false);
        // Building the group keeps the entry that was selected beforehand, so the selected index
        // is 0, and the group label becomes the decoration's text.
        assertTrue(first.selected);
        assertEquals(0, group.getSelectedIndex());
        assertEquals("Choose", ((TextItem) Phone.field(group, "decoration")).getText());
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        Phone.mainMenu();
        assertFalse(Phone.destroyed());
        // The right soft key is labelled Exit on the main menu; after it, the emulator no longer
        // has a context for the MIDlet.
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(Phone.destroyed());
    }

    /** The labels of the option menu, checked against the command list it must match. */
    private static String options(final Screen screen) throws Exception {
        // Both lists are private, so they are read through reflection.
        final ItemGroup menu = (ItemGroup) Phone.field(screen, "optionMenu");
        final ItemList commands = (ItemList) Phone.field(screen, "commandList");
        final StringBuffer labels = new StringBuffer();
        for (int i = 0; i < menu.size(); ++i) {
            final String label = ((MenuEntry) menu.itemAt(i)).getLabel();
            // Labels are compared index by index; the size check after the loop also catches a
            // command list longer than the menu.
            assertEquals(label, ((LabeledCommand) commands.get(i)).getLabel());
            labels.append(i == 0 ? "" : " ").append(label);
        }
        assertEquals(commands.size, menu.size());
        return labels.toString();
    }
}
