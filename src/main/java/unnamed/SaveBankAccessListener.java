package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;

/**
 * Listens for clicks and toggles visibility
 * of password on edit text associated to activity
 * @see RecordBankAccessActivity#getShowPassToggle(RecordBankAccessActivity)
 * @see RecordBankAccessActivity#getPassInput(RecordBankAccessActivity)
 */
public class SaveBankAccessListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public SaveBankAccessListener(RecordBankAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both views are fetched from the activity on every click rather than cached, so the
        // listener always acts on the current toggle and password input.
        activity.togglePasswordVisibility(
                RecordBankAccessActivity.getShowPassToggle(activity),
                RecordBankAccessActivity.getPassInput(activity)) ;
    }
}
