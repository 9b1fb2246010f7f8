package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;

/**
 * Listens for clicks and terminates
 * current {@link Activity}.
 */
public class CancelBankAccessListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;

    /**
     * Constructs instance of class for specified {@link RecordBankAccessActivity}
     * that will be closed when pressed the button.
     * @param activity activity to bind the listener
     */
    public CancelBankAccessListener(RecordBankAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // RESULT_CANCELED is set before finish, because a result set after finishing is not
        // delivered to the caller.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}
