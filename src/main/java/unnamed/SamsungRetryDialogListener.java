/*
 * Retry button of dialog 0 on the stylus acquisition activity: it dismisses the dialog, calls
 * reset, and then sets the processing flag to false through setProcessing.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrolia.bc.signature.android.ui.SignatureSamsungAcquisitionActivity;

public class SamsungRetryDialogListener implements DialogInterface.OnClickListener {

	final SignatureSamsungAcquisitionActivity activity;
	
	public SamsungRetryDialogListener(SignatureSamsungAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.dismissDialog(0);
		this.activity.reset();
		SignatureSamsungAcquisitionActivity.setProcessing(this.activity, false);
	}
}
