/*
 * Checks CipherHelper built from a password and BCApp's encryption algorithm. The string and byte
 * forms round-trip, and equal plaintext under one password always seals the same way. Another
 * password fails to decrypt. The key, encoding and digest helpers agree with each other. The
 * stream transform produces the same bytes as the byte form and reports progress. setUp resets and
 * binds the app because the algorithm is read from BCApp.
 */
package unnamed;

import static org.junit.Assert.*;

import com.renrolia.bc.android.BCApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherHelperTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    /**
     * A new helper on every call shows that equal passwords give equal results across instances,
     * not only within one.
     */
    private static CipherHelper cipher(String password) {
        return new CipherHelper(password.toCharArray(), BCApp.getEncryptionAlgorithm());
    }

    @Test
    public void stringsRoundTripAndRepeat() {
        String sealed = cipher("k1").encrypt("Grüße, world");
        assertNotEquals("Grüße, world", sealed);
        assertEquals("Grüße, world", cipher("k1").decrypt(sealed));
        // the DAOs look rows up by ciphertext: one password gives one ciphertext
        assertEquals(sealed, cipher("k1").encrypt("Grüße, world"));
        assertNotEquals(sealed, cipher("k2").encrypt("Grüße, world"));
        // null passes through as null in both directions, and the empty string survives a round
        // trip.
        assertNull(cipher("k1").encrypt((String) null));
        assertNull(cipher("k1").decrypt((String) null));
        assertEquals("", cipher("k1").decrypt(cipher("k1").encrypt("")));
        // A wrong password has to raise DecodeException rather than return other text; a normal
        // return fails the test.
        try {
            cipher("k2").decrypt(sealed);
            fail("another password opened the text");
        } catch (DecodeException expected) {
        }
    }

    @Test
    public void bytesRoundTripAndKeyHelpersInvertEachOther() {
        byte[] key = CipherHelper.generateKey(BCApp.getEncryptionAlgorithm());
        byte[] sealed = cipher("k1").encrypt(key);
        // BioUtils.loadEncryptedKey reads a key file of 32 bytes
        assertTrue(sealed.length <= 32);
        // Byte encryption is repeatable under one password, like the string form.
        assertArrayEquals(sealed, cipher("k1").encrypt(key));
        assertArrayEquals(key, cipher("k1").decrypt(sealed));
        assertArrayEquals(key, CipherHelper.keyFromString(CipherHelper.keyToString(key)));
        // decode is overloaded: on raw key bytes it gives the same string as keyToString, and on
        // encode's output it returns the original bytes.
        assertEquals(CipherHelper.keyToString(key), CipherHelper.decode(key));
        assertArrayEquals(sealed, CipherHelper.decode(CipherHelper.encode(sealed)));
        // Digesting a string equals digesting its UTF-8 bytes.
        assertArrayEquals(CipherHelper.digest("alice"), CipherHelper.digest("alice".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void streamMatchesByteFormAndReportsProgress() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // i * 31 truncated to a byte gives data that is not constant.
            data[i] = (byte) (i * 31);
        }
        final List<Integer> done = new ArrayList<Integer>();
        ValuesConsumer progress = new ValuesConsumer() {
            // Each report carries the total length first and the bytes done so far second; the
            // last report must equal the total.
            @Override
            public void accept(Integer... values) {
                assertEquals(data.length, values[0].intValue());
                done.add(values[1]);
            }
        };
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        // Mode 0 encrypts and mode 1 decrypts, as the comparisons with encrypt and the round trip
        // below show.
        cipher("k1").transform(new ByteArrayInputStream(data), sealed, 0, progress);
        assertArrayEquals(cipher("k1").encrypt(data), sealed.toByteArray());
        assertEquals(Integer.valueOf(data.length), done.get(done.size() - 1));

        ByteArrayOutputStream opened = new ByteArrayOutputStream();
        // A null consumer is accepted when no progress is wanted.
        cipher("k1").transform(new ByteArrayInputStream(sealed.toByteArray()), opened, 1, null);
        assertArrayEquals(data, opened.toByteArray());
    }
}
