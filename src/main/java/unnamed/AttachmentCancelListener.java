/*
 * Handles a cancel click in AttachmentActivity by clearing the selected file, reporting
 * RESULT_CANCELED with no data and finishing, so the caller receives no attachment.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.renrolia.passmanager.android.ui.AttachmentActivity;

public class AttachmentCancelListener implements View.OnClickListener {
	
	final AttachmentActivity activity;
	
	public AttachmentCancelListener(AttachmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LogManager.getLogger().debug("Renrolia", "Attachment addition canceled.");
		activity.setSelectedFile(activity, null);
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();				
	}
}
