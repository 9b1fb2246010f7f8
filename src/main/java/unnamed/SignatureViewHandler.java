/*
 * Handler bound to a signature view: code 1 asks the view's activity field to start the signature
 * task, and other codes do nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.renrolia.bc.signature.android.ui.SignatureView;

public class SignatureViewHandler extends Handler {

	final SignatureView view;
	
	public SignatureViewHandler(SignatureView view){
		this.view = view;
	}
	
	@Override
    public void handleMessage(Message message) {
            switch (message.what) {
            case 1:
            	this.view.activity.startSignatureTask();
            	break;
            default:
              break;
          }
      }
}
