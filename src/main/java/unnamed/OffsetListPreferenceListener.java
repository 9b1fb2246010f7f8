/*
 * Preference change listener that stores the chosen list value and writes its label into the
 * summary, treating values as one-based.
 */
package unnamed;

import android.preference.ListPreference;
import android.preference.Preference;

import com.renrolia.biowallet.signature.android.ui.PreferencesBwActivity;

/**
 * Shows the selected entry, taken with an offset of one, in the summary of the preference.
 */
public class OffsetListPreferenceListener implements Preference.OnPreferenceChangeListener {

	final PreferencesBwActivity activity;
	final String prefix;

	public OffsetListPreferenceListener(PreferencesBwActivity activity, String prefix) {
		this.activity = activity;
		this.prefix = prefix;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference listPref = (ListPreference) preference;
		listPref.setValue((String) newValue);
		// Values count from 1, so "1" shows entry 0 and "3" shows entry 2. Valid values therefore
		// run from 1 to the number of entries.
		String sPos = listPref.getEntries()[Integer.parseInt((String) newValue) - 1].toString();
		listPref.setSummary(prefix + " " + sPos);
		// Returns false so the framework does not apply newValue again, since setValue already
		// stored it.
		return false;
	}

	
}
