package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.expimp.android.ui.ImportActivity;
import com.renrolia.signature.R;

/**
 * @brief Asynchronous import task.
 *
 * Used by the import activity to perform the import in the background, providing feedback to the user about the
 * state of the process.
 */
public class ImportTask extends AsyncTask<String, Integer, Integer[]> implements ValuesConsumer
{
    final ImportActivity         activity;
    Context                      context;
	/**
	 * Passed to importFile as the ZIP password. It stays null unless assigned before the task
	 * runs.
	 */
	public String                password;
	/**
	 * These totals come from the last progress update and are compared with the final counts in
	 * the summary. They stay 0 if no update arrives.
	 */
	int                          totalRecords     = 0;
	int                          totalAttachments = 0;

	/**
	 * @brief Instances a new task.
	 * @param activity The Activity instance that has instanced this task.
	 * @param context  Context used to build the dialogs shown after the import operation.
	 */
	public ImportTask(ImportActivity activity, ImportActivity context)
	{
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Paired with setInactivityPending(false) in showResult, after the result dialog is shown.
		PMApp.setInactivityPending(true);
	    ImportActivity.showProgressView(activity);
	    ImportActivity.getProgressLayout(activity).setVisibility(View.VISIBLE);
	}

	@Override
	protected Integer[] doInBackground(String... paths)
	{
	    // Filling the wallet and the parent folder according to the id obtained from the intent.
	    ImportActivity.setWalletId(activity, activity.getIntent().getLongExtra("ID_WALLET", -1));
	    ImportActivity.setParentFolderId(activity, activity.getIntent().getLongExtra("ID_PARENT_FOLDER", -1));

	    // -1 is the default when an extra is absent. If either extra is missing, both values are
	    // replaced from the root folder so that they stay consistent.
	    if (ImportActivity.getWalletId(activity) == -1 || ImportActivity.getParentFolderId(activity) == -1)
	    {
	        LogManager.getLogger().warn("ExampleApp", "No extra wallet and root folder values in the intent");

	    	FolderRecord rootDirectory = DaoFactory.createImplementation(FolderDAO.class).getRootFolder();
	        ImportActivity.setWalletId(activity, rootDirectory.getWalletId());
	        ImportActivity.setParentFolderId(activity, rootDirectory.getId());
	    }

	    LogManager.getLogger().info("ExampleApp", "Starting import assync task...");
	    // Only the first path is imported. The status code and the checkbox states are read here,
	    // when the task runs, not when it was created.
	    return ImportActivity.getActiveTask(activity).importFile(paths[0], ImportActivity.getWalletId(activity),
	    																ImportActivity.getParentFolderId(activity),
	    																activity.keepFileCheckBox.isChecked(),
	    																activity.includeAttachCheckBox.isChecked(),
	    																ImportActivity.getStatusCode(activity),
	    																password);
	}

	@Override
	protected void onProgressUpdate(Integer ... integers)
	{
	    updateProgress(integers);
	}

	@Override
	protected void onPostExecute(Integer[] integers)
	{
	    showResult(integers);
	}

	/**
	 * @brief Updates the progression bar of the import operation.
	 * @param integers A vector containing the current state of the importing operation.
	 *
	 * For types 0 and 1 its contents are {type, total, current}.
	 *
	 * The following types are supported:
	 * <ul>
	 *   <li>0: Record imported</li>
	 *   <li>1: Attachment encrypted</li>
	 *   <li>Other, with two values {total, current}: Bytes imported</li>
	 * </ul>
	 */
	protected void updateProgress(Integer ... integers)
	{
	    // The type is checked first, so a two-value byte update whose total is 0 or 1 is read as a
	    // type code.
	    if (integers[0] == 0)
	    {
	        // The arguments are reordered to (current, total) for the helper.
	        updateRecordProgress(integers[2], integers[1]);
	    }
	    else
	    {
	        if (integers[0] == 1)
	        {
	            updateEncryptionProgress(integers[2], integers[1]);
	        }
	        else
	        {
	            if (integers.length == 2)
	            {
	                updateByteProgress(integers[1], integers[0]);
	            }
	        }
	    }
	}

    /**
     * @brief Updates the progression bar when the import process consists of extract-and-copy operations.
     *
     * @param integers Vector with the number of imported bytes so far and the total number of bytes.
     */
	private void updateByteProgress(Integer ... integers)
	{
	    // The percentage is computed from the raw byte counts before they are scaled to KB. The
	    // long multiply avoids int overflow above about 21 MB. Example: 512000 of 2048000 bytes
	    // gives 25.
	    int value = (int) ((integers[0] * 100L) / integers[1]);
        
        // 1024 = 1 KB
        if (integers[1] >= 1024)
        {
          // Integer division truncates, so 1536 bytes shows as 1 KB. The scaled values are written
          // back into the array.
          integers[0] = integers[0] / 1024;
          integers[1] = integers[1] / 1024;
          activity.encryptionAdvanceView.setText(integers[0] + " / " + integers[1] + " KB");
        }
        else
        {
          activity.encryptionAdvanceView.setText(integers[0] + " / " + integers[1] + " bytes");
        }

        activity.progressBar.setProgress(value);
	}
	
	/**
	 * @brief Updates the progress text when the import process consists of encrypting attachments.
	 *
	 * @param integers Vector with the index of the file being encrypted and the total number of files to be encrypted.
	 */
	private void updateEncryptionProgress(Integer ... integers)
	{
	    String text = activity.getString(R.string.encrypting_attachments) + "  (" + integers[0] + "/" + integers[1] + ")";
	    activity.processTypeView.setText(text);
	    // Only the total is kept, for the attachment count in the summary.
	    totalAttachments = integers[1];
	}
	
	/**
	 * @brief Updates the progression bar when the import process consists of copying database records.
	 *
	 * @param integers Vector with the number of records imported so far and the total number of records.
	 */
	private void updateRecordProgress(Integer ... integers)
	{
	    activity.processTypeView.setText(R.string.importing_records);
	    // A nonzero total is required. Example: 3 of 12 records gives 25.
	    activity.progressBar.setProgress((integers[0] * 100) / integers[1]);
	    activity.encryptionAdvanceView.setText(integers[0] + " / " + integers[1]);
		totalRecords = integers[1];
	}

	/**
	 * @brief Shows the result of the import process.
	 *
	 * @param integers Vector containing summary results; {-1, -1} means that the ZIP password was wrong.
	 */
	protected void showResult(Integer[] integers)
	{
		// Only exactly {-1, -1} means a wrong ZIP password; any other array is treated as counts.
		if(integers.length == 2 && integers[0] == -1 && integers[1] == -1)
		{
			showWrongPasswordDialog();
		}
		else
		{
			showSummaryDialog(integers);
		}

		// Cleared after either dialog is shown, whatever the outcome.
		PMApp.setInactivityPending(false);
	}

    /**
     * @brief Advice the user that the import process has failed because of a wrong password.
     */
	private void showWrongPasswordDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(this.activity.getString(R.string.wrong_zip_password));
		// Cancelling and OK both finish the activity.
		builder.setOnCancelListener(new WrongPasswordCancelListener(this));
		builder.setPositiveButton(this.activity.getString(R.string.accept), new WrongPasswordOkListener(this));
		builder.show();
	}

    /**
     * @brief Shows a summary window after the import operation has finished.
     *
     * The code is presented in the following way:
     * <ul>
     *   <li>[0] ImportedRecords</li>
     *   <li>[1] EncryptedAttachments</li>
     * </ul>
     *
     * Each count is shown with a success icon if it equals the total, or a warning icon otherwise. The attachments
     * count is only shown if attachments were included.
     *
     * @param integers Vector with the status of the process, as indicated in the method description.
     *
     */
	private void showSummaryDialog(Integer[] integers)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.import_results, (ViewGroup) activity.findViewById(R.id.layout_root));

		// Records list summary
		TextView recordsTextView = (TextView) layout.findViewById(R.id.tv_records_imported);
		recordsTextView.setText(" " + integers[0] + " / " + String.valueOf(totalRecords) + " " + this.activity.getString(R.string.records_imported));

		// The success icon appears only when the final count equals the total seen in progress
		// updates.
		if(integers[0] == totalRecords)
		{
			recordsTextView.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources()
					.getDrawable(R.drawable.success), null, null, null);
		}
		else
		{
			recordsTextView.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources()
					.getDrawable(R.drawable.warning), null, null, null);
		}

		// Encrypted attachments summary
		TextView attachmentsTextView = (TextView) layout.findViewById(R.id.tv_attachments_encrypted);

		// The attachments line appears only if the option was both enabled and checked.
		if(this.activity.includeAttachCheckBox.isEnabled() && this.activity.includeAttachCheckBox.isChecked())
		{
			attachmentsTextView.setVisibility(View.VISIBLE);
			attachmentsTextView.setText(" " + integers[1] + " / " + String.valueOf(totalAttachments) + " " + this.activity.getString(R.string.attachments_encrypted));

			if(integers[1] == totalAttachments)
			{
				attachmentsTextView.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources()
						.getDrawable(R.drawable.success), null, null, null);
			}
			else
			{
				attachmentsTextView.setCompoundDrawablesWithIntrinsicBounds(this.activity.getResources()
						.getDrawable(R.drawable.warning), null, null, null);
			}
		}
		else
		{
			attachmentsTextView.setVisibility(View.GONE);
		}

		// RESULT_OK is set only if at least one record was imported; otherwise the activity keeps
		// its default result.
		if (integers[0] > 0)
		{
			this.activity.setResult(Activity.RESULT_OK);
		}

		builder.setOnCancelListener(new ImportSummaryCancelListener(this));
		// Back cannot cancel this dialog, so OK is the way out, and it finishes the activity.
		builder.setTitle(R.string.summary)
			   .setCancelable(false)
			   .setPositiveButton(R.string.ok, new ImportSummaryOkListener(this));
		builder.setView(layout);
		// The dialog is kept on the activity as genericDialog.
		activity.genericDialog = builder.create();
		activity.genericDialog.show();
	}

    @Override
	public void accept(Integer ... dataSet)
	{
		// Called by the importer with progress values. publishProgress hands them to
		// onProgressUpdate on the UI thread.
		publishProgress(dataSet);
	}

	
}
