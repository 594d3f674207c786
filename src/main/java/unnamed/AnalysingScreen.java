/*
 * Draws a timed analysis animation and then hands over to the evaluation screen. The constructor
 * loads six images, cuts the strip images into equal-height frames and passes its layout constants
 * through MathUtil.scale. On each GameLoop pass, updateAnimation moves a back-and-forth frame
 * counter and grows a white bar in proportion to the time since start(). paintContent redraws
 * everything, with random positions while running and fixed frames once finished. After 15000 ms
 * finished is set, and the next onTick stops the loop and calls the midlet's
 * showAuswertungsScreen.
 */
package unnamed;

import com.syrafen.knutschtest2008.Knutschtest;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnalysingScreen extends BaseScreen {
	private Random random = new Random();

	private Image lockImage;
	private Image scrollImage;
	private Image progressImage;
	private Image backgroundImage;
	private Image analysisImage;
	private Image overlayImage;

	private int scrollWidth;
	private int scrollFrameHeight;

	private int progressWidth;
	private int progressFrameHeight;

	// rolling bars
	private int frame;
	/**
	 * Direction of frame, +1 or -1. Starting from frame 1 it cycles 1,2,3,4,3,2,1,2,...
	 */
	private int frameStep;

	// random analysis progress images
	private int minY;
	/**
	 * Random y positions of the analysis images fall in [minY, maxY), so after scaling maxY must
	 * exceed minY or Random.nextInt throws.
	 */
	private int maxY;
	private int[] xPositions;

	// white bar
	private int barLeftX;
	private int barRightX;
	private int barWidth;
	private int barY;
	private int barHeight;

	// time
	private long startTime;
	/**
	 * Time in ms from start() until finished, when the bar reaches its full width.
	 */
	private long durationMs;

	// red overlay
	private int overlayWidth;
	private int overlayFrameHeight;
	private int overlayY;

	private int scrollX;
	private int scrollY;

	private boolean finished;
	private Knutschtest midlet;

	public AnalysingScreen(Knutschtest midlet) {

		frame = 1;
		frameStep = 1;
		minY = 75;
		maxY = 120;
		xPositions = new int[] { 5, 17, 29, 41, 53, 65, 77, 89, 101, 113 };
		barLeftX = 6;
		barRightX = 122;
		barY = 63;
		barHeight = 7;
		durationMs = 15000L;
		overlayY = 64;
		scrollX = 0;
		scrollY = 0;
		finished = false;

		// store MidletReference for canvas displaying
		this.midlet = midlet;

		try {
			backgroundImage = Image.createImage("/hg1.png");
			lockImage = Image.createImage("/ah.png");
			scrollImage = Image.createImage("/zr.png");
			progressImage = Image.createImage("/an.png");
			analysisImage = Image.createImage("/sa.png");
			overlayImage = Image.createImage("/hw.png");

		} catch (IOException e) {
			// The exception is only printed, but the frame sizes below read every image, so each
			// resource must load for the constructor to finish.
			e.printStackTrace();
		}

		//calculate frame sizes
		this.scrollWidth = this.scrollImage.getWidth();
		// The scroll strip holds 27 stacked frames, and the progress and overlay strips hold 5
		// each. Frame k is the region starting at y = k * frame height.
		this.scrollFrameHeight = this.scrollImage.getHeight() / 27;
		this.progressWidth = this.progressImage.getWidth();
		this.progressFrameHeight = this.progressImage.getHeight() / 5;
		this.overlayWidth = this.overlayImage.getWidth();
		this.overlayFrameHeight = this.overlayImage.getHeight() / 5;
		
		//set the delay
		frameDelay = 100;
		// Each layout constant goes through MathUtil.scale with 128 and the matching screen
		// dimension: screenHeight for y values and heights, screenWidth for x values.
		minY = MathUtil.scale(128, minY, screenHeight);
		maxY = MathUtil.scale(128, maxY, screenHeight);
		
		xPositions[0] = MathUtil.scale(128, xPositions[0], screenWidth);
		xPositions[1] = MathUtil.scale(128, xPositions[1], screenWidth);
		xPositions[2] = MathUtil.scale(128, xPositions[2], screenWidth);
		xPositions[3] = MathUtil.scale(128, xPositions[3], screenWidth);
		xPositions[4] = MathUtil.scale(128, xPositions[4], screenWidth);
		xPositions[5] = MathUtil.scale(128, xPositions[5], screenWidth);
		xPositions[6] = MathUtil.scale(128, xPositions[6], screenWidth);
		xPositions[7] = MathUtil.scale(128, xPositions[7], screenWidth);
		xPositions[8] = MathUtil.scale(128, xPositions[8], screenWidth);
		xPositions[9] = MathUtil.scale(128, xPositions[9], screenWidth);
		
		barLeftX = MathUtil.scale(128, barLeftX, screenWidth);
		barRightX = MathUtil.scale(128, barRightX, screenWidth);
		
		barY = MathUtil.scale(128, barY, screenHeight);
		barHeight = MathUtil.scale(128, barHeight, screenHeight);
		
		// Centres the overlay frame vertically on the bar, using integer division. For example,
		// barY 63, barHeight 7 and an overlay frame 3 high give 63 + 2 = 65.
		this.overlayY = this.barY + ((this.barHeight - this.overlayFrameHeight) / 2);		
		
		this.scrollX = MathUtil.scale(128, 7, screenWidth);
		this.scrollY = MathUtil.scale(128, 11, screenHeight);
	}

	protected final void updateAnimation() {

		// add the step to the frame (to select the picture)
		this.frame += this.frameStep;

		// control the loop
		if (this.frame < 2) {
			this.frameStep = 1;
		}
		if (this.frame > 3) {
			this.frameStep = -1;
		}

		long elapsed;
		
		// grow the white bar with the elapsed time
		if ((elapsed = System.currentTimeMillis() - this.startTime) > 0L) {
			int width;
			// Computed in long because elapsed is long. Example: with a bar span of 116 and 7500
			// of 15000 ms elapsed, 116 * 7500000 / 15000 / 1000 = 58, half the width. A
			// non-positive elapsed leaves the previous width.
			this.barWidth = (int) ((width = this.barRightX - this.barLeftX) * (elapsed * 1000L)
					/ this.durationMs / 1000L);
		}

		// 15 seconds are over
		if (elapsed > this.durationMs) {
			this.finished = true;
			this.barWidth = this.barRightX - this.barLeftX;
		}
	}

	protected final void onTick(final int keys) {
		// finished becomes true only in updateAnimation, so the switch happens on the first tick
		// after the duration. Clearing running ends GameLoop's while loop.
		if (this.finished) {
			this.running = false;
			this.midlet.showAuswertungsScreen();
		}
	}

	protected final void paintContent(final Graphics graphics) {
		// add background image
		graphics.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		// add the lock
		graphics.drawImage(this.lockImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		// add the rolling bar pais
		for (int i = 1; i < 7; i++) {
			if (!this.finished) {
				// nextInt(26) + 1 picks frames 1 to 26, so frame 0 is never shown. Once finished,
				// row i shows frame i, so the rows show frames 1 to 6. Rows sit at scrollY + i *
				// (frame height + 1), one pixel apart.
				final int rand = this.random.nextInt(26) + 1;
				graphics.drawRegion(this.scrollImage, 0, rand
						* this.scrollFrameHeight, this.scrollWidth,
						this.scrollFrameHeight, 0, this.scrollX, this.scrollY
								+ i * (this.scrollFrameHeight + 1), 0);
			} else {
				graphics.drawRegion(this.scrollImage, 0, i
						* this.scrollFrameHeight, this.scrollWidth,
						this.scrollFrameHeight, 0, this.scrollX, this.scrollY
								+ i * (this.scrollFrameHeight + 1), 0);
			}
		}

		// add progress background
		if (!this.finished) {
			// While running, the progress frame follows frame, using strip frames 0 to 3. The
			// finished state uses frame 4, the fifth.
			graphics.drawRegion(this.progressImage, 0,
					(this.frame - 1) * this.progressFrameHeight,
					this.progressWidth, this.progressFrameHeight, 0, 5, 4, 0);
		} else {
			graphics.drawRegion(this.progressImage, 0,
					4 * this.progressFrameHeight, this.progressWidth,
					this.progressFrameHeight, 0, 5, 4, 0);
		}

		// add the random analysis progresses images to progress background
		for (int i = 0; i < 10; i++) {
			if (!this.finished) {
				// Each of the ten columns gets a fresh random y on every paint while running. When
				// finished, all of them rest at maxY.
				final int rand = this.random.nextInt(this.maxY - this.minY)
						+ this.minY;
				graphics.drawImage(this.analysisImage, this.xPositions[i],
						rand, Graphics.TOP | Graphics.LEFT);
			} else {
				graphics.drawImage(this.analysisImage, this.xPositions[i],
						this.maxY, Graphics.TOP | Graphics.LEFT);
			}
		}

		// add white bar to progress background
		graphics.setColor(255, 255, 255);
		graphics.fillRect(this.barLeftX, this.barY, this.barWidth,
				this.barHeight);

		// add overlay
		if (!this.finished) {
			// The overlay is centred horizontally. Its frame is fixed at 4 while running and
			// follows frame (0 to 3) once finished, the reverse of the progress background.
			graphics
					.drawRegion(this.overlayImage, 0,
							this.overlayFrameHeight * 4, this.overlayWidth,
							this.overlayFrameHeight, 0,
							(this.screenWidth - this.overlayWidth) / 2,
							this.overlayY, 0);
		} else {
			graphics.drawRegion(this.overlayImage, 0,
					this.overlayFrameHeight * (this.frame - 1),
					this.overlayWidth, this.overlayFrameHeight, 0,
					(this.screenWidth - this.overlayWidth) / 2, this.overlayY,
					0);
		}

	}

	/**
	 * Starts the animation and records the start time.
	 */
	public final void start() {
		super.start();
		// The 15000 ms duration and the bar growth are measured from this timestamp.
		this.startTime = System.currentTimeMillis();
	}
}
