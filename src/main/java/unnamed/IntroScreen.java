/*
 * Plays an intro in three phases and then hands over to the analysing screen. Phase 1 shows a
 * still background with an overlay until a key is pressed. Phase 2 animates a sprite, reveals
 * li.png row by row and shows a random text frame on each paint. Phase 3 begins when the reveal
 * ends and shows the last sprite frame plus a bar with a bouncing icon. A key in phase 3 calls
 * showAnalysingScreen on the midlet; updateAnimation moves the state forward and paintContent
 * draws whichever phase is current.
 */
package unnamed;

import com.syrafen.knutschtest2008.Knutschtest;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends BaseScreen {
	private int phase;
	private Knutschtest midlet;
	private Image overlay;
	private Image background;
	private Image li;
	private Image sc;
	private Image hw;
	private Image textFrames;
	private int spriteWidth;
	private int frameHeight;
	private int iconWidth;
	private int frameOffset;
	private Random random = new Random();
	private int iconHeight;
	private int marginX = 6;
	private int progressEndX;
	private int textFrameWidth;
	private int progressY;
	private int iconY;
	private int lineIndex;
	private int linePass;
	private int frame;
	private int textFrameHeight;
	private int frameStep = 1;
	private boolean bgDrawn;

	public IntroScreen(Knutschtest midlet) {
		this.midlet = midlet;
		try {
			this.overlay = Image.createImage("/zs.png");
			this.background = Image.createImage("/hg1.png");
			this.li = Image.createImage("/li.png");
			this.sc = Image.createImage("/sc.png");
			this.hw = Image.createImage("/hw.png");
			this.textFrames = Image.createImage("/zr.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// sc.png and hw.png hold five stacked frames, zr.png holds 27
		this.spriteWidth = this.sc.getWidth();
		this.frameHeight = this.sc.getHeight() / 5;
		this.iconWidth = this.hw.getWidth();
		this.iconHeight = this.hw.getHeight() / 5;
		this.textFrameWidth = this.textFrames.getWidth();
		this.textFrameHeight = this.textFrames.getHeight() / 27;
		// The bar stops marginX pixels short of the right edge and starts at four fifths of the
		// screen height.
		this.progressEndX = screenWidth - this.marginX;
		this.progressY = screenHeight - screenHeight / 5;
		this.iconY = this.progressY + 1;
		this.frame = 1;
		this.phase = 1;
		this.lineIndex = 0;
		this.linePass = 1;
		this.frameOffset = 0;
		frameDelay = 100;
		this.bgDrawn = false;
	}

	protected final void updateAnimation() {
		// frame bounces between 1 and 4
		this.frame += this.frameStep;
		if (this.frame < 2) {
			this.frameStep = 1;
		}

		// Because frame never goes above 4, the fifth sc.png frame is drawn only in phase 3.
		if (this.frame > 3) {
			this.frameStep = -1;
		}

		// Reveals one pixel row per update, moving 10 rows down each time, and each pass starts
		// one row lower. On a 200 px screen, pass 1 covers rows 11 to 191 and pass 2 starts at row
		// 2. Phase 3 begins once linePass reaches 12.
		if (this.phase == 2) {
			this.lineIndex += 1;
			if (this.lineIndex * 10 + this.linePass >= screenHeight) {
				this.lineIndex = 0;
				this.linePass += 1;
				if (this.linePass - 1 > 10) {
					this.phase = 3;
				}
			}

			this.frameOffset = this.lineIndex * 10 + this.linePass;
		}

	}

	protected final void handleKey(int key) {
		if (this.phase == 1) {
			this.phase = 2;
			this.requestRedraw();
		} else if (this.phase == 3) {
			this.midlet.showAnalysingScreen();
		}

	}

	protected final void paintContent(Graphics g) {
		if (this.phase == 1) {
			g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.overlay, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else if (this.phase == 2) {
			// The background is drawn only once in phase 2, so rows revealed on earlier paints
			// stay on screen.
			if (!this.bgDrawn) {
				g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
				this.bgDrawn = true;
			}

			g.drawRegion(this.sc, 0, (this.frame - 1) * this.frameHeight,
					this.spriteWidth, this.frameHeight, 0, 5, 4, 0);
			g.drawRegion(this.li, 0, this.frameOffset, screenWidth, 1, 0, 0,
					this.frameOffset, 0);
			// Picks text frame 1 to 26, so frame 0 of zr.png is never used here. The strip is
			// filled first so the previous text frame does not show through.
			int textFrame = this.random.nextInt(26) + 1;
			g.setColor(14811162);
			g.fillRect(0, 4 + this.frameHeight + 2, screenWidth, this.textFrameHeight);
			g.drawRegion(this.textFrames, 0, textFrame * this.textFrameHeight,
					this.textFrameWidth, this.textFrameHeight, 0, 5,
					4 + this.frameHeight + 2, 0);
		} else if (this.phase == 3) {
			g.setColor(255, 255, 255);
			g.fillRect(0, 3, screenWidth, this.frameHeight + 1);
			g.drawRegion(this.sc, 0, 4 * this.frameHeight, this.spriteWidth,
					this.frameHeight, 0, 5, 4, 0);
			g.setColor(14811162);
			g.fillRect(this.marginX, this.progressY, this.progressEndX
					- this.marginX, this.iconHeight + 2);
			g.drawRegion(this.hw, 0, this.iconHeight * (this.frame - 1),
					this.iconWidth, this.iconHeight, 0,
					(screenWidth - this.iconWidth) / 2, this.iconY, 0);
		}

	}
}
