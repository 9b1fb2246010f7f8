/*
 * Background save of a record together with its attachments, driven by AsyncTask. onPreExecute
 * runs on the UI thread: it marks encryption as in progress, blocks input with the progress
 * overlay and disables the buttons. doInBackground then saves the first record given and deletes
 * media entries. Progress reported through accept reaches showProgress on the UI thread.
 * onPostExecute sets the result or shows an error toast, finishes the activity and undoes the
 * blocking. setEditMode must be called before execute, because the background step reads editMode.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.RecordBaseActivity;
import com.renrolia.signature.R;

import java.util.List;

/**
 * Task for saving a record and encrypting its attachments in the background.
 */
public class SaveRecordTask extends AsyncTask implements ValuesConsumer {

    final RecordBaseActivity activity;
    /**
     * When false, the record is inserted with saveRecord; when true, it is updated with
     * updateRecord.
     */
    private boolean editMode = false;
    /**
     * Set on the background thread in saveRecord and read later in onSaveResult for the
     * RECORD_TITLE extra.
     */
    private String recordTitle;

    public SaveRecordTask(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Only the first record in the array is used.
        return saveRecord((Record[]) params);
    }

    @Override
    protected void onPostExecute(Object aLong) {
        onSaveResult((Long) aLong);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        showProgress((Integer[]) values);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.encryptInProgress = true;
        // The attachment context menu stays unregistered until onSaveResult registers it again, so
        // attachments cannot be acted on mid-save.
        activity.unregisterForContextMenu(activity.attachmentsLayout);

        PMApp.setInactivityPending(activity.encryptInProgress);

        // Global blocking for starting user interaction with app
        activity.progressLayout.setVisibility(View.VISIBLE);
        // The overlay's listener consumes every touch, which keeps the screen beneath it inert
        // while the save runs.
        activity.progressLayout.setOnTouchListener(new SaveTaskTouchListener(this));
        activity.saveButton.setEnabled(false);
        activity.cancelButton.setEnabled(false);
        activity.processTypeText.setText(activity.getResources().getString(R.string.encrypting_attachment));

    }

    protected Long saveRecord(Record... records) {
        recordTitle = records[0].getName();
        // Existing attachments are collected before the save, and their media entries are deleted
        // after it returns, whatever id the save gives back.
        final List existing = activity.filterExisting(records[0].getAttachments());
        final Long ret;
        if (editMode) {
            ret = activity.recordManager.updateRecord(records[0]);
        } else {
            ret = activity.recordManager.saveRecord(records[0]);
        }
        activity.deleteMediaEntries(existing);
        return ret;
    }

    /**
     * Shows the encryption progress on the UI
     */
    protected void showProgress(Integer... progress) {
        // The percentage is taken from the raw byte counts before any KB conversion. For example,
        // 512 of 2048 bytes gives 25, and the text then reads "0 / 2 KB" because both counts are
        // divided by 1024 with integer division.
        final int p = progress[0] * 100 / progress[1];
        // Totals of 1024 bytes or more are shown in KB; smaller totals are shown in bytes.
        if (progress[1] >= 1024) {
            progress[0] = progress[0] / 1024;
            progress[1] = progress[1] / 1024;
            activity.encryptionAdvanceText.setText(progress[0] + " / " + progress[1] + " KB");
        } else {
            activity.encryptionAdvanceText.setText(progress[0] + " / "
                    + progress[1] + " bytes");
        }
        activity.progressBar.setProgress(p);
    }

    protected void onSaveResult(Long id) {
        // A null id or -1 counts as failure, and the toast text depends on whether the task was
        // editing or inserting.
        if (id == null || id == -1) {
            if (editMode) {
                Toast.makeText(activity, activity.getResources().getString(
                        R.string.error_message_record_edit),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(
                        R.string.error_message_record_add),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            final Intent result = new Intent();
            // The extra carries the saved title, and the action tells the caller whether an edit
            // or an insert happened.
            result.putExtra("RECORD_TITLE", recordTitle);
            if(editMode){
                result.setAction(Intent.ACTION_EDIT);
            } else {
                result.setAction(Intent.ACTION_INSERT);
            }
            activity.setResult(Activity.RESULT_OK, result);

        }

        // finish does not stop this method, so the resets below still run and restore the flags,
        // buttons and context menu.
        activity.finish();
        activity.encryptInProgress = false;

        PMApp.setInactivityPending(activity.encryptInProgress);

        activity.progressLayout.setVisibility(View.GONE);
        activity.saveButton.setEnabled(true);
        activity.cancelButton.setEnabled(true);

        // Activate context menu again.
        activity.registerForContextMenu(activity.attachmentsLayout);
    }

    @Override
    public void accept(Integer... values) {
        // The two values are swapped before publishing: values[1] becomes the amount done and
        // values[0] the total. For example, accept(2048, 512) shows 512 of 2048.
        publishProgress(new Integer[]{values[1], values[0]});
    }

    /**
     * Must be called before execute, since saveRecord reads this flag on the background thread and
     * onSaveResult reads it afterwards.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
