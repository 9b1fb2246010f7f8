package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Listener launched after the user has entered the password of a ZIP file.
 *
 * If a password was entered, the import is started with it.
 */
public class PasswordConfirmListener implements DialogInterface.OnClickListener
{
    final ImportActivity activity;
	final EditText passwordInput;
	
	/**
	 * @brief Instances a new listener for the password dialog's confirm button.
	 * 
	 * @param activity The instance of the Activity that created the listener.
	 * @param passwordInput A text view containing the password input by the user.
	 */
	public PasswordConfirmListener(ImportActivity activity, EditText passwordInput)
	{
		this.activity = activity;
		this.passwordInput = passwordInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// An empty entry starts nothing: the dialog closes and the activity stays busy.
		if (!TextUtils.isEmpty(passwordInput.getText()))
		{
		    // The text is copied into a String and handed to startImport as the ZIP password.
		    ImportActivity.startImport(activity, passwordInput.getText().toString());
		}
	}

}
