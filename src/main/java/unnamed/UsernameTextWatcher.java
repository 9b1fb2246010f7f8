/*
 * After each edit of the watched text, reruns the activity's user name validation and puts its
 * result on the username field as its error. The other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renrolia.bc.android.ui.UserEnrollmentActivity;
import com.renrolia.signature.R;

/**
 * Shows the user name field's validation message, if any, as the field's error.
 */
public class UsernameTextWatcher implements TextWatcher {

	final UserEnrollmentActivity activity;

	public UsernameTextWatcher(UserEnrollmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The field is looked up by id on every edit rather than cached; when the validation returns
	 * null, setError(null) clears any error shown.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		((EditText) activity.findViewById(R.id.username)).setError(UserEnrollmentActivity.validateUsername(activity));
	}
}
