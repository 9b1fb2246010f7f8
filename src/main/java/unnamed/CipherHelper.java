/*
 * Encrypts and decrypts byte arrays, strings and streams with one password-derived key, and offers
 * static helpers for hex text, UTF-8 bytes, SHA-1 digests and random keys. Every instance method
 * goes through createCipher, which builds the key on first use, caches it, and then makes a fresh
 * Cipher for each call, so the key field is the only state shared between calls. The string
 * methods wrap UTF-8 and hex around the byte methods, so output from encrypt(String) feeds
 * straight into decrypt(String). Failures surface as EncryptException or DecodeException, except
 * in transform, which reports them as IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption with a key derived from a password, through JCA. The salt is fixed, so
 * the same password and algorithm always give the same ciphertext: the DAOs look rows up by
 * their encrypted values. Byte values travel as lower-case hex text (HexCodec).
 */
public class CipherHelper {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] SALT = { (byte) 0x52, (byte) 0x65, (byte) 0x6e, (byte) 0x72,
			(byte) 0x6f, (byte) 0x6c, (byte) 0x69, (byte) 0x61 };
	private static final int ITERATIONS = 20;
	private static final int BUFFER_SIZE = 8192;

	private final char[] password;
	private final String algorithm;
	/**
	 * Null until the first createCipher call; since password and algorithm are final, the cached
	 * key stays valid for the life of the instance.
	 */
	private SecretKey key;

	public CipherHelper(char[] password, String algorithm) {
		this.password = password;
		this.algorithm = algorithm;
	}

	/**
	 * PBE algorithms derive the key from the password and the fixed salt; any other algorithm
	 * (the DESede fallback) takes its key from a digest of the password.
	 */
	private synchronized Cipher createCipher(int mode) throws GeneralSecurityException {
		// Case-insensitive prefix test, so algorithm names starting with "PBE" or "pbe" both take
		// the PBE branch.
		boolean pbe = algorithm.toUpperCase().startsWith("PBE");
		if (key == null) {
			if (pbe) {
				key = SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(password));
			} else {
				MessageDigest md = MessageDigest.getInstance("SHA-256");
				md.update(new String(password).getBytes(UTF8));
				// digest(SALT) adds the salt after the password and finishes; the 32-byte SHA-256
				// result is cut to its first 24 bytes, the size of a DESede key.
				key = new SecretKeySpec(Arrays.copyOf(md.digest(SALT), 24), algorithm);
			}
		}
		// A new Cipher for every call, so callers never share cipher state; only this method's
		// setup runs under the lock.
		Cipher cipher = Cipher.getInstance(algorithm);
		if (pbe) {
			cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
		} else {
			cipher.init(mode, key);
		}
		return cipher;
	}

	public byte[] encrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return createCipher(Cipher.ENCRYPT_MODE).doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new EncryptException("Cannot encrypt with " + algorithm, e);
		}
	}

	public String encrypt(String text) {
		return text == null ? null : encode(encrypt(text.getBytes(UTF8)));
	}

	public byte[] decrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			return createCipher(Cipher.DECRYPT_MODE).doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new DecodeException("Cannot decrypt with " + algorithm, e);
		}
	}

	public String decrypt(String text) {
		// Reverses encrypt(String): hex to bytes, decrypt, then UTF-8; bad hex raises
		// DecodeException before any decryption happens.
		return text == null ? null : new String(decrypt(decode(text)), UTF8);
	}

	/**
	 * Copies in to out, encrypting (mode 0) or decrypting (mode 1), and reports
	 * accept(totalBytes, doneBytes) to progress after each block. Streams are left open.
	 */
	public void transform(InputStream in, OutputStream out, int mode, ValuesConsumer progress)
			throws IOException {
		try {
			Cipher cipher = createCipher(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
			// available() is only an estimate and may be 0, so it serves only as the starting
			// total for progress.
			int total = in.available();
			int done = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				// update returns null when it has only buffered input that is too short for a full
				// block, so nothing is written then.
				byte[] block = cipher.update(buffer, 0, read);
				if (block != null) {
					out.write(block);
				}
				done += read;
				if (progress != null) {
					// Math.max keeps the total at least as large as done: if available() returned
					// 0 and 8192 bytes were read, progress gets (8192, 8192) rather than (0,
					// 8192).
					progress.accept(Math.max(total, done), done);
				}
			}
			// doFinal emits the last buffered bytes and any padding; leaving it out would cut the
			// output short.
			out.write(cipher.doFinal());
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public static String encode(byte[] data) {
		return new String(HexCodec.bytesToHex(data));
	}

	public static byte[] encode(String text) {
		return text.getBytes(UTF8);
	}

	public static byte[] decode(String hex) {
		try {
			return HexCodec.hexToBytes(hex.toCharArray());
		} catch (Exception e) {
			// Whatever HexCodec throws is rewrapped as DecodeException with the same message.
			throw new DecodeException(e.getMessage(), e);
		}
	}

	public static String decode(byte[] data) {
		// Returns the hex text of the bytes, the same as encode(byte[]), with null giving null.
		return data == null ? null : encode(data);
	}

	public static byte[] digest(byte[] data) {
		try {
			// SHA-1 always yields 20 bytes, whatever the input length.
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (GeneralSecurityException e) {
			throw new EncryptException(e.getMessage(), e);
		}
	}

	public static byte[] digest(String text) {
		return digest(text.getBytes(UTF8));
	}

	/**
	 * A random 128-bit key: its encrypted form fits the 32 bytes that BioUtils reads back.
	 */
	public static byte[] generateKey(String algorithm) {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			// 128 bits gives a 16-byte encoded key.
			generator.init(128);
			return generator.generateKey().getEncoded();
		} catch (GeneralSecurityException e) {
			throw new EncryptException("Cannot generate a key for " + algorithm, e);
		}
	}

	public static String keyToString(byte[] key) {
		return encode(key);
	}

	public static byte[] keyFromString(String key) {
		return decode(key);
	}
}
