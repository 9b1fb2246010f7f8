/*
 * Message handler for the pen-based acquisition activity: code 1 calls beginProcessing on the
 * thread that owns the handler's looper, and every other code is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renrolia.bc.signature.android.ui.SignatureHTCAcquisitionActivity;

public class HtcSignatureHandler extends Handler {

	final SignatureHTCAcquisitionActivity activity;
	
	public HtcSignatureHandler(SignatureHTCAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message message) {
            switch (message.what) {
            case 1:
            	this.activity.beginProcessing();
            	break;
            default:
              break;
          }
      }
}
