package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;
import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;

/**
 * Calls password generator requesting a result.
 */
public class OpenPasswordGeneratorFromBankAccessPinListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public OpenPasswordGeneratorFromBankAccessPinListener(RecordBankAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PasswordGeneratorActivity.class);
        // Request code 2 separates this result from the generator opened with code 1 in the same
        // activity.
        activity.startActivityForResult(intent, 2);

    }
}
