package unnamed;

/**
 * Hands every command of a screen to that screen's own handling.
 */
final class CommandDispatcher implements ActionHandler {
    private final Screen screen;

    CommandDispatcher(final Screen screen) {
        this.screen = screen;
    }

    /**
     * The source screen is ignored. Every command goes to the screen given at construction.
     */
    public final void commandAction(final LabeledCommand cmd, final Showable s) {
        this.screen.handleCommand(cmd);
    }
}
