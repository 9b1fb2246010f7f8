/*
 * Click handler that closes the inactivity-time screen without saving anything, by finishing the
 * activity it was given.
 */
package unnamed;

import android.view.View;

import com.renrolia.biowallet.android.preferences.ui.InactivityTimeActivity;

public class InactivityCancelListener implements View.OnClickListener
{
    final InactivityTimeActivity activity;

    public InactivityCancelListener(InactivityTimeActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();
    }
}
