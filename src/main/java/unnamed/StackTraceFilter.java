package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Used to filter stack trace files
 */
final class StackTraceFilter implements FilenameFilter {
	/**
	 * Matches by suffix with case, so ".STACKTRACE" is rejected.
	 */
	public boolean accept(File dir, String name) {
		return name.endsWith(".stacktrace");
	}
}
