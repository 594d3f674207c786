/*
 * A multi-tap text entry field for keypad phones that edits its text in place on the canvas. Each
 * digit key cycles through a table of characters. The character being cycled stays pending, shown
 * inverted at the caret, until blinkCursor commits it after a second without presses, or another
 * key, navigation or hiding commits it. Every text change passes through updateText, which masks
 * passwords, keeps the caret in range, shows or hides the delete command and then calls setText.
 * layoutContent splits the text into lines and, through setLine, finds the caret's line, offset
 * and pixel position, which the key handlers then keep in step. Key handling and the blink timer
 * share state under one lock object.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Key codes 48 to 57 are the digit keys, 42 is star, 35 is hash and -8 is taken as backspace. Game
 * actions 1, 6, 2, 5 and 8 are up, down, left, right and fire, as defined by Canvas.
 */
public final class TextInput extends TextItem implements Listener, ActionHandler {
    /**
     * Soft-key commands that this field handles itself in notifyCommand.
     */
    private static LabeledCommand clearCommand;
    private static LabeledCommand deleteCommand;
    /**
     * Maximum number of characters, taken from the size constructor argument.
     */
    private int maxSize;
    /**
     * Raw constraint bits: the low 16 bits pick the mode and the higher bits set password,
     * read-only and capitalization behaviour.
     */
    private int flags;
    /**
     * Sentinel for "no pending character". currentChar equals it whenever no multi-tap character
     * is being cycled.
     */
    private char noChar;
    /**
     * Multi-tap character currently shown under the cursor. It is already in the text, but the
     * caret has not yet moved past it.
     */
    private char currentChar;
    private boolean cursorVisible;
    /**
     * Time of the last cursor toggle. blinkCursor flips the cursor once more than 500 ms have
     * passed since this time.
     */
    private long lastBlinkTime;
    private String label;
    /**
     * Unmasked text in password mode, while the inherited text field holds one asterisk per
     * character.
     */
    private String realText;
    private boolean passwordMode;
    private Listener textListener;
    /**
     * 0 lowercase, 1 capitalize the next character then fall back to 0, 2 uppercase, 3 digits.
     * Hash cycles through these in keyReleased.
     */
    private int inputMode;
    /**
     * True between press and release, so blinkCursor does not commit a pending character while its
     * key is down.
     */
    private boolean keyHeld;
    /**
     * When set, the next multi-tap character is uppercased.
     */
    private boolean shiftPending;
    /**
     * Wrapped lines with the whitespace the wrapper dropped put back, so their lengths add up to
     * the text length and caret arithmetic works on them.
     */
    private String[] lines;
    /**
     * The entry of lines holding the caret, as last passed to setLine.
     */
    private String currentLine;
    /**
     * Caret index into the whole text. lineIndex and lineOffset give the same position as a line
     * and column.
     */
    private int caretPos;
    private int lineOffset;
    private int lineIndex;
    /**
     * Width used to shift the cursor when the text is centered or right-aligned. It is either the
     * caret width at line end or the full line width.
     */
    private int lineWidthTail;
    /**
     * Pixel offset of the caret inside the content area. caretY is always lineIndex times
     * lineHeight.
     */
    private int caretX;
    private int caretY;
    /**
     * Width of the pending character, used both for the cursor box and to advance caretX on
     * commit.
     */
    private int charWidth;
    /**
     * Key code and time of the last multi-tap press. A repeat of the same key on a pending
     * character advances cycleIndex in that key's table.
     */
    private int lastKey;
    private long lastKeyTime;
    private int cycleIndex;
    private static String punctuationChars;
    private static String keys2;
    private static String keys3;
    private static String keys4;
    private static String keys5;
    private static String keys6;
    private static String keys7;
    private static String keys8;
    private static String keys9;
    private static String keyZero;
    private static String symbolChars;
    private static String nullKeys;
    /**
     * Per-digit character tables indexed by key code minus 48.
     */
    private static String[] keyTables;
    private static final String[] emailKeyTables;
    /**
     * Table set in use: keyTables normally, emailKeyTables for mode 1.
     */
    private String[] keyMap;
    /**
     * True for modes 2, 3 and 5. Digits go straight in and multi-tap is skipped.
     */
    private boolean numericOnly;
    private boolean decimalAllowed;
    /**
     * Enables the e-mail character rules in isAllowedChar.
     */
    private boolean filterEnabled;
    private boolean specialMode;
    private int lineHeight;
    /**
     * Guards key handling and blinkCursor against each other.
     */
    private Object lock;
    /**
     * Number of backspace repeats while held. blinkCursor deletes a word on each third repeat and
     * clears all text from nine.
     */
    private long holdCount;
    /**
     * Separates addresses in a list, so isAllowedChar checks only the address that holds the
     * caret.
     */
    private char separatorChar;
    private EditDialog editDialog;
    private boolean cursorEnabled;
    private boolean readOnly;
    private boolean unusedFlag;
    /**
     * Result of the last keyPressed, reported again by keyReleased so the release of a consumed
     * key is not passed on.
     */
    private boolean handled;
    /**
     * Screen to return to when the edit dialog closes.
     */
    private Screen savedScreen;
    private int scrollX;
    private int scrollY;
    private Style cursorStyle;

    public TextInput(String label, String text, int size, int constraints) {
        this(label, text, size, constraints, null);
    }

    /**
     * Returns the unmasked text, or "" when there is none, so callers never get null.
     */
    public final String getText() {
        String result = "";
        if (this.passwordMode) {
            if (this.realText == null) {
                return "";
            }
            return this.realText;
        }
        if (this.text == null) {
            return result;
        }
        return this.text;
    }

    /**
     * Replaces the text and keeps caret, dialog copy and delete command consistent with it. A null
     * value resets all caret state to zero.
     */
    private void updateText(String newText) {
        if (this.editDialog != null) {
            this.editDialog.setString(newText);
        }
        // password fields display one asterisk per character
        if (this.passwordMode) {
            this.realText = newText;
            if (newText != null) {
                int length = newText.length();
                StringBuffer buffer = new StringBuffer(length);
                int i = 0;
                while (i < length) {
                    i++;
                    buffer.append('*');
                }
                newText = buffer.toString();
            }
        }
        if (newText == null) {
            this.caretX = 0;
            this.lineIndex = 0;
            this.lineOffset = 0;
            this.caretPos = 0;
            // Moves the caret to the end when the field was empty with the caret at 0, when the
            // caret lies past the new text, or when the text grew by more than one character. For
            // example, "ab" becoming "abcde" puts the caret at 5.
            this.caretY = 0;
        } else if ((this.caretPos == 0 && (this.text == null || this.text.length() == 0)) || this.caretPos > newText.length() || (this.text != null && newText != null && newText.length() > this.text.length() + 1)) {
            this.caretPos = newText.length();
        }
        if (this.shown) {
            // Runs before setText, so updateDelete still sees the old text in this.text.
            updateDelete(newText);
        }
        setText(newText);
        // In capitalize-next mode, emptying the field arms the capital letter again.
        if ((newText == null || newText.length() == 0) && this.inputMode == 1) {
            this.shiftPending = true;
        }
    }

    /**
     * Removes delete when there is no text, or when the caret is at 0 with nothing pending. Adds
     * it when the old text was empty or the caret is at 1. Otherwise it leaves the command as it
     * is. Read-only fields are never touched.
     */
    private void updateDelete(String str) {
        if (!this.readOnly) {
            if (str != null) {
                if (!(this.caretPos == 0 && this.currentChar == this.noChar)) {
                    if (this.text != null && this.text.length() != 0) {
                        if (this.caretPos != 1) {
                            return;
                        }
                    }
                    addCommand(deleteCommand);
                    return;
                }
            }
            removeCommand(deleteCommand);
        }
    }

    /**
     * Places the caret at a text index and, when focused with lines built, derives the line, the
     * column and the pixel position, then repaints.
     */
    private void setCaret(int index) {
        this.caretPos = index;
        if (this.focused && this.lines != null) {
            int lineIdx = 0;
            int offset = 0;
            int charCount = 0;
            for (int i = 0; i < this.wrappedLines.length; i++) {
                String s = this.lines[i];
                charCount += s.length();
                if (charCount >= index) {
                    lineIdx = i;
                    offset = s.length() - (charCount - index);
                    break;
                }
            }
            this.lineIndex = lineIdx;
            this.lineOffset = offset;
            String line = this.wrappedLines[lineIdx];
            if (this.lineOffset < line.length()) {
                // The pixel position is measured on the prefix of the wrapped line. A column at or
                // past the line's end measures the whole line.
                line = line.substring(0, this.lineOffset);
            }
            if (this.passwordMode) {
                // In password mode each character is drawn as '*', so width is the asterisk width
                // times the character count.
                this.caretX = measureString("*") * line.length();
            } else {
                this.caretX = measureString(line);
            }
            this.scrollY = this.lineIndex * this.lineHeight;
            this.caretY = this.scrollY;
            requestRepaint();
        }
    }

    /**
     * Draws the text and then, when editable, shown and in the visible blink phase, the cursor.
     */
    protected final void paintContent(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        super.paintContent(x, y, leftBorder, rightBorder, g);
        if (!this.readOnly && this.shown) {
            int availWidth = rightBorder - leftBorder;
            super.paintContent(x, y, leftBorder, rightBorder, g);
            if (this.cursorVisible) {
                int cursorX;
                g.setColor(this.color);
                if (this.centered || this.rightAligned) {
                    if (this.centered) {
                        // Centered lines start at half the spare width. For example, availWidth
                        // 100 with lineWidthTail 40 and caretX 10 places the cursor at x + 30 +
                        // 10.
                        cursorX = x + ((availWidth - this.lineWidthTail) >> 1) + this.caretX;
                    } else {
                        cursorX = rightBorder - this.lineWidthTail + this.caretX;
                    }
                } else {
                    cursorX = x + this.caretX;
                }
                int cursorY = y + this.caretY;
                // A pending character is drawn as a filled box of its width with the character in
                // the inverted colour on top.
                if (this.currentChar != this.noChar) {
                    int charW = this.charWidth;
                    if (this.passwordMode) {
                        int i = measureChar('*');
                        // Masked text uses the asterisk width when that is wider, so the box
                        // covers the drawn '*'.
                        if (i > charW) {
                            charW = i;
                        }
                    }
                    g.fillRect(cursorX, cursorY, charW, getFontHeight());
                    g.setColor(ColorUtil.invert(g.getColor()));
                    if (this.cursorStyle == null) {
                        g.drawChar(this.currentChar, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
                        return;
                    } else {
                        g.drawChar(this.currentChar, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
                        return;
                    }
                } else {
                    // With nothing pending, the cursor is a vertical line two pixels shorter than
                    // the font height.
                    g.drawLine(cursorX, cursorY, cursorX, (cursorY + getFontHeight()) - 2);
                    return;
                }
            }
        }
    }

    /**
     * After the superclass wraps the text, rebuilds lines and finds where caretPos lies in them.
     */
    protected final void layoutContent(int availWidth, int availHeight, int padding) {
        this.savedScreen = getOwner();
        super.layoutContent(availWidth, availHeight, padding);
        if (this.font == null) {
            this.font = Font.getDefaultFont();
        }
        // Keeps the field at least one font line high.
        if (this.minHeight < getFontHeight()) {
            this.minHeight = getFontHeight();
        }
        this.lineHeight = getFontHeight() + this.lineSpacing;
        // Without wrapped lines or text, every caret value goes back to the start.
        if (this.wrappedLines == null || this.text.length() == 0) {
            this.caretY = 0;
            this.caretPos = 0;
            this.caretX = 0;
            this.lineOffset = 0;
            this.lineIndex = 0;
            this.currentLine = "";
            this.lines = null;
        } else {
            String[] newLines;
            int lineCount = this.wrappedLines.length;
            int textLength = this.text.length();
            // Reuses the previous array when the line count has not changed.
            if (this.lines == null || this.lines.length != lineCount) {
                newLines = new String[lineCount];
            } else {
                newLines = this.lines;
            }
            boolean found = false;
            int pos = this.caretPos;
            int totalLength = 0;
            for (int li = 0; li < lineCount; li++) {
                String line = this.wrappedLines[li];
                totalLength += line.length();
                // keep the whitespace the wrapper dropped at the end of the line
                if (totalLength < textLength) {
                    char ch = this.text.charAt(totalLength);
                    if (ch == ' ' || ch == '\t' || ch == '\n') {
                        line = new StringBuffer().append(line).append(ch).toString();
                        totalLength++;
                    }
                }
                newLines[li] = line;
                if (!found && (totalLength > pos || (totalLength == pos && li == lineCount - 1))) {
                    this.lineIndex = li;
                    setLine(line, line.length() - (totalLength - pos));
                    this.caretY = this.lineIndex * this.lineHeight;
                    found = true;
                }
            }
            this.lines = newLines;
            // If no line held the caret, it is moved to the end of the first line, before any
            // trailing newline, and caretPos is set from that column.
            if (!found) {
                this.lineIndex = 0;
                String line = this.lines[this.lineIndex];
                int lineLen = line.length();
                if (lineLen > 0 && line.charAt(lineLen - 1) == '\n') {
                    line = line.substring(0, lineLen - 1);
                }
                setLine(line, lineLen);
                this.caretPos = this.lineOffset;
                this.caretY = 0;
                StringBuffer buffer = new StringBuffer();
                String[] strArr = this.wrappedLines;
                strArr[0] = buffer.append(strArr[0]).append(" ").toString();
            }
        }
        this.scrollX = 0;
        this.scrollY = this.caretY;
        // The reported content is one line high. caretY and scrollY tell where the caret line is.
        this.contentWidth = this.availWidth;
        this.contentHeight = this.lineHeight;
        this.savedScreen = getOwner();
        // Asks an enclosing group to lay this item out again after its size may have changed.
        if (this.shown && (this.parent instanceof ItemGroup)) {
            ((ItemGroup) this.parent).layoutItem(0, this, 0);
        }
    }

    /**
     * Makes newLine the caret line, with the column clamped to its length, and computes caretX
     * from the text before that column.
     */
    private void setLine(String newLine, int i) {
        this.currentLine = newLine;
        int lineLen = newLine.length();
        if (i > lineLen) {
            i = lineLen;
        }
        this.lineOffset = i;
        boolean trailingNewline = lineLen > 0 && newLine.charAt(lineLen + -1) == '\n';
        boolean atEnd = false;
        String s;
        // A column at the end, or just before a trailing newline, counts as end of line. The
        // newline is then left out of the measured text. For example, "abc\n" at column 3 measures
        // "abc".
        if (i == lineLen || (trailingNewline && i == lineLen - 1)) {
            atEnd = true;
            if (trailingNewline) {
                s = newLine.substring(0, lineLen - 1);
            } else {
                s = newLine;
            }
        } else {
            s = newLine.substring(0, i);
        }
        if (this.passwordMode) {
            this.caretX = measureString("*") * s.length();
        } else {
            this.caretX = measureString(s);
        }
        if (this.centered || this.rightAligned) {
            // At end of line the caret width already equals the line width. Otherwise the whole
            // line is measured for alignment.
            if (atEnd) {
                this.lineWidthTail = this.caretX;
            } else {
                this.lineWidthTail = measureString(newLine);
            }
        }
    }

    public final void setStyle(Style style) {
        super.setStyle(style);
        if (this.font == null) {
            this.font = Font.getDefaultFont();
        }
    }

    public final void applyStyle(Style style, boolean flagValue) {
        super.applyStyle(style, flagValue);
    }

    // in e-mail mode, checks whether the character may be typed at the given position
    private boolean isAllowedChar(char c, int i, String str) {
        if (!this.filterEnabled) {
            return true;
        }
        char lc = Character.toLowerCase(c);
        boolean result = (c >= '0' && c <= '9') || (lc >= 'a' && lc <= 'z');
        if (result) {
            return result;
        }
        boolean isEmail = true;
        String s = str;
        int fIdx = -1;
        // The position is taken from caretPos, not from the i argument.
        int len = this.caretPos;
        if (s != null) {
            int semiIdx;
            // Narrows the text to the address that contains the caret. For example, "a@b;cd" with
            // the caret at 6 leaves s = "cd" and len = 2.
            while ((semiIdx = s.indexOf(this.separatorChar)) != -1) {
                if (semiIdx >= len) {
                    s = s.substring(0, semiIdx);
                    break;
                } else {
                    s = s.substring(semiIdx + 1);
                    len -= semiIdx + 1;
                }
            }
            fIdx = s.indexOf('@');
            // An '@' before the caret means the caret is in the domain part.
            if (fIdx != -1 && fIdx < len) {
                isEmail = false;
            } else {
                isEmail = true;
            }
        }
        if (isEmail) {
            boolean atTheBegining;
            if (s != null && len != 0) {
                atTheBegining = false;
            } else {
                atTheBegining = true;
            }
            // Before any '@', only the listed specials pass. A '.' or '@' is refused at the start,
            // and an '@' is refused when another one already follows the caret.
            boolean specialChar = ".-_@!#$%&'*+/=?^`{|}~".indexOf(c) != -1;
            boolean dotAtBegining = specialChar && c == '.' && atTheBegining;
            boolean dupAt = fIdx != -1 && c == '@' && fIdx != len;
            return (dupAt || dotAtBegining || !specialChar || (c == '@' && atTheBegining)) ? false : true;
        }
        // After the '@', only '.', '_' and '-' are allowed among non-alphanumerics.
        return "._-".indexOf(c) != -1;
    }

    /**
     * Accepts the pending character by moving the caret past it. The character is already in the
     * text from insertChar.
     */
    private void commitPendingChar() {
        String str;
        if (this.passwordMode) {
            str = this.realText;
        } else {
            str = this.text;
        }
        char ch = this.currentChar;
        if (isAllowedChar(ch, this.caretPos, str)) {
            this.currentChar = this.noChar;
            this.caretPos++;
            this.lineOffset++;
            if (this.passwordMode) {
                this.caretX += measureString("*");
            } else {
                this.caretX += this.charWidth;
            }
            // Capitals are armed again after a space typed while in capitalize mode or with shift
            // pending. They are also armed after a '.' unless e-mail rules, mode 4 or constraint
            // bit 4194304 apply.
            if (((this.inputMode != 1 && !this.shiftPending) || ch != ' ') && (ch != '.' || this.filterEnabled || this.specialMode || (this.flags & 4194304) == 4194304)) {
                this.shiftPending = false;
            } else {
                this.shiftPending = true;
            }
            if (this.inputMode == 1) {
                this.inputMode = 0;
            }
        }
    }

    /**
     * When overwrite is true, ch is inserted before the caret and the text grows. When false, ch
     * replaces the character at the caret, which is how cycling swaps the pending character.
     * advance moves the caret past ch.
     */
    private void insertChar(char ch, boolean overwrite, boolean advance) {
        String newText;
        // The size limit is checked only when inserting. A replacement keeps the length the same.
        if (overwrite && this.text != null && this.text.length() >= this.maxSize) {
            return;
        } else {
            String currentText = getText();
            int currentCaret = this.caretPos;
            if (isAllowedChar(ch, currentCaret, currentText)) {
                if (currentText == null || currentText.length() == 0) {
                    newText = new StringBuffer().append("").append(ch).toString();
                } else if (overwrite) {
                    StringBuffer sb = new StringBuffer(currentText.length() + 1);
                    sb.append(currentText.substring(0, currentCaret)).append(ch);
                    if (currentCaret < currentText.length()) {
                        sb.append(currentText.substring(currentCaret));
                    }
                    newText = sb.toString();
                } else {
                    StringBuffer sb2 = new StringBuffer(currentText.length());
                    sb2.append(currentText.substring(0, currentCaret)).append(ch);
                    // Replacement. For example, "abc" with the caret at 1 and 'x' gives "axc".
                    if (currentCaret < currentText.length() - 1) {
                        sb2.append(currentText.substring(this.caretPos + 1));
                    }
                    newText = sb2.toString();
                }
                if (advance) {
                    this.caretPos++;
                    this.lineOffset++;
                    if (((this.inputMode != 1 && !this.shiftPending) || ch != ' ') && (ch != '.' || this.filterEnabled || this.specialMode)) {
                        this.shiftPending = false;
                    } else {
                        this.shiftPending = true;
                    }
                    if (this.inputMode == 1) {
                        this.inputMode = 0;
                    }
                    this.currentChar = this.noChar;
                }
                updateText(newText);
                // updateText moves the caret to the end when the field was empty. This puts it
                // back on the single pending character.
                if (!advance && newText.length() == 1) {
                    this.caretPos = 0;
                }
            }
        }
    }

    public final void update(long tickTime, BoundingBox source) {
        super.update(tickTime, source);
    }

    /**
     * Called periodically. It commits an idle pending character, carries out held-backspace
     * deletions and toggles the cursor. It returns true only when the cursor changed and needs a
     * repaint.
     */
    public final boolean blinkCursor() {
        if (!this.shown) {
            return false;
        }
        long now = System.currentTimeMillis();
        synchronized (this.lock) {
            if (this.currentChar != this.noChar) {
                // The pending character is committed once its key is up and 1000 ms have passed
                // since the last press.
                if (!this.keyHeld && now - this.lastKeyTime >= 1000) {
                    commitPendingChar();
                }
            } else if (this.keyHeld && this.holdCount != 0 && this.holdCount % 3 == 0) {
                // holding delete removes a word, and after longer the whole text
                if (this.text != null && this.caretPos > 0) {
                    int len;
                    if (this.holdCount >= 9) {
                        if (this.text == null || this.text.length() <= 0) {
                            len = 0;
                        } else {
                            len = 1;
                        }
                        if (len != 0) {
                            updateText((String) null);
                        }
                    } else if (this.caretPos > 0) {
                        String text = getText();
                        int wordStart = this.caretPos - 1;
                        // Scans back from before the caret to a space or the start. For example,
                        // "foo bar" with the caret at 7 stops at 3 and leaves "foo". updateText
                        // then clamps the caret to 3.
                        while (text.charAt(wordStart) != ' ' && wordStart > 0) {
                            wordStart--;
                        }
                        updateText(new StringBuffer().append(text.substring(0, wordStart)).append(text.substring(this.caretPos)).toString());
                    }
                }
            }
        }
        // The cursor toggles every 500 ms, and only for editable fields with the cursor enabled.
        if (!(!this.cursorEnabled || this.readOnly) && now - this.lastBlinkTime > 500) {
            this.lastBlinkTime = now;
            this.cursorVisible = !this.cursorVisible;
            return true;
        }
        return false;
    }

    /**
     * Handles a key in place and returns whether it was consumed. In mode 4, keys other than hash
     * open the edit dialog instead.
     */
    protected final boolean keyPressed(int keyCode, int gameAction) {
        boolean handledEvent;
        this.handled = false;
        if (this.inputMode == 4) {
            // In mode 4, pure navigation and soft keys are left to the screen. Digits that map to
            // the same game action still get through.
            if ((gameAction == 1 && keyCode != 50) || (gameAction == 6 && keyCode != 56) || (gameAction == 2 && keyCode != 52) || (gameAction == 5 && keyCode != 54) || (gameAction == 8 && keyCode != 53)) {
                return false;
            }
            if (MainCanvas.isLeftSoftKey(keyCode, gameAction) || MainCanvas.isRightSoftKey(keyCode, gameAction)) {
                return false;
            }
        }
        this.keyHeld = true;
        if (this.inputMode != 4 || keyCode == 35) {
            synchronized (this.lock) {
                if (this.readOnly) {
                    return false;
                }
                handledEvent = false;
                if (keyCode == -8) {
                    handledEvent = handleBackspace();
                }
                if (!handledEvent && keyCode != 35) {
                    int textLength = this.text == null ? 0 : this.text.length();
                    typing:
                    {
                        if (this.inputMode == 3 && !this.readOnly) {
                            // Number mode: each digit goes in at once and the caret advances.
                            if (keyCode >= 48 && keyCode <= 57) {
                                if (textLength < this.maxSize) {
                                    insertChar(Integer.toString(keyCode - 48).charAt(0), true, true);
                                }
                                handledEvent = true;
                                break typing;
                            }
                            // Adds one decimal point from the star key, at most once per text.
                            if (this.decimalAllowed && textLength < this.maxSize && (keyCode == 35 || keyCode == 42) && (this.text == null || this.text.indexOf(46) == -1)) {
                                insertChar('.', true, true);
                                handledEvent = true;
                                break typing;
                            }
                        }
                        // multi-tap entry: repeated presses of a key cycle through its characters
                        if (!this.numericOnly && !this.readOnly && ((textLength < this.maxSize || (textLength == this.maxSize && this.currentChar != this.noChar && keyCode == this.lastKey)) && ((keyCode >= 48 && keyCode <= 57) || keyCode == 35 || keyCode == 42))) {
                            String chars;
                            if (keyCode == 35) {
                                chars = null;
                            } else if (keyCode == 42) {
                                chars = symbolChars;
                            } else {
                                chars = this.keyMap[keyCode - 48];
                            }
                            if (chars != null && chars.length() != 0) {
                                this.lastKeyTime = System.currentTimeMillis();
                                int charTableLen = chars.length();
                                boolean newChar = false;
                                // A new key, or no pending character, commits any pending one and
                                // starts the table at index 0. The same key advances and wraps.
                                // For example, pressing 2 four times gives a, b, c, 2.
                                if (keyCode != this.lastKey || this.currentChar == this.noChar) {
                                    if (this.currentChar != this.noChar) {
                                        commitPendingChar();
                                        if (textLength + 1 > this.maxSize) {
                                            handledEvent = true;
                                            break typing;
                                        }
                                    }
                                    newChar = true;
                                    this.cycleIndex = 0;
                                    this.lastKey = keyCode;
                                } else {
                                    this.cycleIndex++;
                                    if (this.cycleIndex >= charTableLen) {
                                        this.cycleIndex = 0;
                                    }
                                }
                                char typed = chars.charAt(this.cycleIndex);
                                // Uppercase mode, or a pending shift, capitalizes the chosen
                                // character.
                                if (this.inputMode == 2 || this.shiftPending) {
                                    typed = Character.toUpperCase(typed);
                                }
                                this.charWidth = measureChar(typed);
                                this.currentChar = typed;
                                // A table with a single character has nothing to cycle, so the
                                // character is inserted and committed at once.
                                if (charTableLen == 1) {
                                    insertChar(typed, true, true);
                                } else {
                                    insertChar(typed, newChar, false);
                                }
                                handledEvent = true;
                            }
                        }
                    }
                }
                if ((gameAction == 1 || gameAction == 6 || gameAction == 2 || gameAction == 5 || gameAction == 8) && !handledEvent) {
                    boolean moved;
                    if (this.lines != null) {
                        char pendingChar = this.currentChar;
                        boolean pending = pendingChar != this.noChar;
                        // Committing first makes the moves below work on a text with no pending
                        // character.
                        if (pending) {
                            commitPendingChar();
                        }
                        if (Screen.isLeftSoftKey(keyCode, gameAction) && this.defaultCommand != null && this.listener != null) {
                            this.listener.notifyCommand(this.defaultCommand, this);
                            moved = true;
                        } else if (gameAction == 1 && keyCode != 50) {
                            // Up keeps the column, clamped to the line above. For example, from
                            // column 1 of "de" up to "abc " the caret moves back 1 + (4 - 1) = 4
                            // positions.
                            if (this.lineIndex != 0) {
                                this.lineIndex--;
                                this.caretY -= this.lineHeight;
                                this.scrollY = this.caretY;
                                String line = this.lines[this.lineIndex];
                                int oldOffset = this.lineOffset;
                                setLine(line, this.lineOffset);
                                this.caretPos -= oldOffset + (this.currentLine.length() - this.lineOffset);
                                this.scrollX = 0;
                                this.scrollY = this.lineIndex * this.lineHeight;
                                updateDelete(this.text);
                                moved = true;
                            } else {
                                moved = false;
                            }
                        } else if (gameAction == 6 && keyCode != 56) {
                            // Down adds the rest of the current line plus the new column. For
                            // example, from column 1 of "abc " the caret moves forward 3 + 1 = 4
                            // positions.
                            if (this.wrappedLines != null && this.lineIndex < this.wrappedLines.length - 1) {
                                int lineLen = this.currentLine.length();
                                this.lineIndex++;
                                this.caretY += this.lineHeight;
                                this.scrollY = this.caretY;
                                int rest = lineLen - this.lineOffset;
                                setLine(this.lines[this.lineIndex], this.lineOffset);
                                this.caretPos += rest + this.lineOffset;
                                this.scrollY = this.lineIndex * this.lineHeight;
                                updateDelete(this.text);
                                moved = true;
                            } else {
                                moved = false;
                            }
                        } else if (gameAction == 2 && keyCode != 52) {
                            int offset = this.lineOffset;
                            if (offset > 0) {
                                this.caretPos--;
                                offset--;
                                setLine(this.currentLine, offset);
                                updateDelete(this.text);
                                moved = true;
                            } else if (this.lineIndex > 0) {
                                this.lineIndex--;
                                String line = this.lines[this.lineIndex];
                                int lineLen = line.length();
                                if (line.charAt(lineLen - 1) == '\n') {
                                    this.caretPos--;
                                    lineLen--;
                                }
                                setLine(line, lineLen);
                                this.caretY -= this.lineHeight;
                                this.scrollY = this.caretY;
                                updateDelete(this.text);
                                moved = true;
                            } else {
                                moved = false;
                            }
                        } else if (gameAction == 5 && keyCode != 54) {
                            // The commit above already moved past the pending character, so that
                            // counts as the move.
                            if (pending) {
                                moved = true;
                            } else {
                                boolean atNewline = this.lineOffset < this.currentLine.length() && this.currentLine.charAt(this.lineOffset) == '\n';
                                if (this.lineOffset < this.currentLine.length() && !atNewline) {
                                    this.lineOffset++;
                                    this.caretPos++;
                                    setLine(this.currentLine, this.lineOffset);
                                    updateDelete(this.text);
                                    moved = true;
                                } else if (this.lineIndex < this.lines.length - 1) {
                                    this.lineIndex++;
                                    if (atNewline) {
                                        this.caretPos++;
                                    }
                                    this.currentLine = this.lines[this.lineIndex];
                                    if (pending) {
                                        if (this.passwordMode) {
                                            this.caretX = measureString("*");
                                        } else {
                                            this.caretX = measureString(String.valueOf(pendingChar));
                                        }
                                        this.lineOffset = 1;
                                    } else {
                                        setLine(this.currentLine, 0);
                                    }
                                    this.caretY += this.lineHeight;
                                    this.scrollY = this.caretY;
                                    updateDelete(this.text);
                                    moved = true;
                                } else if (pending) {
                                    if (this.passwordMode) {
                                        this.caretX += measureString("*");
                                    } else {
                                        this.caretX += this.charWidth;
                                    }
                                    this.lineOffset++;
                                    this.caretPos++;
                                    updateDelete(this.text);
                                    moved = true;
                                } else {
                                    moved = false;
                                }
                            }
                        } else {
                            moved = false;
                        }
                    } else {
                        moved = false;
                    }
                    handledEvent = moved;
                    // An unused left soft key still fires the default command.
                    if (!handledEvent && Screen.isLeftSoftKey(keyCode, gameAction) && this.defaultCommand != null) {
                        notifyCommand(this.defaultCommand);
                        handledEvent = true;
                    }
                }
                this.handled = handledEvent;
                return handledEvent;
            }
        }
        // edit the text in a full-screen dialog
        if (this.editDialog == null) {
            this.editDialog = new EditDialog(this.label, this.passwordMode ? this.realText : this.text, this.maxSize, this.flags);
            this.editDialog.addCommand(AppState.cancelCommand);
            if (!this.readOnly) {
                this.editDialog.addCommand(AppState.okCommand);
            }
            this.editDialog.setListener(this);
        }
        // The screen to return to is the root screen if set, otherwise the owner found earlier.
        if (AppState.rootScreen != null) {
            this.savedScreen = AppState.rootScreen;
        } else if (this.savedScreen == null) {
            this.savedScreen = getOwner();
        }
        AppState.canvas.setCurrentScreen(this.editDialog);
        return true;
    }

    /**
     * Returns false, leaving the key unhandled, when read-only or empty.
     */
    private boolean handleBackspace() {
        if (this.readOnly) {
            return false;
        }
        if (this.text == null || this.text.length() <= 0) {
            return false;
        }
        return deleteCurrentChar();
    }

    /**
     * Handles auto-repeat. Backspace only counts repeats here for blinkCursor.
     */
    protected final boolean keyRepeated(int keyCode, int gameAction) {
        String s;
        if (keyCode >= 48 && keyCode <= 57) {
            if (this.numericOnly || this.inputMode == 3) {
                // holding 0 at the start of a number turns the leading 0 into +
                if (keyCode == 48) {
                    // Holding 0 on a number that starts with a single 0 replaces it with '+'. For
                    // example, "0" becomes "+" with the caret still at 1.
                    if (this.inputMode == 3 && this.caretPos == 1 && this.text.charAt(0) == '0') {
                        s = getText();
                        if (s.length() > 0 && s.charAt(0) == '0') {
                            s = s.substring(1);
                        }
                        updateText(new StringBuffer().append("+").append(s).toString());
                        return true;
                    }
                }
                return false;
            }
            int textLength = this.text == null ? 0 : this.text.length();
            // In text modes, holding a digit replaces the pending character with the digit itself
            // without advancing.
            if (!this.readOnly && textLength <= this.maxSize) {
                this.lastKeyTime = System.currentTimeMillis();
                char c = Integer.toString(keyCode - 48).charAt(0);
                this.charWidth = measureChar(c);
                if (c != this.currentChar) {
                    this.currentChar = c;
                    insertChar(c, false, false);
                }
                return true;
            }
        }
        if (keyCode == -8 && this.caretPos > 0 && this.text != null) {
            this.holdCount++;
        }
        return false;
    }

    /**
     * Ends any hold. Hash changes the input mode here on release. Other keys report the result of
     * the press.
     */
    protected final boolean keyReleased(int keyCode, int gameAction) {
        this.keyHeld = false;
        this.holdCount = 0;
        boolean handledBackspace = keyCode == -8;
        if (keyCode != 35 || this.numericOnly || this.readOnly) {
            if (this.handled || handledBackspace) {
                return true;
            }
            return super.keyReleased(keyCode, gameAction);
        }
        boolean handledHash = false;
        // # cycles through the input modes
        if (keyCode == 35 && !this.numericOnly && !this.readOnly) {
            // Hash in mode 0 with a capital pending only clears the capital. Otherwise it moves to
            // the next mode, wrapping from 3 to 0.
            if (!this.shiftPending || this.inputMode != 0) {
                this.inputMode++;
            } else {
                this.shiftPending = false;
            }
            if (this.inputMode > 3) {
                this.inputMode = 0;
            }
            if (this.currentChar != this.noChar) {
                commitPendingChar();
            }
            if (this.inputMode == 1) {
                this.shiftPending = true;
            } else {
                this.shiftPending = false;
            }
            handledHash = true;
        }
        if (handledHash || handledBackspace) {
            return true;
        }
        return false;
    }

    /**
     * With a character pending, deletes that character and the caret stays. Otherwise deletes the
     * character before the caret and steps back. For example, "abc" with the caret at 2 gives "ac"
     * with the caret at 1.
     */
    private synchronized boolean deleteCurrentChar() {
        String base;
        if (this.passwordMode) {
            base = this.realText;
        } else {
            base = this.text;
        }
        int charPosition = this.caretPos;
        if (this.currentChar != this.noChar) {
            String modifiedBase = new StringBuffer().append(base.substring(0, charPosition)).append(base.substring(charPosition + 1)).toString();
            this.currentChar = this.noChar;
            this.caretPos = charPosition;
            updateText(modifiedBase);
            return true;
        } else if (charPosition <= 0) {
            return false;
        } else {
            int previousPosition = charPosition - 1;
            String modifiedBase2 = new StringBuffer().append(base.substring(0, previousPosition)).append(base.substring(previousPosition + 1)).toString();
            this.caretPos = previousPosition;
            updateText(modifiedBase2);
            return true;
        }
    }

    /**
     * Returns from the edit dialog to the screen that opened it. Any command other than ok puts
     * the field's text back into the dialog; ok copies the dialog text into the field, unless the
     * field is read-only, and puts the caret at the end.
     */
    public final void commandAction(LabeledCommand cmd, Showable d) {
        if (cmd != AppState.okCommand) {
            this.editDialog.setString(getText());
        } else if (!this.readOnly) {
            updateText(this.editDialog.getString());
            setCaret(this.text == null ? 0 : this.text.length());
        }
        AppState.canvas.setCurrentScreen(this.savedScreen);
    }

    public final void setTextListener(Listener listener) {
        this.textListener = listener;
    }

    /**
     * The constructor makes this field its own listener, so its commands arrive here. Delete and
     * clear are acted on locally, and anything else goes to the text listener or else to the
     * owning screen's handler.
     */
    public final void notifyCommand(LabeledCommand cmd, Widget l) {
        if (cmd == deleteCommand) {
            if (this.text != null && this.text.length() > 0) {
                handleBackspace();
            }
        } else if (cmd == clearCommand) {
            updateText((String) null);
        } else if (this.textListener != null) {
            this.textListener.notifyCommand(cmd, l);
        } else {
            Screen parentScreen = getOwner();
            if (parentScreen != null) {
                ActionHandler cmdListener = parentScreen.listener;
                if (cmdListener != null) {
                    cmdListener.commandAction(cmd, parentScreen);
                }
            }
        }
    }

    /**
     * Puts the caret at the end of the text before restyling, then updates the delete command for
     * the new caret.
     */
    protected final Style resolveStyle(Style screenStyle, int mask) {
        setCaret(getText().length());
        Style currentStyle = super.resolveStyle(screenStyle, mask);
        updateDelete(this.text);
        return currentStyle;
    }

    protected final void onShow() {
        updateDelete(this.text);
        super.onShow();
    }

    protected final void onHide() {
        // Commits any pending character so it stays in the text after the field is hidden.
        if (this.currentChar != this.noChar) {
            commitPendingChar();
        }
        super.onHide();
    }

    /**
     * Sets up the field from MIDP-style constraints: the low 16 bits give the mode, and bits
     * 65536, 131072 and 1048576 select password, read-only and initial capital.
     */
    private TextInput(String label, String text, int size, int constraints, Style style) {
        super(label, null, 3, null);
        this.noChar = '|';
        this.currentChar = this.noChar;
        this.separatorChar = ';';
        this.unusedFlag = false;
        this.cursorEnabled = true;
        this.lock = new Object();
        this.flags = constraints;
        this.maxSize = size;
        if (label != null) {
            this.label = label;
        } else {
            this.label = "Input";
        }
        if ((constraints & 65536) == 65536) {
            this.passwordMode = true;
        }
        this.flags = constraints;
        int mode = constraints & 65535;
        this.readOnly = (constraints & 131072) == 131072;
        if (this.editDialog != null) {
            this.editDialog.setConstraints(constraints);
        }
        this.keyMap = keyTables;
        this.filterEnabled = false;
        this.specialMode = false;
        if ((constraints & 65536) == 65536) {
            this.passwordMode = true;
        }
        // Modes 2, 3 and 5 start in digit entry. Mode 5 also allows a decimal point.
        if (mode != 2 && mode != 3) {
            this.numericOnly = false;
        } else {
            this.numericOnly = true;
            this.inputMode = 3;
        }
        if (mode == 5) {
            this.numericOnly = true;
            this.decimalAllowed = true;
            this.inputMode = 3;
        } else {
            this.decimalAllowed = false;
        }
        if (mode == 1) {
            this.filterEnabled = true;
            this.keyMap = emailKeyTables;
        }
        if (mode == 4) {
            this.specialMode = true;
        }
        if ((constraints & 1048576) == 1048576) {
            this.inputMode = 1;
            this.shiftPending = true;
        }
        // Removing first keeps each command registered once before it is added back for editable
        // fields.
        removeCommand(deleteCommand);
        removeCommand(clearCommand);
        if (this.shown) {
            getOwner().clearCommands(this);
        }
        if (!this.readOnly) {
            addCommand(deleteCommand);
        }
        if (!this.readOnly) {
            addCommand(clearCommand);
        }
        this.listener = this;
        if (this.shown) {
            refresh();
        }
        // Runs last, so caret, masking and commands follow the initial text.
        updateText(text);
    }

    static {
        clearCommand = new LabeledCommand("clear", Command.ITEM, 8);
        deleteCommand = new LabeledCommand("delete", Command.CANCEL, 1);
        punctuationChars = ".,!?¿:/()@_-+1'\";";
        keys2 = "abc2áâãäåæç";
        keys3 = "def3èéêë";
        keys4 = "ghi4ìíîï";
        keys5 = "jkl5";
        keys6 = "mno6ñòóôõö";
        keys7 = "pqrs7ß";
        keys8 = "tuv8ùúûü";
        keys9 = "wxyz9ý";
        keyZero = " 0";
        symbolChars = ".,!?¿:/@_-+1'\";";
        nullKeys = null;
        // Index equals digit: '0' gives space then 0, '1' gives punctuation, and 2 to 9 give
        // letters, the digit and accented forms.
        keyTables = new String[]{keyZero, punctuationChars, keys2, keys3, keys4, keys5, keys6, keys7, keys8, keys9};
        // E-mail tables offer the address special characters on keys 0 and 1, and plain letters
        // and the digit elsewhere.
        emailKeyTables = new String[]{".-_@!#$%&'*+/=?^`{|}~0", ".-_@!#$%&'*+/=?^`{|}~1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    }

}
