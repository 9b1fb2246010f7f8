/*
 * Requires the username field before the user enrollment form moves on. A filled field opens the
 * biometric method list, and an empty one gets the validator's first message as its error.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.renrolia.bc.android.ui.UserEnrollmentActivity;
import com.renrolia.signature.R;

public class UserEnrollmentSubmitListener implements View.OnClickListener
{
    final UserEnrollmentActivity activity;
    
    public UserEnrollmentSubmitListener(UserEnrollmentActivity acitivity)
    {
        this.activity = acitivity;
    }

    @Override
    public void onClick(View v)
    {
        FormValidator validator = new FormValidator();
        validator.validateRequired(((EditText) activity.findViewById(R.id.username)),
            activity.getString(R.string.usernameHint), activity);
        // A false listCreated is the passing case, and the activity stays open either way.
        if (!validator.listCreated)
        {
            UserEnrollmentActivity.openBiometricMethods(activity);
        }
        else
        {
            ((EditText) activity.findViewById(R.id.username)).setError(validator.getFirstMessage());
        }
    }
}
