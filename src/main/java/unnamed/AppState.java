package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

/**
 * What the screens share: their styles, the OK and Cancel commands, the canvas, the background
 * task and the Screen now shown.
 */
public final class AppState {
    /**
     * Every style below uses one of these two medium proportional fonts.
     */
    private static final Font PLAIN = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Font BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * A fixed two-pixel length, used as margin and inner padding by the styles below.
     */
    private static final IntProperty GAP = new IntProperty(2, false);

    /** Applied to widgets that have no style; it keeps their flags. */
    public static final Style emptyStyle = new Style(0, null, null, null, null, 0x000000, null, null);
    /** Soft key bar, option menu and item labels. */
    public static final Style defaultStyle = new Style(0, null, null, null, PLAIN, 0x000000, null, null)
            .put(16, new Integer(0xF0D0DC));
    /** What a widget without a style of its own or of an ancestor inherits. */
    public static final Style rootStyle = new Style(0, null, null, null, PLAIN, 0x000000, null, null);
    /** The main menu screen, its list and the option menu entries: centred. */
    public static final Style menuStyle = new Style(0x833, new Background(0xFFF0F5), null, null, BOLD, 0x800030,
            GAP, GAP);
    /**
     * Menu entries are bold in the menu colour, with the two-pixel margin and padding.
     */
    public static final Style menuItemStyle = new Style(0x803, null, null, null, BOLD, 0x800030, GAP, GAP);
    /**
     * Less prominent entries use plain grey text with the same spacing.
     */
    public static final Style secondaryMenuItemStyle = new Style(0x803, null, null, null, PLAIN, 0x404040, GAP, GAP);
    /** The focused entry or text field. */
    public static final Style focusedStyle = new Style(0x803, new Background(0xC00040), new Insets(1, 0x600020),
            null, BOLD, 0xFFFFFF, GAP, GAP);
    /** The text screens: Help, Info and the name input. */
    public static final Style infoStyle = new Style(0, new Background(0xFFFFFF), null, null, PLAIN, 0x000000,
            null, GAP);
    public static final Style titleStyle = new Style(0x803, null, null, null, BOLD, 0x800030, GAP, null);
    public static final Style textStyle = new Style(0, null, null, null, PLAIN, 0x000000, GAP, null);

    /**
     * Shared instances. A handler that compares by identity must use these very objects.
     */
    public static final LabeledCommand okCommand = new LabeledCommand("OK", Command.OK, 1);
    public static final LabeledCommand cancelCommand = new LabeledCommand("Cancel", Command.CANCEL, 1);

    /**
     * Both fields are shared by every screen and stay null until assigned.
     */
    public static MainCanvas canvas;
    public static BackgroundTask backgroundTask;
    /** The Screen now shown; null while another kind of screen is shown. */
    public static Screen rootScreen;
}
