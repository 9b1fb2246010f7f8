/*
 * Save handler for editing an existing document record. It fills in the title and checks it as a
 * required field. If that passes, it builds a fresh DocumentRecord from the screen's title, notes,
 * attachments and MIME code, plus the original record's id and folder. A record whose attachments
 * the activity reports as exportable is saved through the background controller in edit mode; any
 * other record is handed straight back through returnRecord.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordDocumentActivity;
import com.renrolia.signature.R;

public class DocumentSaveClickListener implements View.OnClickListener {
    final RecordDocumentActivity activity;
    final DocumentRecord record;

    public DocumentSaveClickListener(RecordDocumentActivity activity, DocumentRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        DocumentRecord toSave;
        final FormValidator vl = new FormValidator();
        // fillTitle runs before validation, so the required-title check sees the title as it
        // stands after that step.
        RecordDocumentActivity.fillTitle(activity);
        vl.validateRequired(RecordDocumentActivity.getTitleEdit(activity),
                activity.getResources().getString(R.string.title), activity);
        if (!vl.listCreated) {
            toSave = new DocumentRecord();
            toSave.setType(12);
            toSave
                    .setName(RecordDocumentActivity.getTitleEdit(activity)
                            .getText()
                            .toString());
            // Id and folder come from the record given at construction, so the rebuilt record
            // keeps the original's identity and location.
            toSave.setRecordId(record.getRecordId());
            toSave.setFolderId(record.getFolderId());
            toSave.setAttachments(activity.attachments);
            toSave.setNotes(RecordDocumentActivity.getNotesEdit(activity)
                    .getText()
                    .toString());
            toSave.setDocumentType(RecordDocumentActivity.getMimeCode(activity, activity.attachments));
            if(activity.hasExportable(activity.attachments)){
                // Edit mode is set before execute so that the background save runs as an edit of
                // the existing record.
                activity.controller.setEditMode(true);
                activity.controller.execute(new Record[]{toSave});
            } else {
                activity.returnRecord(toSave);
            }
        } else {
            vl.showMessages(activity);
        }
    }
}
