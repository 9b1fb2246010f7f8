/*
 * Responds to a click on the import screen by asking the activity to show dialog 2.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

public class ImportButtonListener implements View.OnClickListener {

final ImportActivity activity;
	
	public ImportButtonListener(ImportActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showDialog(2);
	}

}
