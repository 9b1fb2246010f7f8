package unnamed;

/**
 * Static settings shared by the whole process. Defaults are STANDALONE and HAMMING.
 */
public class Config {
	/**
	 * Use this field to specify the type of operation of the component (Standalone or Client-Server)
	 * Default, Standalone
	 */
	public static OperationMode mode  	   = OperationMode.STANDALONE;
	public static MatchAlgorithm matchAlgorithm = MatchAlgorithm.HAMMING;
	/**
	 * Base address of the status server that the Client-Server mode asks (StatusClient)
	 */
	public static String statusServerUrl = "http://203.0.113.31:8080";
}
