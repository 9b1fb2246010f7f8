package unnamed;

import android.content.DialogInterface;

class ImportSummaryCancelListener implements DialogInterface.OnCancelListener
{
	final ImportTask task;
	
	/**
	 * @brief Instances a cancel listener for the import summary dialog.
	 *
	 * @param task Instance of the caller object.
	 */
	ImportSummaryCancelListener(ImportTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Clears the task's context reference before the activity finishes.
		task.context = null;
		task.activity.finish();
	}
	
}
