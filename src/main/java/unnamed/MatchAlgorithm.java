package unnamed;

/**
 * Config.matchAlgorithm holds one of these. HAMMING is the default.
 */
public enum MatchAlgorithm {
	/**
	 * Cryptometrics algorithm
	 */
	CRYPTOMETRIC, 
	/**
	 * Hamming algorithm
	 */
	HAMMING
}
