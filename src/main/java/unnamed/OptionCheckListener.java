/*
 * Refreshes the password strength shown by PasswordGeneratorActivity whenever a character-set
 * option changes.
 */
package unnamed;

import android.widget.CompoundButton;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;

public class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PasswordGeneratorActivity activity;

    public OptionCheckListener(PasswordGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking and unchecking both trigger a refresh; isChecked is not used.
        PasswordGeneratorActivity.refreshStrength(activity);
    }
}
