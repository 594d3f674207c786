package unnamed;

import com.syrafen.knutschtest2008.Knutschtest;

import javax.microedition.lcdui.Command;

public final class InfoScreen extends ItemMenu implements
		ActionHandler {
	private LabeledCommand backCommand2 = new LabeledCommand("back", Command.BACK, 10);
	private final Knutschtest midlet;

	public InfoScreen(Knutschtest midlet, String version) {
		super("Info", AppState.infoStyle);

		this.midlet = midlet;

		this.appendText("Kissingtest", AppState.titleStyle);
		this.appendText("(c) by Example Studio in 2007", AppState.textStyle);

		this
				.appendText(
						"Disclaimer: This Application is mainly for entertainment purposes only. "
								+ "There will be absolutely no liability for any consequences. Use at your own risk.",
						AppState.textStyle);

		// A null version, which the midlet passes when the property is missing or blank, leaves
		// this line out.
		if (version != null) {
			this.appendText("Version: " + version, AppState.textStyle);
		}
		
		// register the back command
		this.addCommand(this.backCommand2);
		this.setListener(this);
	}

	public final void commandAction(final LabeledCommand cmd, final Showable s) {
		// The screen is its own listener, so it checks both the source and the command.
		if (s == this && cmd == backCommand2) {
			this.midlet.showMainMenu();
		}
	}
}
