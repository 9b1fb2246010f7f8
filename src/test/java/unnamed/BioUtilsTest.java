/*
 * Checks how BioUtils maps biometric method ids to key strings and back, parses expressions of
 * keys joined by | or &, and joins the methods of biometric templates into such an expression.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BioUtilsTest {

    /**
     * These are the keys as BioUtils produces them; the asserts below pair IRIS with 1, SIGNATURE
     * with 2, VOICE with 3 and PASSWORD with 4.
     */
    private static final String IRIS = "com.renrolia.values.METHOD_IRIS";
    private static final String SIGNATURE = "com.renrolia.values.METHOD_SIGNATURE";
    private static final String VOICE = "com.renrolia.values.METHOD_VOICE";
    private static final String PASSWORD = "com.renrolia.values.METHOD_PASSWORD";

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    @Test
    public void parsesMethodExpressions() {
        // Ids come out in key order. null gives an empty array, while mixing | with & or including
        // an unknown key gives null.
        assertArrayEquals(new int[] {2, 4}, BioUtils.parseMethodIds(SIGNATURE + "|" + PASSWORD));
        assertArrayEquals(new int[] {1, 3}, BioUtils.parseMethodIds(IRIS + "&" + VOICE));
        assertArrayEquals(new int[] {4}, BioUtils.parseMethodIds(PASSWORD));
        assertArrayEquals(new int[0], BioUtils.parseMethodIds(null));
        assertNull(BioUtils.parseMethodIds(SIGNATURE + "|" + PASSWORD + "&" + IRIS));
        assertNull(BioUtils.parseMethodIds(PASSWORD + "|fingerprint"));

        // A single key with no separator counts as or-separated; null does not.
        assertTrue(BioUtils.isOrSeparated(SIGNATURE + "|" + PASSWORD));
        assertTrue(BioUtils.isOrSeparated(PASSWORD));
        assertFalse(BioUtils.isOrSeparated(SIGNATURE + "&" + PASSWORD));
        assertFalse(BioUtils.isOrSeparated(null));
    }

    @Test
    public void methodIdsAndKeysMapBothWays() {
        // Every id from 1 to 4 round-trips. An id outside that range maps to the empty string, and
        // an unknown key maps to -1.
        for (int id = 1; id <= 4; id++) {
            assertEquals(id, BioUtils.methodKeyToId(BioUtils.methodIdToKey(id)));
        }
        assertEquals(VOICE, BioUtils.methodIdToKey(3));
        assertEquals("", BioUtils.methodIdToKey(7));
        assertEquals(-1, BioUtils.methodKeyToId("fingerprint"));
    }

    @Test
    public void joinRulesJoinsTheTemplatesMethodKeys() {
        List<BiometricTemplate> templates = new ArrayList<BiometricTemplate>();
        // An empty list joins to the empty string. Templates with methods 2 and 4 join in list
        // order and parse back to the same ids.
        assertEquals("", BioUtils.joinRules(templates, "&"));
        for (int method : new int[] {2, 4}) {
            BiometricTemplate template = new BiometricTemplate();
            template.setBiometricMethodId(method);
            templates.add(template);
        }
        String rule = BioUtils.joinRules(templates, "&");
        assertEquals(SIGNATURE + "&" + PASSWORD, rule);
        assertArrayEquals(new int[] {2, 4}, BioUtils.parseMethodIds(rule));
    }
}
