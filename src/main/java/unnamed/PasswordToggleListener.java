/*
 * Shows or hides the export screen's password and confirmation fields as the protect-password
 * checkbox changes state.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.signature.R;

public class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final ExportActivity activity;
	
	public PasswordToggleListener(ExportActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, both fields are shown. When unchecked, they use GONE rather than
		// INVISIBLE, so the hidden fields also give up their space in the layout.
		if (isChecked) {
			((EditText) activity.findViewById(R.id.editProtectPassword)).setVisibility(View.VISIBLE);
			((EditText) activity.findViewById(R.id.editProtectConfirmPassword)).setVisibility(View.VISIBLE);
		}
		else {
			((EditText) activity.findViewById(R.id.editProtectPassword)).setVisibility(View.GONE);
			((EditText) activity.findViewById(R.id.editProtectConfirmPassword)).setVisibility(View.GONE);
		}
	}

}
