/*
 * Checks the SignatureMatcher rules with hand-made feature sets: which enrolment samples form the
 * template, and how the match thresholds scale with the precision setting and the pen flag. It
 * also checks that features survive serialization and that enrolment averages the stored samples.
 * Features are written as chain|points|duration|traits. The template helper ties method 2 to user
 * 7 and any other method to user 5.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The template and match rules behind signature enrolment and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignatureMatcherTest {

    private static final String CHAIN = "xyYXyGXyxGxG";

    @Test
    public void createTemplateMarksSlowShortAndDifferentSamples() {
        // Only the first two agree with each other; the others differ in duration, chain length or
        // chain shape.
        FeatureSet[] samples = {
                new FeatureSet(CHAIN, 120, 2000, 3),
                new FeatureSet(CHAIN, 121, 2050, 3),
                new FeatureSet(CHAIN, 120, 4000, 3), // twice as slow
                new FeatureSet("xyG", 120, 2000, 3), // too simple
                new FeatureSet("YXYXYXYXYXYX", 120, 2000, 3)}; // another shape

        IndexPartition partition = SignatureMatcher.createTemplate(samples);

        assertArrayEquals(new int[] {0, 1}, partition.getPresentIndices());
        assertArrayEquals(new int[] {2, 3, 4}, partition.getAbsentIndices());
    }

    @Test
    public void matchThresholdsShrinkWithPrecision() {
        // Identical data under method 1 and method 2, so only the method decides which user comes
        // back.
        List<BiometricTemplate> stored = Arrays.asList(template(1, "CHAINCHAIN|120|2000|3.0"),
                template(2, "CHAINCHAIN|120|2000|3.0"));
        // 30% slower: only the duration is off, past its cutoff (29%) but within its tolerance (32%).
        FeatureSet slower = new FeatureSet("CHAINCHAIN", 120, 2600, 3);

        // The first template is not a signature one, so the signature template's user is returned.
        assertEquals(Long.valueOf(7), SignatureMatcher.matchCandidates(stored, slower, 0, true));
        // At 20% more precision the tolerance is 25.6%.
        assertNull(SignatureMatcher.matchCandidates(stored, slower, 20, true));
        // At 20% less precision it is within the cutoff itself.
        assertEquals(Long.valueOf(7), SignatureMatcher.matchCandidates(stored, slower, -20, true));
        // Two checks off (duration and one more stroke) reject at once.
        assertNull(SignatureMatcher.matchCandidates(stored, new FeatureSet("CHAINCHAIN", 120, 2600, 4), 0, true));
        // Points count only when the device has no pen.
        FeatureSet morePoints = new FeatureSet("CHAINCHAIN", 170, 2000, 3);
        // 170 points against 120 is about 42% more. It rejects when the last argument is true and
        // passes when it is false.
        assertNull(SignatureMatcher.matchCandidates(stored, morePoints, 0, true));
        assertEquals(Long.valueOf(7), SignatureMatcher.matchCandidates(stored, morePoints, 0, false));
    }

    @Test
    public void featuresRoundTripAndAdaptationReturnsTheNewAverage() {
        String data = "xyYXyG|120|2085|3.0";
        // The string must come back unchanged, with the traits still written as 3.0.
        assertEquals(data, SignatureMatcher.serializeFeatures(SignatureMatcher.parseFeatures(data)));

        // Chains B, B and C give B. Points 100, 110 and 120 average 110, and durations average
        // 2000. Traits give (2 + 2 + 4) / 3 = 2.6666667 as a float. The expected result matches
        // this list alone.
        List<BiometricTemplate> samples = Arrays.asList(template(2, "AAAAAAAAAB|100|1000|2.0"),
                template(2, "AAAAAAAAAB|110|2000|2.0"), template(2, "AAAAAAAAAC|120|3000|4.0"));
        // Median chain; means of points and duration; the mean of the traits keeps its fraction.
        assertEquals("AAAAAAAAAB|110|2000|2.6666667",
                SignatureMatcher.enrollSamples("AAAAAAAAAB|105|1500|2.0", "AAAAAAAAAC|120|3000|4.0", samples));
    }

    private static BiometricTemplate template(int method, String data) {
        BiometricTemplate template = new BiometricTemplate();
        template.setBiometricMethodId(method);
        template.setUserId(method == 2 ? 7L : 5L);
        template.setPseudoBt(data);
        return template;
    }
}
