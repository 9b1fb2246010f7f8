/*
 * Single-method callback that receives the chosen algorithm's name.
 */
package unnamed;

/**
 * Receives the encryption algorithm chosen by AlgorithmSelectionTask.
 */
public interface AlgorithmCallback {

	void onAlgorithmSelected(String algorithm);
}
