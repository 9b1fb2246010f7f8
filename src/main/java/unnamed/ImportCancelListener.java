/*
 * Dialog button handler that holds the import activity but takes no action when clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

public class ImportCancelListener implements DialogInterface.OnClickListener {

	final ImportActivity activity;

	public ImportCancelListener(ImportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { }

}
