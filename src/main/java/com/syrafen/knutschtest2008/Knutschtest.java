package com.syrafen.knutschtest2008;

import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionHandler;
import unnamed.AnalysingScreen;
import unnamed.AppController;
import unnamed.AppState;
import unnamed.CompatibilityScreen;
import unnamed.HelpScreen;
import unnamed.InfoScreen;
import unnamed.IntroScreen;
import unnamed.LabeledCommand;
import unnamed.MainCanvas;
import unnamed.MainMenu;
import unnamed.NameScreen;
import unnamed.Showable;

/**
 * Simple Kissingtest midlet main class.
 */
public class Knutschtest extends MIDlet implements ActionHandler {

	/**
	 * Field initialisers run before the constructor body, so this controller exists before the
	 * main menu is built.
	 */
	AppController _StartScreen = new AppController(this);
	MainMenu _Screen_MainMenu;
	HelpScreen _Screen_HelpScreen;
	InfoScreen _ImpressumScreen;
	NameScreen _NameScreen;
	
	MainCanvas _Display;
	
	CompatibilityScreen _AuswertungsScreen;
	AnalysingScreen _AnalysingScreen;
	IntroScreen _ScannScreen;
	String _LocalString;
	LabeledCommand _CmdExit;

	public Knutschtest() {
		// Built here so that startApp already has a menu to hand to the controller.
		this.generateMainMenu();
	}

	protected void startApp() {
		// Every show method draws through _Display, so none of them may run before startApp.
		_Display = MainCanvas.getInstance(this);

		// On a resume after a menu choice the controller is gone, and the shown screen stays.
		if (_StartScreen != null) {
			_StartScreen.start(_Screen_MainMenu);
		}

	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * This method pass the selected menuentry and the screen object.
	 * 
	 * @param cmd The selected command
	 * @param scr The current screen object
	 */
	public void commandAction(LabeledCommand cmd, Showable scr) {

		if (scr == _Screen_MainMenu) {
			// The index must be read before deleteScreens, which drops the menu. With no menu it
			// stays 0 and the first entry is chosen.
			int select = 0;
			if (_Screen_MainMenu != null) {
				select = _Screen_MainMenu.getSelectedIndex();
			}
			_StartScreen = null;
			deleteScreens();
			if (cmd == MainMenu.selectCommand) {
				// Cases 0 to 2 follow the append order in generateMainMenu. Any other value,
				// including -1 from an empty menu, ends the MIDlet.
				switch (select) {
				case 0:
					showNameScreen();
					break;
				case 1:
					showHilfe();
					break;
				case 2:
					showImpressum();
					break;
				default:
					notifyDestroyed();
				}
			}

			else if (cmd == _CmdExit) {
				// Identity check: _CmdExit must be the command attached to the current menu, which
				// generateMainMenu always replaces together.
				notifyDestroyed();
			}
		}
	}

	/**
	 * Show Screen Impressum.
	 */
	private void showImpressum() {
		
		// deleteScreens clears these fields, so after a menu selection a new screen is usually
		// built here.
		if (_ImpressumScreen == null){
			_ImpressumScreen = new InfoScreen(this, getMidletVersion());
		}
		_Display.setCurrentScreen(_ImpressumScreen);
	}

	/**
	 * Show Screen Help.
	 */
	private void showHilfe() {

		if (_Screen_HelpScreen == null){
			_Screen_HelpScreen = new HelpScreen(this);
			
		}
		_Display.setCurrentScreen(_Screen_HelpScreen);
		
	}

	/**
	 * Show screen name input
	 */
	private void showNameScreen() {
		
		if (_NameScreen == null) {
			_NameScreen = new NameScreen(this);
		}
		_Display.setCurrentScreen(_NameScreen);
	}

	/**
	 * Shows the evaluation screen
	 */
	public void showAuswertungsScreen() {
		
		// close the old screen's player to free its resources
				if (_AuswertungsScreen != null) {
					// Errors while releasing the old player are ignored so that the new evaluation
					// screen is still shown.
					try {
						_AuswertungsScreen.player.close();
						_AuswertungsScreen.player.deallocate();
					} catch (Exception e) {
						//nothing to do
					}
				}
				// The old screen is dropped before the GC call so it can be reclaimed before the
				// new one is allocated. The new screen reads the name from _NameScreen, which must
				// still be set.
				_AuswertungsScreen = null;
				System.gc();
				
				// create and display screen
				_AuswertungsScreen = new CompatibilityScreen(this, _NameScreen.nameInput.getText());
				_Display.setCurrentScreen(_AuswertungsScreen);
				// Started only after it became the current screen.
				_AuswertungsScreen.start();
	}

	/**
	 * Show screen Mainmenu
	 */
	public void showMainMenu() {
		// A fresh menu and exit command are built each time because deleteScreens dropped the
		// previous ones.
		generateMainMenu();
		_Display.setCurrentScreen(_Screen_MainMenu);
	}

	/**
	 * Show screen AnalysingScreen
	 */
	public void showAnalysingScreen() {
		_AnalysingScreen = new AnalysingScreen(this);
		_Display.setCurrentScreen(_AnalysingScreen);
		_AnalysingScreen.start();

	}

	/**
	 * Show screen ScannScreen
	 */
	public void showScannScreen() {
		_ScannScreen = new IntroScreen(this);
		_Display.setCurrentScreen(_ScannScreen);
		_ScannScreen.start();
	}

	/**
	 * Delete and destroy screen objects
	 */
	private void deleteScreens() {
		
			_StartScreen = null;
			_Screen_MainMenu = null;
			_Screen_HelpScreen = null;
			_ImpressumScreen = null;
			_NameScreen = null;
			_AuswertungsScreen = null;
			_AnalysingScreen = null;
			_ScannScreen = null;
			System.gc();
	}

	/**
	 * Generates the Mainmenu with an its attributes
	 */
	private void generateMainMenu() {
		
		// The 3 has no effect: this MainMenu constructor always uses choice type 3.
		_Screen_MainMenu = new MainMenu("Mainmenu", 3,
				AppState.menuStyle);

		_Screen_MainMenu.append("Kissingtest", null, AppState.menuItemStyle);
		_Screen_MainMenu.append("Help", null, AppState.secondaryMenuItemStyle);
		_Screen_MainMenu.append("Info", null, AppState.menuItemStyle);

		_CmdExit = new LabeledCommand("Exit", Command.EXIT, 0);
		_Screen_MainMenu.addCommand(_CmdExit);
		_Screen_MainMenu.setListener(this);

	}
	
	/**
	 * Reads the MIDlet-Vesion from the property of the jad
	 * 
	 * @return midlet version
	 */
	private String getMidletVersion() {
		String result;
		try {
			// An exception or a blank value both yield null, and InfoScreen then leaves out the
			// version line.
			result = getAppProperty("MIDlet-Version");
		} catch (Exception e) {
			result = null;
		}

		if ((result != null) && (result.trim().length() == 0)) {
			result = null;
		}

		return result;

	}
}
