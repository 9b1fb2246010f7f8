/*
 * Unchecked wrapper that CipherHelper throws when encryption, hashing or key generation fails.
 */
package unnamed;

/**
 * Thrown by CipherHelper when a value cannot be encrypted. Unchecked, since the DAOs encrypt
 * outside any try.
 */
public class EncryptException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
