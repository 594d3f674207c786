package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandRouter implements CommandListener {
    private ActionHandler target;
    private Showable targetScreen;

    public CommandRouter(final ActionHandler target, final Showable targetScreen) {
        this.target = target;
        this.targetScreen = targetScreen;
    }

    /**
     * Only LabeledCommands are forwarded, and always with the stored screen rather than the
     * Displayable that raised them.
     */
    public final void commandAction(final Command cmd, final Displayable scr) {
        if(cmd instanceof LabeledCommand) {
            this.target.commandAction((LabeledCommand)cmd, this.targetScreen);
        }
    }
}
