package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;
import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;

/**
 * Calls password generator requesting a result.
 */
public class OpenPasswordGeneratorFromBankAccessListener implements View.OnClickListener {

    final RecordBankAccessActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public OpenPasswordGeneratorFromBankAccessListener(RecordBankAccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PasswordGeneratorActivity.class);
        // Request code 1 marks the result for this field; the Pin variant uses 2, so
        // onActivityResult can tell them apart.
        activity.startActivityForResult(intent, 1);

    }
}
