package unnamed;

import android.content.DialogInterface;

class WrongPasswordCancelListener implements DialogInterface.OnCancelListener
{
	final ImportTask task;
	
	/**
	 * @brief Instances a cancel listener for the dialog that advices about a wrong ZIP password.
	 *
	 * @param task Instance of the caller object.
	 */
	WrongPasswordCancelListener(ImportTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The context is cleared before finishing so that the task no longer holds the activity as
		// its context.
		task.context = null;
	    task.activity.finish();
	}
	
}
