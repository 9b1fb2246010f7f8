/*
 * Save handler for the inactivity-time screen. It reads the time picker as hours and minutes and
 * stores the total minutes in the settings object. It writes that object through the users DAO
 * with the current user's keys, reschedules the inactivity alarm with the same value and closes
 * the screen.
 */
package unnamed;

import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.biowallet.android.preferences.ui.InactivityTimeActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

public class InactivityTimeSaveListener implements View.OnClickListener
{
    final InactivityTimeActivity activity;
    final TimePicker picker;
    final SecuritySettings profile;
    final UsersDAO usersDao;

    public InactivityTimeSaveListener(InactivityTimeActivity activity, TimePicker picker, SecuritySettings profile,
            UsersDAO usersDao)
    {
        super();
        this.activity = activity;
        this.picker = picker;
        this.profile = profile;
        this.usersDao = usersDao;
    }

    @Override
    public void onClick(View v)
    {
        // Hours and minutes become total minutes, so 1:30 on the picker gives 90.
        int time = (picker.getCurrentHour() * 60) + picker.getCurrentMinute();
        // A zero total is rejected with a toast, and the screen stays open so the user can pick
        // again.
        if (time == 0)
        {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_inactivity_time),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Update account time
            this.profile.setInactivityTime(new Integer(time));
            this.usersDao.updateUser(profile, BCApp.getUserKeys(PMApp.getUserName()));
            // Inform application
            BioWalletApp.scheduleInactivityAlarm(time);
            activity.finish();
        }
    }
}
