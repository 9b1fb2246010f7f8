/*
 * Save handler for creating a document record. It fills in the title, checks it as required, and
 * builds a DocumentRecord with no record id that is placed in the activity's parent folder. If any
 * attachment is present, the record goes through the background controller with edit mode off.
 * Otherwise it is saved synchronously through recordManager, and the screen returns RESULT_OK with
 * an ACTION_INSERT intent and then finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordDocumentActivity;
import com.renrolia.signature.R;

public class DocumentSaveOrInsertClickListener implements View.OnClickListener {
    final RecordDocumentActivity activity;

    public DocumentSaveOrInsertClickListener(RecordDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final DocumentRecord toSave;
        final FormValidator vl = new FormValidator();
        RecordDocumentActivity.fillTitle(activity);
        vl.validateRequired(RecordDocumentActivity.getTitleEdit(activity),
                activity.getResources().getString(R.string.title), activity);
        // When the validator's listCreated flag is set, nothing is saved and its messages are
        // shown instead.
        if (!vl.listCreated) {
            toSave = new DocumentRecord();
            toSave.setType(12);
            toSave
                    .setName(RecordDocumentActivity.getTitleEdit(activity)
                            .getText()
                            .toString());
            toSave.setFolderId(RecordDocumentActivity.getParentFolderId(activity));
            toSave.setAttachments(activity.attachments);
            toSave.setNotes(RecordDocumentActivity.getNotesEdit(activity)
                    .getText()
                    .toString());
            toSave.setDocumentType(RecordDocumentActivity.getMimeCode(activity, activity.attachments));
            // A null attachment list and an empty one both take the direct, synchronous save path.
            if (activity.attachments != null && activity.attachments.size() > 0) {
                activity.controller.setEditMode(false);
                activity.controller.execute(new Record[]{toSave});
            } else {
                activity.recordManager.saveRecord(toSave);
                activity.setResult(Activity.RESULT_OK, new Intent(Intent.ACTION_INSERT));
                activity.finish();
            }
        } else {
            vl.showMessages(activity);
        }
    }
}
