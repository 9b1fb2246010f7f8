/*
 * Click handler that leaves the personal-data screen without saving, simply finishing the activity
 * it was constructed with.
 */
package unnamed;

import android.view.View;

import com.renrolia.biowallet.android.preferences.ui.PersonalDataActivity;

public class PersonalDataCancelListener implements View.OnClickListener
{
    final PersonalDataActivity activity;

    public PersonalDataCancelListener(PersonalDataActivity activity)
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
