/*
 * Click handler that starts PasswordGeneratorActivity for a result with request code 1. Android
 * delivers that activity's result to the internet record activity's onActivityResult under the
 * same code.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;
import com.renrolia.passmanager.android.ui.RecordInternetActivity;

public class InternetGeneratePasswordClickListener implements View.OnClickListener {
    final RecordInternetActivity activity;

    public InternetGeneratePasswordClickListener(RecordInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent add = new Intent(activity, PasswordGeneratorActivity.class);
        activity.startActivityForResult(add, 1);
    }
}
