/*
 * Holds a TextItem's editable text together with the DynamicLayout built over it.
 */
package unnamed;

import android.text.DynamicLayout;
import android.text.Editable;

public class TextState {
	public Editable text;
	public DynamicLayout layout;
}
