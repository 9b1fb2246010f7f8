/*
 * Dialog button handler for the import screen whose onClick ignores both the dialog and the button
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

public class ImportDismissListener implements DialogInterface.OnClickListener {

	final ImportActivity activity;

	public ImportDismissListener(ImportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { }

}
