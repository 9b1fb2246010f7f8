package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Supplies the icon of each option of a CategoryPickerDialog and receives the chosen option.
 */
public interface CategoryIconProvider {

	/**
	 * @param stringId string id of the option
	 * @return the icon shown beside the option, or null for none
	 */
	Drawable getIcon(int stringId);

	/**
	 * @param stringId string id of the chosen option
	 * @param dialogId id of the dialog the option was chosen in
	 */
	void onItemSelected(int stringId, int dialogId);
}
