/*
 * Its one method takes a flag named connected, so implementers handle both outcomes in one place.
 */
package unnamed;

/**
 * Told when the connection to BioWalletService is made (see BCApp.setListener).
 */
public interface ServiceCallback {
	void onServiceResult(boolean connected);
}
