/*
 * Click handler that launches the enrollment activity for a result with request code 0. It passes
 * the sample count, a progress-bar flag, and the key and user name copied from the intent that
 * started the current activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.bc.signature.android.ui.SignatureEnrollmentActivity;
import com.renrolia.bc.signature.android.ui.StartSignatureEnrollmentActivity;

public class StartEnrollListener implements View.OnClickListener
{
	final StartSignatureEnrollmentActivity activity;
	
	public StartEnrollListener(StartSignatureEnrollmentActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, SignatureEnrollmentActivity.class);
		intent.putExtra("com.renrolia.extra.NUM_SIGNATURES", SignatureMatcher.sampleCount);
		intent.putExtra("com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR", true);
		// The starting intent must carry extras; otherwise getExtras returns null and this line
		// throws.
		intent.putExtra("com.renrolia.extra.BIOMETRIC_KEY", activity.getIntent().getExtras().getByteArray("com.renrolia.extra.BIOMETRIC_KEY"));
		intent.putExtra("com.renrolia.extra.USER_NAME", activity.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
		activity.startActivityForResult(intent, 0);
	}
}
