package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;

/**
 * Listens for clicks and refuses the
 * changes in activity given
 */
public class DismissBankAccessListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public DismissBankAccessListener(RecordBankAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish, so the caller receives RESULT_CANCELED with no intent
        // data.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
