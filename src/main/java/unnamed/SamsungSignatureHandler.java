/*
 * Message handler for the stylus acquisition activity: code 1 triggers startProcessing on the
 * thread that owns the handler's looper, and every other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renrolia.bc.signature.android.ui.SignatureSamsungAcquisitionActivity;

public class SamsungSignatureHandler extends Handler {

	final SignatureSamsungAcquisitionActivity activity;
	
	public SamsungSignatureHandler(SignatureSamsungAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message message) {
            switch (message.what) {
            case 1:
            	this.activity.startProcessing();
            	break;
            default:
              break;
          }
      }
}
