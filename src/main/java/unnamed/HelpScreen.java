/*
 * Builds a text-only help page: a title and three paragraphs placed in the infoStyle menu, and a
 * back command whose handling sends the MIDlet to its main menu.
 */
package unnamed;

import com.syrafen.knutschtest2008.Knutschtest;

import javax.microedition.lcdui.Command;

public final class HelpScreen extends ItemMenu implements
		ActionHandler {
	/**
	 * Priority 10, against 1 for OK elsewhere, so the platform may rank it lower among the soft
	 * keys.
	 */
	private LabeledCommand backCommand = new LabeledCommand("back", Command.BACK, 10);
	private final Knutschtest midlet;

	public HelpScreen(Knutschtest midlet) {
		super("Help", AppState.infoStyle);

		this.midlet = midlet;

		this.appendText("How to kiss-test", AppState.titleStyle);
		this.appendText("Choose Kissingtest in the main menu and type the name of your sweetheart "
				+ "with the keypad: press a key once, twice or more for its letters, # changes "
				+ "between lower case, upper case and digits, and clear deletes.", AppState.textStyle);
		this.appendText("Confirm the name with OK. Press any key to start the scan, and once it is "
				+ "done another key for the analysis.", AppState.textStyle);
		this.appendText("The hearts of the result show how well you kiss together. "
				+ "Press any key to return to the menu.", AppState.textStyle);

		// register the back command
		this.addCommand(this.backCommand);
		// With this screen as its own listener, every command it gets arrives in commandAction
		// below.
		this.setListener(this);
	}

	public final void commandAction(final LabeledCommand cmd, final Showable s) {
		// Matched by identity, so only this screen's own back command, sent from this screen,
		// leads away; anything else is ignored.
		if (s == this && cmd == backCommand) {
			this.midlet.showMainMenu();
		}
	}
}
