/*
 * Save handler for the personal-data screen. It copies the username, first-name and last-name
 * fields into the settings object and writes it through the users DAO with the current user's
 * keys. It then closes the screen.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.preferences.ui.PersonalDataActivity;
import com.renrolia.passmanager.android.PMApp;

public class PersonalDataSaveListener implements View.OnClickListener
{
    final PersonalDataActivity activity;
    final SecuritySettings profile;
    final EditText usernameField;
    final EditText firstNameField;
    final EditText lastNameField;
    final UsersDAO usersDao;

    public PersonalDataSaveListener(PersonalDataActivity activity, SecuritySettings profile, EditText usernameField,
            EditText firstNameField, EditText lastNameField, UsersDAO usersDao)
    {
        super();
        this.activity = activity;
        this.profile = profile;
        this.usernameField = usernameField;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.usersDao = usersDao;
    }

    @Override
    public void onClick(View v)
    {
        // With no settings object nothing is copied or written, but the screen is still finished
        // below.
        if (profile != null)
        {
            profile.setUsername(usernameField.getText().toString());
            profile.setFirstName(firstNameField.getText().toString());
            profile.setLastName(lastNameField.getText().toString());
            usersDao.updateUser(profile, BCApp.getUserKeys(PMApp.getUserName()));
        }
        activity.finish();
    }
}
