package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccountActivity;

/**
 * Listens for clicks and terminates
 * current {@link Activity}.
 */
public class CancelBankAccountListener implements View.OnClickListener {

    final RecordBankAccountActivity activity;

    /**
     * Returns a new instance the class for given activity
     * @param activity the activity to close after the instance listener is executed
     */
    public CancelBankAccountListener(RecordBankAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // RESULT_CANCELED is set before finish, because a result set after finishing is not
        // delivered to the caller.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
