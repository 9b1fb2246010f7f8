/*
 * Background job for the stylus acquisition activity. doInBackground logs stats, builds the
 * signature and, for five or more points, stores its event chain as pending data; it returns null.
 * On the UI thread, handleResult wraps the pending data, point count, duration and trait count in
 * a FeatureSet. It then shows dialog 0 for a short chain, adds the signature, finishes with code 2
 * when paused, or resets.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.renrolia.bc.signature.android.ui.SignatureSamsungAcquisitionActivity;

public class SamsungSignatureTask extends AsyncTask<Void, Void, Bitmap> {

	final SignatureSamsungAcquisitionActivity activity;
	
	private SamsungSignatureTask(SignatureSamsungAcquisitionActivity activity){
		this.activity = activity;
	}
	
	// The second argument is ignored.
	public SamsungSignatureTask(SignatureSamsungAcquisitionActivity activity, SamsungRetryDialogListener unused){
		this(activity);
	}
	
	@Override
    protected Bitmap doInBackground(Void... voids) {
		this.logSignatureStats();
		SignatureSamsungAcquisitionActivity.buildSignature(activity);
        
        // Fewer than five points skips encoding and leaves the pending data untouched.
        if(SignatureSamsungAcquisitionActivity.getPointCount(activity) >= 5){
	        EventChainEncoder encoder = new EventChainEncoder();
	        SignatureSamsungAcquisitionActivity.setPendingData(activity, 
	        		encoder.toEventChain(SignatureSamsungAcquisitionActivity.getSignatureData(activity)));
        }

        return null;
    }
	
	 private void logSignatureStats() {
        // Logged only above five points, so pointCount - 1 is at least 5 when the duration is
        // computed.
        if (SignatureSamsungAcquisitionActivity.getPointCount(activity) > 5)
        	Log.d("acme", "Signature acquired. points: " + SignatureSamsungAcquisitionActivity.getPointCount(activity) 
        			+ ", traits:" + SignatureSamsungAcquisitionActivity.getTraitCount(activity) + ", Duration: " + 
        			(SignatureSamsungAcquisitionActivity.getPointTimes(activity)[SignatureSamsungAcquisitionActivity.getPointCount(activity) - 1] - 
        					SignatureSamsungAcquisitionActivity.getPointTimes(activity)[0]) + " ms.");
    }
	 
    @Override
    protected void onPostExecute(Bitmap bitmap) {

        handleResult(bitmap);
    }

	/**
	 * The duration reads pointTimes[pointCount - 1], so it is computed only when at least one point is recorded.
	 */
	protected void handleResult(Bitmap bitmap) {
        
        super.onPostExecute(bitmap);
        
        // The signature count must differ from SignatureMatcher.noIndex; when it is equal, control
        // drops to the short-chain check instead.
        if (SignatureSamsungAcquisitionActivity.getPointCount(activity) > 0
        		&& SignatureSamsungAcquisitionActivity.getNumSignatures(activity) != SignatureMatcher.noIndex) {
            
        		FeatureSet featureSet = new FeatureSet(SignatureSamsungAcquisitionActivity.getPendingData(activity), 
	        				SignatureSamsungAcquisitionActivity.getPointCount(activity), 
	        				(int)
	        				(SignatureSamsungAcquisitionActivity.getPointTimes(activity)[SignatureSamsungAcquisitionActivity.getPointCount(activity) - 1] - 
	        						SignatureSamsungAcquisitionActivity.getPointTimes(activity)[0]), 
	        				SignatureSamsungAcquisitionActivity.getTraitCount(activity));
	        	
	        	// For example, with the progress bar shown and a short chain, dialog 0 asks for a
	        	// retry; with the bar hidden, even a short chain is added while the activity runs.
	        	if (SignatureSamsungAcquisitionActivity.isShowProgressBar(activity)
	        			&& SignatureMatcher.isEventChainShort(featureSet)) {
	        		activity.showDialog(0);
	          	} else {
	          		if (!activity.paused) {
         			 	SignatureSamsungAcquisitionActivity.addSignature(activity, featureSet);
	        		} else {
	        			// A paused activity does not add the signature; it ends with result code
	        			// 2.
	        			activity.setResult(2);
		            	activity.finish();
	        		}
	          	}
        } else if (SignatureSamsungAcquisitionActivity.getPointCount(activity) > 0
        		&& SignatureMatcher.isEventChainShort(new FeatureSet(
        					SignatureSamsungAcquisitionActivity.getPendingData(activity), 
	        				SignatureSamsungAcquisitionActivity.getPointCount(activity), 
	        				(int)
	        				(SignatureSamsungAcquisitionActivity.getPointTimes(activity)[SignatureSamsungAcquisitionActivity.getPointCount(activity) - 1] - 
	        						SignatureSamsungAcquisitionActivity.getPointTimes(activity)[0]), 
	        				SignatureSamsungAcquisitionActivity.getTraitCount(activity)))) {
            	  
        	// Reached when there are points, the count equals noIndex and the chain is short.
        	activity.showDialog(0);
        } else {
        	// Otherwise a running activity resets for a new attempt, and a paused one is left
        	// unchanged.
        	if (!activity.paused) {
        		activity.reset();
        	}
        }
    }
}
