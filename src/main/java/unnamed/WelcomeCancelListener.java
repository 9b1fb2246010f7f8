/*
 * Click handler that closes the welcome screen with result code 2, the same code the start
 * screen's cancel handler uses.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.WelcomeSignatureEnrollmentActivity;

public class WelcomeCancelListener implements View.OnClickListener
{	
	final WelcomeSignatureEnrollmentActivity activity;
		
	public WelcomeCancelListener(WelcomeSignatureEnrollmentActivity activity)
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
