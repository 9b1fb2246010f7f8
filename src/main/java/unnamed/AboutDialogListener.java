/*
 * Dialog click handler that closes the about screen. Whichever button is pressed, it sets
 * RESULT_OK on the AboutActivity and then finishes it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.renrolia.biowallet.signature.android.ui.AboutActivity;

public class AboutDialogListener implements DialogInterface.OnClickListener{

	final AboutActivity activity;

	public AboutDialogListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
