package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;

/**
 * Listens for clicks and terminates
 * current {@link Activity}.
 */
public class CancelRecordListener implements View.OnClickListener {

    final RecordApplicationActivity activity;

    /**
     * Constructs instance of class for specified {@link RecordApplicationActivity}
     * that will be closed when pressed the button.
     * @param activity activity to bind the listener
     */
    public CancelRecordListener(RecordApplicationActivity activity) {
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
