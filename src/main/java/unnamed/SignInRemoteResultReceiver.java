package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrolia.bc.android.ui.SignInRemoteActivity;

/**
 * Receives the result of the remote user check and passes it to the activity.
 */
public class SignInRemoteResultReceiver extends BroadcastReceiver {

    /** The activity. */
    final SignInRemoteActivity activity;

    /**
     * Instantiates a new sign in remote result receiver.
     *
     * @param activity the activity
     */
    public SignInRemoteResultReceiver(SignInRemoteActivity activity){
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The keys must match those written by SignInRemoteCheckTask. A missing flag reads as
        // false.
        boolean checkResult = intent.getBooleanExtra(
                "checkUserResult", false);
        // The extra may hold user info, the SERVER_DOWN marker, an empty string or null.
        String extra = intent.getStringExtra("checkUserExtraInformation");
        // The result is handled before the progress dialog is dismissed, and the dismiss happens
        // on every path.
        SignInRemoteActivity.processCheckUserResult(activity, checkResult, extra);
            //Dismiss dialog
        activity.progressDialog.dismiss();
    }

}
