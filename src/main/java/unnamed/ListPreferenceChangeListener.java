/*
 * Preference change listener that stores the chosen list value and shows its entry label after a
 * fixed prefix in the summary.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.renrolia.biowallet.signature.android.ui.PreferencesBwActivity;

/**
 * Shows the selected entry in the summary of the preference.
 */
public class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

	final PreferencesBwActivity activity;
	final String prefix;

	public ListPreferenceChangeListener(PreferencesBwActivity activity, String prefix) {
		this.activity = activity;
		this.prefix = prefix;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference listPref = (ListPreference) preference;
		listPref.setValue((String) newValue);
		// newValue must be a decimal string used as a zero-based index into the entries. With
		// value "2" and prefix "Level", the summary becomes "Level " followed by the third entry.
		String sPos = listPref.getEntries()[Integer.parseInt((String) newValue)].toString();
		listPref.setSummary(prefix + " " + sPos);
		// Returns false because setValue has already stored the value, so the framework does not
		// apply it a second time.
		return false;
	}
}
