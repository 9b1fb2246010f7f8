package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrolia.bc.android.ui.WelcomeEnrollmentRemoteActivity;

/**
 * Receives the result of the remote enrollment check and updates the activity.
 */
public class WelcomeRemoteCheckReceiver extends BroadcastReceiver {

    /** The activity. */
    final WelcomeEnrollmentRemoteActivity activity;

    /**
     * Instantiates a new welcome remote check receiver.
     *
     * @param activity the activity
     */
    public WelcomeRemoteCheckReceiver(WelcomeEnrollmentRemoteActivity activity){
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The user is marked as checked before the result is inspected, even when the server is
        // reported down.
        WelcomeEnrollmentRemoteActivity.setUserChecked(activity, true);
        boolean checkResult = intent.getBooleanExtra(
                "checkUserResult", false);

        String resultInfo = intent
                .getStringExtra("checkUserExtraInformation");
        
        // Only the exact SERVER_DOWN marker from WelcomeRemoteCheckTask shows the error. A failure
        // with no extra falls through to the welcome step.
        if( !checkResult && resultInfo != null && 
                resultInfo.equals("com.renrolia.extra.SERVER_DOWN")){
            //The server is down.
            WelcomeEnrollmentRemoteActivity.notifyError(activity);
        }else{
            // WelcomeRemoteCheckTask adds this name only on an ok status. Its presence switches
            // the activity to re-enrollment.
            String userName = intent.getStringExtra(
                    "com.renrolia.extra.USER_NAME");
            if( userName != null )
            {
                WelcomeEnrollmentRemoteActivity.setReenrollment(activity, true);
                WelcomeEnrollmentRemoteActivity.showWelcomeTexts(activity, userName);
            }else{
                WelcomeEnrollmentRemoteActivity.showWelcomeTexts(activity, null);
            }
        }

        //Dismiss dialog
        activity.progressDialog.dismiss();
    }

}
