/*
 * Handles a click in AttachmentActivity by building an AttachmentInfo from the selected file, the
 * storage radio group and the delete-source check box, then returning it to the calling activity
 * in an Intent extra and finishing. When the BCApp.getStorageBytes check fails, the activity
 * finishes with the unavailable-space message instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.ui.AttachmentActivity;
import com.renrolia.signature.R;

public class AttachmentAddListener implements View.OnClickListener {
	
	final AttachmentActivity activity;
	final long recordId;
	
	public AttachmentAddListener(AttachmentActivity activity, long recordId) {
		this.activity = activity;
		this.recordId = recordId;
	}

	@Override
	public void onClick(View v) {
		// Compares recordId with the value BCApp.getStorageBytes gives for the chosen storage,
		// where true means the private radio button is checked; the same flag is stored on the
		// attachment below.
		if(recordId < BCApp.getStorageBytes(activity.getStoredFileGroup(activity).getCheckedRadioButtonId() == R.id.filePrivate)) {
			LogManager.getLogger().debug("Renrolia", "Attachment added, filepath: " + activity.getSelectedFile(activity));

			AttachmentInfo attachment = new AttachmentInfo();
			// The name is the text after the last separator: "/sdcard/docs/a.pdf" with "/" gives
			// "a.pdf", and with no separator lastIndexOf gives -1, so the whole path is kept.
			attachment.setName(activity.getSelectedFile(activity).substring(activity.getSelectedFile(activity).lastIndexOf(activity.getFileSeparator()) + 1));
			attachment.setSourcePath(activity.getSelectedFile(activity));
			// Path starts equal to the source path; RecordManager rewrites it when it copies the
			// file, and deleteAttachmentFile uses that difference to tell a copy from the user's
			// original.
			attachment.setPath(activity.getSelectedFile(activity));
			attachment.setStoredPrivately(activity.getStoredFileGroup(activity).getCheckedRadioButtonId() == R.id.filePrivate);
			attachment.setDeleteSource(activity.getDeleteFileCheckBox(activity).isChecked());	
			attachment.setAttachmentFile(AttachmentFiles.resolveAttachmentFile(activity, attachment.getPath(), String.valueOf(attachment.getRecordId()), attachment.getName(), attachment.isStoredPrivately()));
			
			Intent result = new Intent();
			// Passing the object as an Intent extra requires AttachmentInfo to be Serializable or
			// Parcelable; the caller reads it under the "ATTACHMENT" key.
			result.putExtra("ATTACHMENT", attachment);
			activity.setResult(Activity.RESULT_OK, result);
			activity.finish();	
		} else {
			AttachmentActivity.finishWithMessage(activity, R.string.sdcard_unavailable_space);
		}
	}
}
