/*
 * Starts an export when its view is clicked, passing the wallet id from the activity's launch
 * extras and the attachment checkbox state. When the protect-password checkbox is ticked, the
 * export starts only if the two password fields match, and the password is stored on the activity
 * first.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.signature.R;

public class ExportClickListener implements View.OnClickListener {

	final ExportActivity activity;
	
	public ExportClickListener(ExportActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		CheckBox attachmentSelector = (CheckBox) activity.findViewById(R.id.checkIncludeAttachments);
		CheckBox passwordSelector = (CheckBox) activity.findViewById(R.id.checkProtectPassword);

		if (passwordSelector.isChecked()) {
			EditText password = (EditText) activity.findViewById(R.id.editProtectPassword);
			EditText confirmPassword = (EditText) activity.findViewById(R.id.editProtectConfirmPassword);
			if (ExportActivity.checkPasswordsMatch(activity, password, confirmPassword)) {
				// The password is set before startExport is called, so it is already stored when
				// the export begins.
				ExportActivity.setPassword(activity, ((EditText) activity.findViewById(R.id.editProtectPassword)).getText().toString());
				ExportActivity.startExport(activity, activity.getIntent().getExtras().getLong("ID_WALLET"), attachmentSelector.isChecked());
			}
		}
		else {
			ExportActivity.startExport(activity, activity.getIntent().getExtras().getLong("ID_WALLET"), attachmentSelector.isChecked());
		}
	}

}
