/*
 * Converts between hex text and bytes: hexToBytes checks each character through hexDigit and packs
 * pairs high nibble first, bytesToHex writes two lowercase digits per byte, and decodeHex and
 * normalizeHexBytes wrap these two.
 */
package unnamed;

public class HexCodec {
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static byte[] hexToBytes(char[] chars) throws Exception {
		int end = chars.length;

		// Odd lengths are rejected because each byte takes two characters.
		if ((end & 1) != 0) {
			throw new Exception("Odd number of characters.");
		}

		int constructedBytesIndex = 0;

		byte[] byteArray = new byte[end >> 1];

		for (int currentCharIndex = 0; currentCharIndex < end; currentCharIndex++) {
			// The index advances twice per pass; for example "3f" gives hi 48 and lo 15, so the
			// byte is 63.
			int hi = hexDigit(chars[currentCharIndex], currentCharIndex) << 4;

			currentCharIndex++;

			int lo = hexDigit(chars[currentCharIndex], currentCharIndex);

			byteArray[(constructedBytesIndex++)] = (byte) ((hi | lo) & 0xFF);
		}

		return byteArray;
	}

	protected static int hexDigit(char char_, int index) throws Exception {
		int digit = Character.digit(char_, 16);

		if (digit == -1) {
			throw new Exception("Illegal hexadecimal charcter " + char_
					+ " at index " + index);
		}

		return digit;
	}

	public static char[] bytesToHex(byte[] bytes) {
		int end = bytes.length;

		char[] chars = new char[end << 1];

		int currentCharacterIndex = 0;

		for (int byteArrayIndex = 0; byteArrayIndex < end; byteArrayIndex++) {
			// Masking before the shift keeps both indices in 0..15, so byte -1 becomes "ff".
			chars[(currentCharacterIndex++)] = hexDigits[((bytes[byteArrayIndex] & 0xF0) >>> 4)];

			chars[(currentCharacterIndex++)] = hexDigits[(bytes[byteArrayIndex] & 0xF)];
		}

		return chars;
	}

	public static Object decodeHex(Object hexChars) throws Exception {
		try {
			if (hexChars instanceof String) {
				return hexToBytes(((String) hexChars).toCharArray());
			}

			return hexToBytes((char[]) hexChars);
		} catch (ClassCastException e) {
			// An argument that is neither a String nor a char[] fails the cast and surfaces as a
			// plain Exception.
			throw new Exception(e.getMessage());
		}
	}

	public static byte[] normalizeHexBytes(byte[] hexBytes) {
		String hexString = new String(bytesToHex(hexBytes));
		return (hexString.getBytes());
	}
}
