/*
 * Handles the enrollment OK button by saving the enrollment, then closing the activity with
 * RESULT_OK and an intent carrying the enrolled user's name.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;

public class EnrollOkClickListener implements View.OnClickListener
{
    final BiometricMethodEnrollmentActivity activity;
    
    public EnrollOkClickListener(BiometricMethodEnrollmentActivity acitivity)
    {
        this.activity = acitivity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.saveEnrollment();
        Intent intentCancel = new Intent();
        // The name comes from the activity's user bean, so that bean must be set before this
        // click.
        intentCancel.putExtra("com.renrolia.extra.USER_NAME", BiometricMethodEnrollmentActivity.getUserBean(activity).getUsername());
        activity.setResult(Activity.RESULT_OK, intentCancel);
        activity.finish();
    }
}
