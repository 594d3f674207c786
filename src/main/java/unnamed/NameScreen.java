/*
 * Asks for a name: a line of text and a TextInput, with OK and back commands. OK hands over to the
 * MIDlet's scan screen and back returns to its main menu.
 */
package unnamed;

import com.syrafen.knutschtest2008.Knutschtest;

import javax.microedition.lcdui.Command;

/**
 * Asks for the name that the test is run on.
 */
public final class NameScreen extends ItemMenu implements
		ActionHandler {
	/**
	 * A separate instance from AppState.okCommand; since commands are compared by identity, only
	 * this one leads to the scan.
	 */
	private LabeledCommand okCommand = new LabeledCommand("OK", Command.OK, 1);
	private LabeledCommand backCommand = new LabeledCommand("back", Command.BACK, 10);
	private final Knutschtest midlet;
	/**
	 * Public, so the name can be read from outside after OK.
	 */
	public final TextInput nameInput = new TextInput("Name", null, 30, 0);

	public NameScreen(Knutschtest midlet) {
		super("Kissingtest", AppState.infoStyle);

		this.midlet = midlet;

		this.appendText("Enter the name of your sweetheart:", AppState.textStyle);
		this.appendItem(this.nameInput, null);

		this.addCommand(this.okCommand);
		this.addCommand(this.backCommand);
		this.setListener(this);
	}

	/**
	 * Commands from any other screen, or other commands, do nothing.
	 */
	public final void commandAction(final LabeledCommand cmd, final Showable s) {
		if (s == this && cmd == okCommand) {
			this.midlet.showScannScreen();
		} else if (s == this && cmd == backCommand) {
			this.midlet.showMainMenu();
		}
	}
}
