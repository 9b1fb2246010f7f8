/*
 * Single-method contract that turns a launch intent into a result code.
 */
package unnamed;

import android.content.Intent;

/**
 * Checks a launch intent: -1 when valid, otherwise the result code to return.
 */
public interface IntentValidator {
	int validate(Intent intent);
}
