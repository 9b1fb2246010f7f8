/*
 * Background job for the acquisition activity that, for five or more points, encodes the feature
 * set into an event chain string and renders the signature bitmap. handleResult runs on the UI
 * thread and stores a non-null bitmap through BCApp.setBitmap. It then builds a FeatureSet from
 * the string, point count, duration and stroke count. With that set it either forwards the
 * signature, shows dialog 0, or finishes with code 2. Unlike the two other signature tasks, a null
 * bitmap by itself ends the activity with code 2.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.signature.android.ui.SignatureAcquisitionActivity;

public class SignatureBitmapTask extends AsyncTask<Void, Void, Bitmap> {

	final SignatureAcquisitionActivity activity;
	
	private SignatureBitmapTask(SignatureAcquisitionActivity activity){
		this.activity = activity;
	}
	
	// The second argument is ignored.
	public SignatureBitmapTask(SignatureAcquisitionActivity activity, CancelClickListener unused){
		this(activity);
	}
	
	@Override
    protected Bitmap doInBackground(Void... voids) {
		
		this.logSignatureStats();
		
		SignatureAcquisitionActivity.triggerBuildSignatureData(activity);
		
		// Stays null under five points, and handleResult turns that into result code 2 when the
		// count differs from noIndex.
		Bitmap bitmap = null;
		
        if(SignatureAcquisitionActivity.getPointCount(activity) >= 5){
	        EventChainEncoder encoder = new EventChainEncoder();
	        SignatureAcquisitionActivity.setSignatureString(activity, 
	        		encoder.toEventChain(SignatureAcquisitionActivity.getFeatureSet(activity)));
	        
	        bitmap = SignatureAcquisitionActivity.renderSignature(activity);
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        handleResult(bitmap);
    }

	private void logSignatureStats(){
		
		// Logged only above five points, so times[pointCount - 1] lies past index 4.
		if(SignatureAcquisitionActivity.getPointCount(activity) > 5)
        	LogManager.getLogger().debug("Acme", "Signature acquired. points: " + SignatureAcquisitionActivity.getPointCount(activity) 
        			+ ", traits:" + SignatureAcquisitionActivity.getStrokeCount(activity) + ", Duration: " + 
        			(SignatureAcquisitionActivity.getTimes(activity)[SignatureAcquisitionActivity.getPointCount(activity) - 1] - 
        					SignatureAcquisitionActivity.getTimes(activity)[0]) + " ms.");
	}
	
	/**
	 * The duration reads times[pointCount - 1], so it is computed only when at least one point is recorded.
	 */
	protected void handleResult(Bitmap bitmap) {
        
        super.onPostExecute(bitmap);
        
        // This branch does not test pointCount; it relies on the bitmap, which is null whenever
        // there were fewer than five points.
        if (SignatureAcquisitionActivity.getSignaturesToProcess(activity) != SignatureMatcher.noIndex) {
            
        	if(bitmap != null){
        		// The bitmap is stored before the FeatureSet is built, so it is set even if the
        		// activity then shows dialog 0 or finishes.
        		BCApp.setBitmap(bitmap);

        		FeatureSet featureSet = new FeatureSet(SignatureAcquisitionActivity.getSignatureString(activity), 
        					SignatureAcquisitionActivity.getPointCount(activity), 
	        				(int)
	        				(SignatureAcquisitionActivity.getTimes(activity)[SignatureAcquisitionActivity.getPointCount(activity) - 1] - 
	        				SignatureAcquisitionActivity.getTimes(activity)[0]), 
	        				SignatureAcquisitionActivity.getStrokeCount(activity));
	        	
	        	if (SignatureAcquisitionActivity.isShowProgressBar(activity) && SignatureMatcher.isEventChainShort(featureSet)) {
	        		activity.showDialog(0);
	          	} else {
	          		// When running, forwardSignature passes the set on; when paused, the activity
	          		// ends with result code 2.
	          		if (!activity.paused) {
         			 	SignatureAcquisitionActivity.forwardSignature(activity, featureSet);
	        		} else {
	        			activity.setResult(2);
		            	activity.finish();
	        		}
	          	}
        	} else {
    			// No bitmap while the count differs from noIndex also ends the activity with code
    			// 2.
    			activity.setResult(2);
            	activity.finish();
        	}
        } else if (SignatureAcquisitionActivity.getPointCount(activity) > 0
        		&& SignatureMatcher.isEventChainShort(new FeatureSet(SignatureAcquisitionActivity.getSignatureString(activity), 
        		SignatureAcquisitionActivity.getPointCount(activity), 
				(int)
				(SignatureAcquisitionActivity.getTimes(activity)[SignatureAcquisitionActivity.getPointCount(activity) - 1] - 
				SignatureAcquisitionActivity.getTimes(activity)[0]), 
				SignatureAcquisitionActivity.getStrokeCount(activity)))) {
            	  
        	// The count equals noIndex, there are points and the chain is short, so dialog 0
        	// prompts again.
        	activity.showDialog(0);
        } else {
        	if (!activity.paused) {
        		activity.resetState();
        	}
        }
    }
}
