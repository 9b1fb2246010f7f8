/*
 * Holds one Logger for the whole process, created once in the static initializer. The initializer
 * instantiates the LoggerProvider class com.renrolia.core.LoggerFactory by reflection and asks it
 * for a logger. If that class cannot be loaded or instantiated, the error goes to standard error
 * and getLogger returns null.
 */
package unnamed;

/**
 * Singleton access to the Logger in the platform. 
 */
public class LogManager {

	private static Logger logger;
	private static LoggerProvider loggerProvider;
	
	static {
		try {
			loggerProvider = (LoggerProvider) Class.forName("com.renrolia.core.LoggerFactory").newInstance();
			logger = loggerProvider.createLogger();
		} catch (IllegalAccessException e) {
			System.err.println("Log system not available. IllegalAccessException while instanciating logger implementation");
		} catch (InstantiationException e) {
			System.err.println("Log system not available. InstantiationException while instanciating logger implementation");
		} catch (ClassNotFoundException e) {
			System.err.println("Log system not available. ClassNotFoundException while instanciating logger implementation");
		}
	}
	
	public static Logger getLogger(){
		return logger;
	}
}
