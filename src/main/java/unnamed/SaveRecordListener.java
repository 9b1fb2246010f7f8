package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;

/**
 * Listens for clicks and toggles visibility
 * of password on edit text associated to activity
 * @see RecordApplicationActivity#getShowPassToggle(RecordApplicationActivity)
 * @see RecordApplicationActivity#getPassInput(RecordApplicationActivity)
 */
public class SaveRecordListener implements View.OnClickListener {

    final RecordApplicationActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public SaveRecordListener(RecordApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Both views are fetched from the activity on every click rather than cached, so the
        // listener always acts on the current toggle and password input.
        activity.togglePasswordVisibility(
                RecordApplicationActivity.getShowPassToggle(activity),
                RecordApplicationActivity.getPassInput(activity)) ;
    }
}
