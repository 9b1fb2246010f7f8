/*
 * Background job that turns a captured pen signature into an event chain and then decides what the
 * activity does next. doInBackground logs stats, prepares the signature data and, for five or more
 * points, stores the encoded chain as the signature name; it always returns null. handleResult
 * runs on the UI thread and builds a FeatureSet from the name, point count, duration and trait
 * count. It then shows dialog 0, adds the signature, finishes with code 2 or resets capture.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.renrolia.bc.signature.android.ui.SignatureHTCAcquisitionActivity;

public class HtcSignatureTask extends AsyncTask<Void, Void, Bitmap> {

	final SignatureHTCAcquisitionActivity activity;
	
	private HtcSignatureTask(SignatureHTCAcquisitionActivity activity){
		this.activity = activity;
	}
	
	// The second argument is ignored.
	public HtcSignatureTask(SignatureHTCAcquisitionActivity activity, HtcRetryDialogListener unused){
		this(activity);
	}
	
	@Override
    protected Bitmap doInBackground(Void... voids) {
		
		this.logSignatureStats();
		
		SignatureHTCAcquisitionActivity.prepareSignatureData(activity);

        // Below five points nothing is encoded, so the signature name is not set here.
        if(SignatureHTCAcquisitionActivity.getPointCount(activity) >= 5){
	        EventChainEncoder encoder = new EventChainEncoder();
	        SignatureHTCAcquisitionActivity.setSignatureName(activity, 
	        		encoder.toEventChain(SignatureHTCAcquisitionActivity.getSignatureData(activity)));
        }

        return null;
    }
	
    private void logSignatureStats() {
        // Logged only above five points, so pointCount - 1 is at least 5.
        if (SignatureHTCAcquisitionActivity.getPointCount(activity) > 5)
        	Log.d("acme", "Signature acquired. points: " + SignatureHTCAcquisitionActivity.getPointCount(activity) 
        			+ ", traits:" + SignatureHTCAcquisitionActivity.getTraitCount(activity) + ", Duration: " + 
        			(SignatureHTCAcquisitionActivity.getTimestamps(activity)[SignatureHTCAcquisitionActivity.getPointCount(activity) - 1] - 
        					SignatureHTCAcquisitionActivity.getTimestamps(activity)[0]) + " ms.");
	}
	
    @Override
    protected void onPostExecute(Bitmap bitmap) {

        handleResult(bitmap);
    }

	/**
	 * The duration reads timestamps[pointCount - 1], so it is computed only when at least one point is recorded.
	 */
	protected void handleResult(Bitmap bitmap) {
        
        super.onPostExecute(bitmap);
        
        // This branch needs points and a signature count other than SignatureMatcher.noIndex; when
        // the count equals noIndex, control falls through to the short-chain check.
        if (SignatureHTCAcquisitionActivity.getPointCount(activity) > 0
        		&& SignatureHTCAcquisitionActivity.getSignaturesToProcess(activity) != SignatureMatcher.noIndex) {
            
        		FeatureSet featureSet = new FeatureSet(SignatureHTCAcquisitionActivity.getSignatureName(activity), 
	        				SignatureHTCAcquisitionActivity.getPointCount(activity), 
	        				(int)
	        				(SignatureHTCAcquisitionActivity.getTimestamps(activity)[SignatureHTCAcquisitionActivity.getPointCount(activity) - 1] - 
	        						SignatureHTCAcquisitionActivity.getTimestamps(activity)[0]), 
	        				SignatureHTCAcquisitionActivity.getTraitCount(activity));
	        	
	        	// A short chain prompts again only while the progress bar is shown; otherwise a
	        	// paused activity finishes with code 2 instead of adding the signature.
	        	if (SignatureHTCAcquisitionActivity.isProgressBarShown(activity) && SignatureMatcher.isEventChainShort(featureSet)) {
	        		activity.showDialog(0);
	          	} else {
	          		if (!activity.paused) {
         			 	SignatureHTCAcquisitionActivity.addSignature(activity, featureSet);
	        		} else {
	        			activity.setResult(2);
		            	activity.finish();
	        		}
	          	}
        } else if (SignatureHTCAcquisitionActivity.getPointCount(activity) > 0
        		&& SignatureMatcher.isEventChainShort(new FeatureSet(SignatureHTCAcquisitionActivity.getSignatureName(activity), 
        					SignatureHTCAcquisitionActivity.getPointCount(activity), 
	        				(int)
	        				(SignatureHTCAcquisitionActivity.getTimestamps(activity)[SignatureHTCAcquisitionActivity.getPointCount(activity) - 1] - 
	        						SignatureHTCAcquisitionActivity.getTimestamps(activity)[0]), 
	        				SignatureHTCAcquisitionActivity.getTraitCount(activity)))) {
            	  
        	// Reached when there are points, the count equals noIndex and the chain is short.
        	activity.showDialog(0);
        } else {
        	// With no points, or a chain that is not short, a running activity clears capture and
        	// a paused one is left as it is.
        	if (!activity.paused) {
        		activity.resetCapture();
        	}
        }
    }
}
