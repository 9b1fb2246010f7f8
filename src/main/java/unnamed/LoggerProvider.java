/*
 * Factory interface whose createLogger supplies the Logger that LogManager keeps.
 */
package unnamed;

public interface LoggerProvider {

	Logger createLogger();
}
