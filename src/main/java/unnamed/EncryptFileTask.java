/*
 * Background task that saves one Record through the activity's encryptor and mirrors byte progress
 * on the activity's progress views. onPreExecute sets the inactivity-pending flag and shows the
 * progress layout. As a ValuesConsumer, accept republishes the counts to updateProgress on the UI
 * thread. onPostExecute clears the flag, reports the outcome and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.EncryptActivity;
import com.renrolia.signature.R;

public class EncryptFileTask extends AsyncTask<Record, Integer, Long> implements ValuesConsumer {

	final EncryptActivity activity;

	private EncryptFileTask(EncryptActivity encryptActivity) {
		this.activity = encryptActivity;
	}

	public EncryptFileTask(EncryptActivity encryptActivity, EncryptButtonListener listener) {
		this(encryptActivity);
	}

	@Override
	protected Long doInBackground(Record... record) {
		return encryptFile(record);
	}

	@Override
	protected void onPostExecute(Long result) {
		finishEncryption(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PMApp.setInactivityPending(true);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.processTypeText.setText(activity.getResources().getString(R.string.encrypting_file));
	}

	protected Long encryptFile(Record... record) {
		// Only the first record is saved; any further arguments are ignored.
		return activity.encryptor.saveRecord(record[0]);
	}

	protected void updateProgress(Integer... values) {
		// The long multiply avoids int overflow on large files. For example, 3072 of 4096 gives 75
		// percent and the label "3 / 4 KB".
		int percentage = (int) ((values[0] * 100L) / values[1]);
		if (values[1] >= 1024) {
			values[0] = values[0] / 1024;
			values[1] = values[1] / 1024;
			activity.advanceText.setText(values[0] + " / " + values[1] + " KB");
		} else {
			activity.advanceText.setText(values[0] + " / " + values[1] + " bytes");
		}
		activity.progressBar.setProgress(percentage);
	}

	protected void finishEncryption(Long result) {
		PMApp.setInactivityPending(false);
		// A null or -1 result counts as failure: a toast is shown and no result is set, so the
		// caller gets the default RESULT_CANCELED.
		if (result == null || result == -1L) {
			Toast.makeText(activity,
					activity.getResources().getString(R.string.error_message_encrypt),
					Toast.LENGTH_LONG).show();
		} else {
			activity.setResult(Activity.RESULT_OK);
		}
		activity.finish();
	}

	@Override
	public void accept(Integer... values) {
		// Swaps the two counts, so that updateProgress divides this call's values[1] by its
		// values[0].
		publishProgress(new Integer[]{values[1], values[0]});
	}
}
