/*
 * Wraps the platform TextBox so that it can stand in the app's screen flow as a Showable, with its
 * commands passed to the app's own ActionHandler.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;

/**
 * The phone's own full-screen editor, which TextInput opens in input mode 4.
 */
public final class EditDialog extends TextBox implements Showable {
    public EditDialog(final String title, final String text, final int maxSize, final int constraints) {
        super(title, text, maxSize, constraints);
    }

    /**
     * CommandRouter gets this dialog as well, so the handler is told which screen a command came
     * from.
     */
    public final void setListener(final ActionHandler listener) {
        this.setCommandListener(new CommandRouter(listener, this));
    }

    /**
     * Redeclared as public because Showable requires it and the Displayable method is protected;
     * it only passes the call on.
     */
    public final void sizeChanged(final int width, final int height) {
        super.sizeChanged(width, height);
    }
}
