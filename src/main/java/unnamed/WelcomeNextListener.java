/*
 * Click handler that passes the welcome activity to its static launchAcquisition method when the
 * next control is pressed.
 */
package unnamed;

import android.view.View;

import com.renrolia.bc.signature.android.ui.WelcomeSignatureEnrollmentActivity;

public class WelcomeNextListener implements View.OnClickListener
{
	final WelcomeSignatureEnrollmentActivity activity;
	
	public WelcomeNextListener(WelcomeSignatureEnrollmentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		WelcomeSignatureEnrollmentActivity.launchAcquisition(activity);
	}

}
