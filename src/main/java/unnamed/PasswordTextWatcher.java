/*
 * Keeps PasswordActivity's next button enabled only while every field the current password mode
 * needs is non-empty. Each edit re-reads all the relevant fields, so the result does not depend on
 * which field changed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renrolia.bc.android.ui.PasswordActivity;

/**
 * Enables the next button once every field of the current mode holds text: password and
 * confirmation to enrol (0), plus the old password to change (1), user name and password to
 * sign in (2).
 */
public class PasswordTextWatcher implements TextWatcher {

	final PasswordActivity activity;

	public PasswordTextWatcher(PasswordActivity activity) {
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
		// The password field is required in every mode.
		boolean filled = isFilled(PasswordActivity.getPassField(activity));
		// Any mode other than 0 or 1 takes the sign-in check. For example, mode 2 with a password
		// but an empty user name leaves the button disabled.
		switch (PasswordActivity.getPasswordMode()) {
		case 0:
			filled = filled && isFilled(PasswordActivity.getConfirmPassField(activity));
			break;
		case 1:
			filled = filled && isFilled(PasswordActivity.getConfirmPassField(activity))
					&& isFilled(PasswordActivity.getOldPassField(activity));
			break;
		default:
			filled = filled && isFilled(PasswordActivity.getUsernameField(activity));
		}
		PasswordActivity.getNextButton(activity).setEnabled(filled);
	}

	private static boolean isFilled(EditText field) {
		// Only length counts, so a field holding just spaces counts as filled.
		return field.getText().length() > 0;
	}
}
