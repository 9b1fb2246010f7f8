/*
 * Unchecked wrapper that CipherHelper throws for failed hex decoding or decryption, keeping the
 * original cause.
 */
package unnamed;

/**
 * Thrown by CipherHelper when a value cannot be decoded or decrypted. Unchecked, since the DAOs
 * decrypt outside any try.
 */
public class DecodeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DecodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
