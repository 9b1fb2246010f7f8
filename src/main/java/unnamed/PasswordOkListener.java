/*
 * Handles the password screen's OK button, branching on the static password mode read from
 * PasswordActivity. Mode 0, enrollment, and mode 1, change password after the old password is
 * verified, both return templates built from the new password plus the incoming BIOMETRIC_KEY
 * bytes. Mode 2, login, requires a username, checks the password and returns the user id and a
 * loaded key, or result 14 on a wrong password. Any other mode does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renrolia.bc.android.ui.PasswordActivity;
import com.renrolia.signature.R;

public class PasswordOkListener implements View.OnClickListener
{
    final PasswordActivity activity;
    
    public PasswordOkListener(PasswordActivity acitivity)
    {
        this.activity = acitivity;
    }

    @Override
    public void onClick(View v)
    {
        switch (PasswordActivity.getPasswordMode())
        {
            case 0:// Enrollment
                // When the two fields don't match, no result is set and the activity stays open.
                if (PasswordActivity.passwordsMatchFor(activity, PasswordActivity.getPassField(activity),
                        PasswordActivity.getConfirmPassField(activity)))
                {
                    Intent intentOk = new Intent();
                    intentOk.putExtra("com.renrolia.extra.BIOMETRIC_TEMPLATE_ARRAY", PasswordActivity.createTemplatesFor(activity,
                            PasswordActivity.getPassField(activity)));
                    // The key bytes from the launching intent are returned as received, alongside
                    // the new templates.
                    intentOk.putExtra("com.renrolia.extra.BIOMETRIC_KEY", activity.getIntent().getExtras()
                    .getByteArray("com.renrolia.extra.BIOMETRIC_KEY"));
                    activity.setResult(Activity.RESULT_OK, intentOk);
                    activity.finish();
                }
                break;
            case 1:// change password
                // The old password is checked for the user named in the launching intent's
                // USER_NAME extra before the new pair is compared. A wrong old password shows a
                // short toast and keeps the screen open.
                if (PasswordActivity.verifyPasswordFor(activity,
                        activity.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"), PasswordActivity.getOldPassField(activity)))
                {
                    if (PasswordActivity.passwordsMatchFor(activity, PasswordActivity.getPassField(activity),
                            PasswordActivity.getConfirmPassField(activity)))
                    {
                        Intent intentOk = new Intent();
                        intentOk.putExtra("com.renrolia.extra.BIOMETRIC_TEMPLATE_ARRAY", PasswordActivity.createTemplatesFor(activity,
                                PasswordActivity.getPassField(activity)));
                        intentOk.putExtra("com.renrolia.extra.BIOMETRIC_KEY", activity.getIntent().getExtras()
                        .getByteArray("com.renrolia.extra.BIOMETRIC_KEY"));
                        activity.setResult(Activity.RESULT_OK, intentOk);
                        activity.finish();
                    }
                }
                else
                {
                    Toast.makeText(activity, activity.getResources().getString(R.string.old_pass_invalid),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Login mode: the username field must be filled before any password check.
                FormValidator validator = new FormValidator();
                validator.validateRequired(((EditText) activity.findViewById(R.id.username)),
                        activity.getString(R.string.usernameHint), activity);

                // A false listCreated is the path that goes on; otherwise the validator's first
                // message is set as the username field's error.
                if (!validator.listCreated)
                {
                    Intent intentOk = new Intent();
                    if (PasswordActivity.verifyPasswordFor(activity, PasswordActivity.getUsernameField(activity).getText().toString(), 
                            PasswordActivity.getPassField(activity)))
                    {
                        intentOk.putExtra("com.renrolia.extra.USER_ID", PasswordActivity.findUserIdFor(activity, 
                                PasswordActivity.getUsernameField(activity).getText().toString()));
                        
                        // The key is looked up under a name derived from the username: its digest,
                        // encoded, is passed to BioUtils.loadKey.
                        String mPassKey = CipherHelper.encode(CipherHelper.digest(
                                PasswordActivity.getUsernameField(activity).getText().toString()));
                        intentOk.putExtra("com.renrolia.extra.BIOMETRIC_KEY", BioUtils.loadKey(activity, mPassKey));
                        activity.setResult(Activity.RESULT_OK, intentOk);
                    }
                    else
                    {
                        // A wrong password closes with result 14 and an intent with no extras.
                        activity.setResult(14, intentOk);
                    }
                }
                else
                {
                    ((EditText) activity.findViewById(R.id.username)).setError(validator.getFirstMessage());
                }
                // Every mode-2 path ends the activity here, whichever result was set above.
                activity.finish();
                break;
            default:
                break;
        }
    }
}
