/*
 * Shows a full-screen black splash with the ssc.png logo centred. The first key press ends it: it
 * switches the canvas to the owner's start screen and releases the logo.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LoadingScreen extends CanvasScreen {
	private final int width;
	private final int height;
	private Image logo;
	private final AppController owner;

	public LoadingScreen(AppController owner) {
		this.owner = owner;

		try {
			this.logo = Image.createImage("/ssc.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.setFullScreen(true);
		this.width = MainCanvas.getScreenWidth();
		this.height = this.getHeight();
	}

	public final void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.width, this.height);
		g.drawImage(this.logo, MainCanvas.getScreenWidth() / 2,
				this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Cancels the owner's pending timer task so it cannot run after the start screen is already
	 * shown.
	 */
	protected final void onKeyPressed(int keyCode) {
		AppController controller;
		if ((controller = this.owner).expiryTimer != null) {
			this.owner.expiryTimer.cancel();
		}

		(controller = this.owner).expiryTimer = null;
		this.owner.mainCanvas.setCurrentScreen(this.owner.startScreen);
		this.logo = null;
	}
}
