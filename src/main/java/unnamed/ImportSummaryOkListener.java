package unnamed;

import android.content.DialogInterface;

class ImportSummaryOkListener implements DialogInterface.OnClickListener
{
	final ImportTask task;
	
	/**
	 * @brief Instances a listener for the OK button of the import summary dialog.
	 *
	 * @param task Instance of the caller object.
	 */
	ImportSummaryOkListener(ImportTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Drops the task's context, then finishes so that any result set by the summary is
		// returned.
		task.context = null;
	    task.activity.finish();
	}
	
}
