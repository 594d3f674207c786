/*
 * Types into the name screen's text input with simulated keypad presses and checks multi-tap
 * letter cycling, the commit of a pending letter after one second, the '#' cycle through capital,
 * upper case, digits and lower case, deletion at the caret, length limits, a numeric password
 * field and the edit dialog's OK and cancel. Each test reaches a new name screen through field(),
 * which opens the main menu and presses FIRE. The pending helper reads the private currentChar,
 * which these tests treat as '|' when no letter is waiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class NameScreenTest {
    private static final int HASH = '#';

    /** A new name screen, reached from the main menu. */
    private static TextInput field() throws Exception {
        Phone.mainMenu();
        Phone.key(Phone.FIRE);
        return Phone.await(NameScreen.class, 1000).nameInput;
    }

    private static boolean pending(final TextInput field) throws Exception {
        // A currentChar other than '|' means a letter is shown but not yet committed.
        return ((Character) Phone.field(field, "currentChar")).charValue() != '|';
    }

    @Test
    public void aNameTypedWithTheKeypadReachesTheFieldAndOkOpensTheScan() throws Exception {
        final TextInput field = field();
        // '#' gives one capital; a pending letter is committed by another key or after a second.
        Phone.key(HASH, '2', '6', '6');
        // Without the pause, the next '6' would keep cycling the same 'n'; waiting over a second
        // commits it, so "66" starts a new 'n'.
        Thread.sleep(1300);
        Phone.key('6', '6', '3');
        // fix the wrong last letter with the clear key
        Phone.key(Phone.CLEAR, '2');
        assertEquals("Anna", field.getText());
        // The left soft key opens the options and FIRE runs OK, the first entry; the text must
        // survive the move to the intro screen.
        Phone.key(Phone.LEFT_SOFT, Phone.FIRE);
        Phone.await(IntroScreen.class, 1000);
        assertEquals("Anna", field.getText());
    }

    @Test
    public void pendingLettersCycleAndCommitAfterOneSecond() throws Exception {
        final TextInput field = field();
        // The cycle on key 5 is j, k, l, 5, so the fifth press lands on 'j' again and stays
        // pending.
        Phone.key('5', '5', '5', '5', '5');
        // "jkl5" has four characters: the fifth press is back at 'j'
        assertEquals("j", field.getText());
        assertTrue(pending(field));
        Thread.sleep(1300);
        assertFalse(pending(field));
        Phone.key('5');
        // After the commit, another '5' starts a new letter instead of cycling, which gives "jj".
        assertEquals("jj", field.getText());
    }

    @Test
    public void hashStepsThroughCapitalUpperCaseAndDigits() throws Exception {
        final TextInput field = field();
        // one capital, then lower case again
        Phone.key(HASH, '4', '4');
        Thread.sleep(1300);
        // upper case, digits, and back to lower case
        Phone.key(HASH, HASH, '4', '2');
        Phone.key(HASH, '7', '7');
        Phone.key(HASH, '2');
        assertEquals("HGA77a", field.getText());
    }

    @Test
    public void clearDeletesBeforeTheCaretAndNothingAtTheStart() throws Exception {
        final TextInput field = field();
        // Three '#' presses step from lower case to digits, so the keys type "123".
        Phone.key(HASH, HASH, HASH, '1', '2', '3');
        assertEquals("123", field.getText());
        // Three LEFT presses put the caret before '1', so CLEAR there deletes nothing.
        Phone.key(Phone.LEFT, Phone.LEFT, Phone.LEFT);
        Phone.key(Phone.CLEAR);
        assertEquals("123", field.getText());
        // Two RIGHT presses put the caret after '2', so CLEAR removes it and leaves "13".
        Phone.key(Phone.RIGHT, Phone.RIGHT, Phone.CLEAR);
        assertEquals("13", field.getText());
    }

    @Test
    public void aFieldKeepsTheSizeAndConstraintsItIsMadeWith() throws Exception {
        Phone.start();
        final ItemMenu screen = new ItemMenu("pin", AppState.infoStyle);
        // The field allows 4 characters and is NUMERIC and PASSWORD, so the fifth digit is
        // dropped.
        final TextInput pin = new TextInput("Pin", null, 4, TextField.NUMERIC | TextField.PASSWORD);
        screen.appendItem(pin, null);
        // The screen is switched on the event thread, the same thread that handles the key events.
        Phone.onEventThread(() -> AppState.canvas.setCurrentScreen(screen));
        Phone.key('1', '2', '3', '4', '5');
        assertEquals("1234", pin.getText());
        // The private text field holds the masked display, one '*' per digit, while getText
        // returns the real digits.
        assertEquals("****", Phone.field(pin, "text"));
    }

    @Test
    public void theEditDialogTakesItsTextOnOkAndGivesItBackOnCancel() throws Exception {
        final TextInput field = field();
        final Object names = Phone.screen();
        // Digit mode types "42" before the input mode is changed.
        Phone.key(HASH, HASH, HASH, '4', '2');
        // input mode 4 hands every other key to the phone's own editor
        Phone.setField(field, "inputMode", Integer.valueOf(4));
        Phone.key('5');
        final EditDialog dialog = (EditDialog) Phone.field(field, "editDialog");
        // The '5' opens the edit dialog holding the current text, "42", and is not added to it.
        assertEquals("42", dialog.getString());
        // The dialog's private listener is taken so that OK and cancel can be sent straight to it,
        // bypassing the phone's own editor.
        final CommandListener router = (CommandListener) Phone.field(dialog, "listener");
        dialog.setString("Anna");
        // OK copies the dialog's string into the field and shows the name screen again.
        Phone.onEventThread(() -> router.commandAction(AppState.okCommand, dialog));
        assertEquals("Anna", field.getText());
        assertSame(names, Phone.screen());
        dialog.setString("Bob");
        Phone.onEventThread(() -> router.commandAction(AppState.cancelCommand, dialog));
        assertEquals("Anna", field.getText());
        // Cancel leaves the field as it was and resets the dialog to the field's text.
        assertEquals("Anna", dialog.getString());
    }

    @Test
    public void theNameTakesThirtyCharactersAtMost() throws Exception {
        final TextInput field = field();
        Phone.key(HASH, HASH, HASH);
        for (int i = 0; i < 35; ++i) {
            // For i from 0 to 34, '0' + i % 10 gives the digits '0' to '9' over and over, 35 in
            // all.
            Phone.key('0' + i % 10);
        }
        // Only the first 30 digits are kept; the last five are dropped.
        assertEquals("012345678901234567890123456789", field.getText());
    }
}
