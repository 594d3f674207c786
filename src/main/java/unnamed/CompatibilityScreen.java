/*
 * Shows a five-bar compatibility result for a user name as hearts rising over a background. The
 * constructor derives five scores from the name, scales the positions to the screen and parks
 * every heart at the lower position. onShow stamps the start time that updateAnimation measures
 * from. Over the animation length each heart climbs a share of the travel set by its score, and
 * paintContent draws the current positions. At the end the state flips once, a sound picked by the
 * middle score plays, and only then does a key return to the host's main menu.
 */
package unnamed;

import com.syrafen.knutschtest2008.Knutschtest;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Displays compatibility animation for a user name.
 */
public final class CompatibilityScreen extends BaseScreen {

    private Image backgroundImage;
    private Image overlayImage;
    private Image heartImage;
    /**
     * Five values in 0 to 100 once computeScores has run; index 2 also selects the closing sound.
     */
    private int[] scores = new int[5];
    private int startY = 75;
    private int endY = 120;
    private int[] currentY = new int[5];
    private int[] xPositions = {5, 29, 53, 77, 101};
    private Knutschtest host;
    private long startTime;
    /**
     * Animation length in milliseconds; updateAnimation divides by it, so it must stay above zero.
     */
    private int durationMs = 3000;
    /**
     * 1 while the hearts rise and 2 after completion; the single switch makes the sound start once
     * and unlocks key handling.
     */
    private int state = 1;

    public Player player;

    public CompatibilityScreen(Knutschtest host, String userName) {
        super();
        new Random();
        try {
            backgroundImage = Image.createImage("/hg1.png");
            overlayImage = Image.createImage("/aw.png");
            heartImage = Image.createImage("/sa.png");
        } catch (IOException e) {
            // A failed load leaves that image null while the screen is still built.
            e.printStackTrace();
        }
        frameDelay = 100;
        // Scale the 128-pixel layout to the actual screen size
        startY = MathUtil.scale(128, 75, screenHeight);
        endY = MathUtil.scale(128, 120, screenHeight);
        xPositions[0] = MathUtil.scale(128, 5, screenWidth);
        xPositions[1] = MathUtil.scale(128, 29, screenWidth);
        xPositions[2] = MathUtil.scale(128, 53, screenWidth);
        xPositions[3] = MathUtil.scale(128, 77, screenWidth);
        xPositions[4] = MathUtil.scale(128, 101, screenWidth);
        this.host = host;
        computeScores(userName);
        // Every heart starts at the bottom position until the first update moves it.
        for (int i = 0; i < currentY.length; i++) {
            currentY[i] = endY;
        }
    }

    protected final void updateAnimation() {
        int maxMove = endY - startY;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 1) {
            elapsed = 1;
        }
        // At 1500 ms of 3000 this gives 500; past the end it is capped at 1000.
        long percent = elapsed * 1000 / durationMs; // progress in thousandths
        if (percent > 1000L) {
            percent = 1000L;
        }
        for (int i = 0; i < currentY.length; i++) {
            // Travel is proportional to the score: with startY 75 and endY 120, a score of 60 at
            // percent 500 gives 45*60/100=27, then 27*500/1000=13, so y=107.
            long heartRandomOffset = maxMove * scores[i] / 100;
            currentY[i] = endY - (int) (heartRandomOffset * percent / 1000L);
        }
        boolean completed = elapsed > durationMs ? true : false;
        if (completed & (state == 1)) {
            state = 2;
            String soundFileName;
            String mediaFileName = "mp3";
            // Later checks override earlier ones: 75 or more picks 1, 50 to 74 picks 2, 25 to 49
            // picks 3, below 25 picks 4.
            if (scores[2] < 75) {
                soundFileName = "2";
            } else {
                soundFileName = "1";
            }
            if (scores[2] < 50) {
                soundFileName = "3";
            }
            if (scores[2] < 25) {
                soundFileName = "4";
            }
            String mediaToPlay = soundFileName;
            CompatibilityScreen mainClass = this;
            String fileFormat = mediaFileName;
            String mediaType = (fileFormat.equals("aac") ?
                                   "audio/aac" :
                                   (fileFormat.equals("amr") ?
                                       "audio/amr" :
                                       (fileFormat.equals("mmf") ?
                                           "audio/mmf" :
                                           (fileFormat.equals("mp3") ?
                                               "audio/mpeg" :
                                               "")))
                               );

            // Any failure creating, realizing or starting the player is swallowed; state is
            // already 2, so keys still return to the menu.
            try {
                System.out.println("/" + mediaToPlay + "." + fileFormat);
                mainClass.player = Manager.createPlayer(mainClass.getClass().getResourceAsStream("/" + mediaToPlay + "." + fileFormat), mediaType);
                mainClass.player.realize();
                VolumeControl volumeControl = (VolumeControl) mainClass.player.getControl("VolumeControl");
                volumeControl.setLevel(100);
                mainClass.player.start();
            } catch (Exception ex) {
                return;
            }
            return;
        }
    }

    protected final void handleKey(int keyCode) {
        // Key presses are ignored while the animation runs.
        if (state == 2) {
            host.showMainMenu();
        }
    }

    protected final void paintContent(Graphics g) {
        // Drawn back to front, so the hearts appear on top of the overlay.
        g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(overlayImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < currentY.length; i++) {
            g.drawImage(heartImage, xPositions[i], currentY[i], Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void onShow() {
        super.onShow();
        startTime = System.currentTimeMillis();
    }

    /**
     * Compute compatibility scores for the five bars.
     */
    private void computeScores(String name) {
        // Init scores
        scores[0] = scores[1] = scores[2] = scores[3] = scores[4] = 1;
        // Mix the characters of the name with a fixed string
        String compatString = "2345678";
        String lowerName = name.toLowerCase();
        String lowerCompat = compatString.toLowerCase();
        for (int i = 0; i < lowerName.length(); i++) {
            // Each update is a sum or product, so loop direction does not change the result;
            // products wrap on int overflow, and scores[4] can turn negative because a name
            // character may be smaller than a digit.
            for (int j = lowerCompat.length() - 1; j >= 0; j--) {
                scores[0] += lowerName.charAt(i) * lowerCompat.charAt(j);
                scores[1] *= lowerName.charAt(i) + lowerCompat.charAt(j);
                scores[2] += lowerName.charAt(i) + lowerCompat.charAt(j);
                scores[3] *= lowerName.charAt(i) * lowerCompat.charAt(j);
                scores[4] *= lowerName.charAt(i) - lowerCompat.charAt(j);
            }
        }
        // Normalize scores to 0‑100
        int sum = 0;
        for (int i = 0; i < scores.length; i++) {
            sum += scores[i];
        }
        // The remainder keeps the sign of sum, so offset lies between -90 and 90; an empty name
        // leaves every score at 1, sum 5, offset 50, so each becomes 1 % 51 + 50 = 51.
        int offset = (sum % 10) * 10;
        for (int i = 0; i < scores.length; i++) {
            scores[i] = scores[i] % (101 - offset);
            scores[i] += offset;
            scores[i] = Math.abs(scores[i]);
            // A negative offset can push the value past 100 after abs, e.g. offset -50 with a
            // remainder of -150 gives 200, which becomes 83.
            if (scores[i] < 0 || scores[i] > 100) {
                scores[i] = 83;
            }
        }
    }
}
