/*
 * Save handler for creating an internet record. It fills the title from the URL and checks the
 * title as required. It then builds an InternetRecord with type code 1 and no record id, in the
 * parent folder, carrying the screen's URL, user, password, notes and attachments. If any
 * attachment is present, the save goes through the background controller with edit mode off.
 * Otherwise it is saved synchronously through recordManager, and the screen returns RESULT_OK with
 * an ACTION_INSERT intent and finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passmanager.android.ui.RecordInternetActivity;
import com.renrolia.signature.R;

public class InternetSaveOrInsertClickListener implements View.OnClickListener {
    final RecordInternetActivity activity;

    public InternetSaveOrInsertClickListener(RecordInternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final InternetRecord toSave;
        final FormValidator vl = new FormValidator();
        RecordInternetActivity.autoFillTitleFromUrl(activity);
        vl.validateRequired(RecordInternetActivity.getTitleField(activity),
                activity.getResources().getString(R.string.title), activity);
        // When the validator's listCreated flag is set, nothing is saved and its messages are
        // shown instead.
        if (!vl.listCreated) {
            toSave = new InternetRecord();
            toSave.setType(1);
            toSave.setName(RecordInternetActivity.getTitleField(activity).getText()
                    .toString());
            toSave.setFolderId(RecordInternetActivity.getParentFolderId(activity));
            toSave.setAttachments(activity.attachments);
            toSave.setUrl(RecordInternetActivity.getUrlField(activity).getText()
                    .toString());
            toSave.setUser(RecordInternetActivity.getUserField(activity).getText()
                    .toString());
            toSave.setPassword(RecordInternetActivity.getPasswordField(activity).getText()
                    .toString());
            toSave.setNotes(RecordInternetActivity.getNotesField(activity).getText()
                    .toString());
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
