/*
 * Reruns the PasswordActivity user name validation after each edit and sets the result as the
 * field's error; the other two callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.renrolia.bc.android.ui.PasswordActivity;

/**
 * Shows the user name field's validation message, if any, as the field's error.
 */
public class UsernameWatcher implements TextWatcher {

	final PasswordActivity activity;

	public UsernameWatcher(PasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A null result from validateUsernameFor removes any error shown, through setError(null).
		PasswordActivity.getUsernameField(activity).setError(PasswordActivity.validateUsernameFor(activity));
	}
}
