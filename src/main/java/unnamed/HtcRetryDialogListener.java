/*
 * Retry button of dialog 0: it dismisses that dialog, resets capture on the pen-based acquisition
 * activity, and then clears its busy flag through setBusy with false.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.signature.android.ui.SignatureHTCAcquisitionActivity;

public class HtcRetryDialogListener implements DialogInterface.OnClickListener {

	final SignatureHTCAcquisitionActivity activity;
	
	public HtcRetryDialogListener(SignatureHTCAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.dismissDialog(0);
		this.activity.resetCapture();
		SignatureHTCAcquisitionActivity.setBusy(this.activity, false);
	}
}
