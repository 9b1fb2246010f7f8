/*
 * Handles a click on the export screen by setting result code 2 on the activity and then finishing
 * it.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.expimp.android.ui.ExportActivity;

public class ExportCancelListener implements View.OnClickListener {
	
	final ExportActivity activity;
	
	public ExportCancelListener(ExportActivity activity){
		this.activity = activity;		
	}
	
	@Override
	public void onClick(View v) {
		activity.setResult(2);
		activity.finish();
	}
}
