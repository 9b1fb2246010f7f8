/*
 * Click handler that closes the start screen with result code 2.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.StartSignatureEnrollmentActivity;

public class StartCancelListener implements View.OnClickListener
{
	final StartSignatureEnrollmentActivity activity;
	
	public StartCancelListener(StartSignatureEnrollmentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.setResult(2);
		activity.finish();
	}

}
