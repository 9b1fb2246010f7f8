/*
 * Retry button of dialog 0 on the acquisition screen: it dismisses the dialog, resets the
 * activity's state, and then clears its processing flag through setProcessing with false.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.signature.android.ui.SignatureAcquisitionActivity;

public class RetryDialogListener implements DialogInterface.OnClickListener {

	final SignatureAcquisitionActivity activity;
	
	public RetryDialogListener(SignatureAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		this.activity.dismissDialog(0);
		this.activity.resetState();
		SignatureAcquisitionActivity.setProcessing(this.activity, false);
	}
}
