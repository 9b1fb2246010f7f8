/*
 * Checks in the background whether a user is enrolled on the remote server and reports it by
 * broadcast. doInBackground posts to the status URL for the username and parses the JSON reply.
 * onPostExecute turns the ServerResponse into a CHECK_USER_ENROLLMENT_ACTIVITY broadcast for this
 * app's package. Depending on the outcome, it carries a checkUserResult flag, extra information
 * and the user name from the activity's intent.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.renrolia.bc.android.ui.WelcomeEnrollmentRemoteActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * The Class WelcomeRemoteCheckTask.
 */
public class WelcomeRemoteCheckTask extends AsyncTask<String, Void, ServerResponse> {

    /** The activity. */
    final WelcomeEnrollmentRemoteActivity activity;

    /**
     * Instantiates a new welcome remote check task.
     *
     * @param activity the activity
     */
    private WelcomeRemoteCheckTask(WelcomeEnrollmentRemoteActivity activity){
        // Only the activity is kept, for its intent, its package name and sending the broadcast.
        this.activity = activity;
    }


    /**
     * Instantiates a new welcome remote check task.
     *
     * @param activity the activity
     * @param listener the listener
     */
    public WelcomeRemoteCheckTask(WelcomeEnrollmentRemoteActivity activity, WelcomeRemoteCancelListener listener) {
        // The cancel listener is accepted but not stored.
        this(activity);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected ServerResponse doInBackground(String... params) {
        return this.fetchUserStatus(params);
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(ServerResponse result) {
        sendResultBroadcast(result);
    }

    /**
     * Fetch user status.
     *
     * @param params the params
     * @return the server response
     */
    protected ServerResponse fetchUserStatus(String... params) {
        // Stays null for a null username, and the broadcast then carries only checkUserResult
        // false.
        ServerResponse serverResponse = null;
            
        try {
            String username = params[0];
            if( username != null ){
                HttpClient client = StatusClient.createHttpClient();
                HttpPost post = new HttpPost(StatusClient.buildStatusUrl(username));
                HttpResponse response = client.execute(post);
                serverResponse = JsonParser.fromJson(
                        StreamReader.readString(response.getEntity().getContent()));
            }

        } catch (ClientProtocolException cpe) {
            // Protocol and I/O failures yield ServerResponse(true), which the broadcast step
            // inspects with isStatusOk and isSuccess instead of taking the null path.
            LogManager.getLogger().debug("BioAuth","Exception comunication with the server " + cpe.getMessage());
            serverResponse = new ServerResponse(true);
        } catch (IOException ioe) {
            LogManager.getLogger().debug("BioAuth","Exception comunication with the server " + ioe.getMessage());
            serverResponse = new ServerResponse(true);
        }
        return serverResponse;
    }

    /**
     * Send result broadcast.
     *
     * @param serverResponse the server response
     */
    protected void sendResultBroadcast(ServerResponse serverResponse) {
                    
        Intent intent = new Intent("com.renrolia.biowallet.api.CHECK_USER_ENROLLMENT_ACTIVITY");
        if (serverResponse != null && serverResponse.isStatusOk()) {
            // The launching intent's USER_NAME is forwarded only on status OK, and
            // WelcomeRemoteCheckReceiver treats a present name as re-enrollment.
            intent.putExtra("com.renrolia.extra.USER_NAME", 
                    activity.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
            
            intent.putExtra("checkUserResult", true);
            String userName = serverResponse.getResult().getMessage();
            intent.putExtra("checkUserExtraInformation", userName);
        }
        else 
        {
            if( serverResponse != null && serverResponse.isSuccess())
            {
                intent.putExtra("checkUserResult", false);
                // SERVER_DOWN is the marker WelcomeRemoteCheckReceiver matches, together with a
                // false result, to report an error.
                String resultExtra = "com.renrolia.extra.SERVER_DOWN";
                intent.putExtra("checkUserExtraInformation", resultExtra);
            }
            else
            {
                // No extra information is added, so the receiver reads null and, with no user name
                // either, shows the welcome texts for no user.
                intent.putExtra("checkUserResult", false);
            }

        }
        // Naming the package limits delivery to receivers in this app.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

}
