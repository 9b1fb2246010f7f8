/*
 * Saves edits to an existing note from RecordNoteActivity's form. It builds a fresh NoteRecord
 * that carries the original record's id, so the save replaces that record instead of adding one. A
 * blank title shows FormValidator's messages instead. Notes with exportable attachments go to the
 * controller in edit mode; the rest are handed back through returnRecord.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordNoteActivity;
import com.renrolia.signature.R;

public class NoteEditSaveClickListener implements View.OnClickListener {
    final RecordNoteActivity activity;
    final NoteRecord record;

    public NoteEditSaveClickListener(RecordNoteActivity activity, NoteRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        final NoteRecord toSave;
        final FormValidator vl = new FormValidator();
        vl.validateRequired(RecordNoteActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        if (!vl.listCreated) {
            toSave = new NoteRecord();
            // record must be non-null here, and its id is the only value taken from it.
            toSave.setRecordId(record.getRecordId());
            // 2 is the note type code, RECORD_NOTE.
            toSave.setType(2);
            toSave.setName(RecordNoteActivity.getTitleField(activity).getText()
                    .toString());
            toSave.setFolderId(RecordNoteActivity.getParentFolderId(activity));
            toSave.setAttachments(activity.attachments);
            toSave.setText(RecordNoteActivity.getNoteField(activity).getText()
                    .toString());
            toSave.setNotes(RecordNoteActivity.getNotesField(activity).getText()
                    .toString());
            // Unlike the insert listener, this tests hasExportable rather than a non-empty list.
            if (activity.hasExportable(activity.attachments)) {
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
