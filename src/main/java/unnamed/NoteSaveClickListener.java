/*
 * Creates a new note record from RecordNoteActivity's form on save. A blank title stops the save
 * and shows FormValidator's messages. Otherwise a NoteRecord without an id is built. With
 * attachments it goes to the controller in insert mode; without them it is saved through
 * recordManager, and the activity returns RESULT_OK with an ACTION_INSERT intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordNoteActivity;
import com.renrolia.signature.R;

public class NoteSaveClickListener implements View.OnClickListener {
    final RecordNoteActivity activity;

    public NoteSaveClickListener(RecordNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final NoteRecord toSave;
        final FormValidator vl = new FormValidator();
        vl.validateRequired(RecordNoteActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        if (!vl.listCreated) {
            // No id is set, so every save from this listener inserts.
            toSave = new NoteRecord();
            toSave.setType(2);
            toSave.setName(RecordNoteActivity.getTitleField(activity).getText()
                    .toString());
            toSave.setFolderId(RecordNoteActivity.getParentFolderId(activity));
            toSave.setAttachments(activity.attachments);
            toSave.setText(RecordNoteActivity.getNoteField(activity).getText()
                    .toString());
            toSave.setNotes(RecordNoteActivity.getNotesField(activity).getText()
                    .toString());
            // A null list and an empty list both take the direct save path, which also finishes
            // the activity.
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
