/*
 * Tests the app through Phone, a simulated device that takes key presses, reports the shown screen
 * and collects printed output in Phone.out. One test walks a name from the main menu through scan,
 * analysis and result and back to the menu; the others build CompatibilityScreen directly and read
 * its private scores array by name, checking the normalised scores and the sound chosen at each
 * band edge.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KissingtestRunTest {
    private static String printed() {
        // All output collected since the last reset, in which the chosen sound's path appears.
        return Phone.out.toString();
    }

    @Test
    public void aNameRunsThroughScanAnalysisAndResultBackToTheMenu() throws Exception {
        Phone.mainMenu();
        Phone.key(Phone.FIRE);
        final TextInput field = Phone.await(NameScreen.class, 1000).nameInput;
        // The pause keeps the two pairs of 6 apart, so they are taken as two letters, as the
        // expected "Anna" requires.
        Phone.key('#', '2', '6', '6');
        Thread.sleep(1300);
        Phone.key('6', '6', '2');
        assertEquals("Anna", field.getText());
        Phone.key(Phone.LEFT_SOFT, Phone.FIRE);

        final IntroScreen scan = Phone.await(IntroScreen.class, 1000);
        Phone.key(Phone.FIRE);
        // Two presses during the scan leave the same scan screen shown.
        Phone.key(Phone.FIRE);
        assertSame(scan, Phone.screen());
        final long end = System.currentTimeMillis() + 40000;
        // Waits up to 40 s for the scan's phase to reach 3; only then does a key lead on to the
        // analysis.
        while (((Integer) Phone.field(scan, "phase")).intValue() != 3 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Phone.key(Phone.FIRE);
        Phone.await(AnalysingScreen.class, 1000);

        // The analysis moves on by itself after 15 s.
        final CompatibilityScreen result = Phone.await(CompatibilityScreen.class, 17000);
        // While the result animates, a key does not leave the screen; after the wait, the next key
        // returns to the menu.
        Phone.key(Phone.FIRE);
        assertSame(result, Phone.screen());
        Thread.sleep(3500);
        // The scores of "Anna" are 6, 6, 28, 40, 83: the middle one is in the band from 25 to 49.
        assertTrue(printed(), printed().indexOf("/3.mp3") != -1);
        Phone.key(Phone.FIRE);
        Phone.await(MainMenu.class, 1000);
    }

    @Test
    public void scoresAreNormalisedForANegativeSumAndAnOverflow() throws Exception {
        // "Anna": the sum is negative (offset -40), and the fifth score passes 100, so it is 83.
        assertArrayEquals(new int[] {6, 6, 28, 40, 83}, scores("Anna"));
        assertArrayEquals(new int[] {53, 59, 60, 40, 1}, scores("a"));
    }

    @Test
    public void theMiddleScoreChoosesTheSoundAtEachBandEdge() throws Exception {
        // Each pair straddles a band edge: 75 and above gives /1.mp3, 50 to 74 gives /2.mp3, 25 to
        // 49 gives /3.mp3, and below 25 gives /4.mp3.
        final int[] middle = {75, 74, 50, 49, 25, 24};
        final String[] sound = {"/1.mp3", "/2.mp3", "/2.mp3", "/3.mp3", "/3.mp3", "/4.mp3"};
        for (int i = 0; i < middle.length; ++i) {
            final CompatibilityScreen screen = new CompatibilityScreen(Phone.start(), "a");
            // The new middle score is written into the array the field read returns, before the
            // animation is stepped.
            scores(screen)[2] = middle[i];
            // Clears the output so that startsWith checks only this screen's sound.
            Phone.out.reset();
            // Not shown, so its clock started at 0 and the animation is complete.
            screen.updateAnimation();
            assertTrue(middle[i] + ": " + printed(), printed().startsWith(sound[i]));
        }
    }

    private static int[] scores(final String name) throws Exception {
        // A copy, so the caller can compare or change it without touching the screen.
        return scores(new CompatibilityScreen(Phone.start(), name)).clone();
    }

    private static int[] scores(final CompatibilityScreen screen) throws Exception {
        return (int[]) Phone.field(screen, "scores");
    }
}
