/*
 * Click listener for the generator's cancel button that reports a cancelled result to the calling
 * activity and closes the screen.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;

public class GeneratorCancelClickListener implements View.OnClickListener {
    final PasswordGeneratorActivity activity;

    public GeneratorCancelClickListener(PasswordGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result must be set before finish to reach the caller's onActivityResult.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
