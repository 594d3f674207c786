package unnamed;

/**
 * Receives the commands of a widget.
 */
public interface Listener {
    /**
     * Called with the command and the widget it was given to.
     */
    void notifyCommand(LabeledCommand cmd, Widget widget);
}
