package unnamed;

/**
 * Config.mode holds one of these. STANDALONE is the default.
 */
public enum OperationMode {
	/**
	 * Client-Server mode
	 */
	CLIENT_SERVER, 
	/**
	 * Standalone mode
	 */
	STANDALONE
}
