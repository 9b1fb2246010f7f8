/*
 * Closes the password screen with result code 2 on cancel, setting the result before finish so the
 * caller receives it.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.android.ui.PasswordActivity;

public class PasswordCancelListener implements View.OnClickListener
{
    final PasswordActivity activity;
    
    public PasswordCancelListener(PasswordActivity acitivity)
    {
        this.activity = acitivity;
    }

    @Override
    public void onClick(View v)
    {
        activity.setResult(2);
        activity.finish();
    }
}
