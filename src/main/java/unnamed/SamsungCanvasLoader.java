/*
 * When the canvas reports it is ready, decodes the canvas drawable, passes it to the activity's
 * canvas view through setBitmap, and then recycles that bitmap at once; it is not used again here.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrolia.bc.signature.android.ui.SignatureSamsungAcquisitionActivity;
import com.renrolia.signature.R;

public class SamsungCanvasLoader implements OnCanvasReadyListener {

	final SignatureSamsungAcquisitionActivity activity;
	
	public SamsungCanvasLoader(SignatureSamsungAcquisitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCanvasReady() {
      	Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.canvas);
      	SignatureSamsungAcquisitionActivity.getCanvasView(activity).setBitmap(bitmap);
      	bitmap.recycle();
    }
}
