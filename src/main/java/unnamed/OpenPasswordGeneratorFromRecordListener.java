package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;
import com.renrolia.passmanager.android.ui.RecordApplicationActivity;

/**
 * Calls password generator requesting a result.
 */
public class OpenPasswordGeneratorFromRecordListener implements View.OnClickListener {

    final RecordApplicationActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public OpenPasswordGeneratorFromRecordListener(RecordApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PasswordGeneratorActivity.class);
        // Request code 1 comes back to the activity's onActivityResult, which must match this code
        // to route the generated value.
        activity.startActivityForResult(intent, 1);

    }
}
