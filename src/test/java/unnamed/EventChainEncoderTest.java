/*
 * Builds a three-stroke grid by hand and checks the event chain EventChainEncoder makes from it.
 * The helper packs all strokes into one sample list and records, for each stroke, the index of its
 * first and last sample.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventChainEncoderTest {

    @Test
    public void encodesDirectionChangesPerStrokeWithoutTheGlobalExtremes() {
        // Only 20 long in x and flat in y, so this is the short stroke that encodes as W.
        int[][] tap = {{0, 10, 20}, {0, 0, 0}};
        // Right and down, back up and left: max Y, max X and min Y events.
        int[][] wave = {{0, 100, 200, 300, 200, 100, 50, 40}, {0, 100, 200, 100, 0, 100, 200, 300}};
        // Left then right while going down: the min X event, last before the stroke's end.
        int[][] hook = {{200, 150, 100, 50, 60, 70, 80, 90}, {400, 410, 420, 430, 440, 450, 460, 470}};

        // W: a stroke under 75 long; G ends each stroke; x/y rising, X/Y falling. Before the four
        // extremes are dropped the chain is WG xyYXyG XyxG.
        assertEquals("WGxyGXyG", new EventChainEncoder().toEventChain(grid(tap, wave, hook)));
    }

    /** The capture stores x as pressure and y as size. */
    private static StrokeGrid grid(int[][]... strokes) {
        StrokeGrid grid = new StrokeGrid();
        List<StrokeSample> samples = new ArrayList<>();
        // Row 0 holds each stroke's first sample index and row 1 its last; here tap takes 0 to 2,
        // wave 3 to 10 and hook 11 to 18.
        int[][] bounds = new int[2][strokes.length];
        for (int s = 0; s < strokes.length; s++) {
            bounds[0][s] = samples.size();
            for (int i = 0; i < strokes[s][0].length; i++) {
                StrokeSample sample = new StrokeSample();
                sample.setPressure(strokes[s][0][i]);
                sample.setSize(strokes[s][1][i]);
                samples.add(sample);
            }
            // Minus one because the size already counts this stroke's last sample, so the end
            // index is inclusive.
            bounds[1][s] = samples.size() - 1;
        }
        grid.setStrokes(samples);
        grid.setGrid(bounds);
        return grid;
    }
}
