package unnamed;

/**
 * Receives the commands of a screen.
 */
public interface ActionHandler {
    /**
     * Called with the chosen command and the screen it was chosen on.
     */
    void commandAction(LabeledCommand cmd, Showable screen);
}
