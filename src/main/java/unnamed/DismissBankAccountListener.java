package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccountActivity;

/**
 * Listens for clicks and refuses the
 * changes in activity given.
 */
public class DismissBankAccountListener implements View.OnClickListener {

    final RecordBankAccountActivity activity;

    /**
     * Build instance of listener for specified activity
     * @param activity target activity of listener
     */
    public DismissBankAccountListener(RecordBankAccountActivity activity) {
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
