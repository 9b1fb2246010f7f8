package unnamed;

import android.content.DialogInterface;

class WrongPasswordOkListener implements DialogInterface.OnClickListener
{
	final ImportTask task;
	
	/**
	 * @brief Instances a listener for the OK button of the dialog that advices about a wrong ZIP password.
	 *
	 * @param task Instance of the caller object.
	 */
	WrongPasswordOkListener(ImportTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Like the cancel path, this drops the task's context and then finishes, so a wrong
		// password ends the import screen.
		task.context = null;
	    task.activity.finish();
	}
	
}
