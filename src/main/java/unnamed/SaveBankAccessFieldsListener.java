package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;

/**
 * Listens for clicks and toggles visibility
 * of the operation key on edit text associated to activity
 * @see RecordBankAccessActivity#getShowOpKeyToggle(RecordBankAccessActivity)
 * @see RecordBankAccessActivity#getOperationKeyInput(RecordBankAccessActivity)
 */
public class SaveBankAccessFieldsListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public SaveBankAccessFieldsListener(RecordBankAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the operation key toggle and input, not the password ones; swapping either
        // argument would tie the toggle to the wrong field.
        activity.togglePasswordVisibility(
                RecordBankAccessActivity.getShowOpKeyToggle(activity),
                RecordBankAccessActivity.getOperationKeyInput(activity)) ;
    }
}
