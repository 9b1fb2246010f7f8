/*
 * Checks a user's status against the remote server in the background and reports it by broadcast.
 * doInBackground posts to the status URL built for the username and parses the JSON reply into a
 * ServerResponse. onPostExecute turns that response into a CHECK_USER_AUTENTICATION_ACTIVITY
 * broadcast limited to the activity's own package, carrying a boolean checkUserResult and a
 * checkUserExtraInformation string. The activity is the only state and supplies the package name
 * and the broadcast sender.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import com.renrolia.bc.android.ui.SignInRemoteActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * The Class SignInRemoteCheckTask is in charge of checking if the user is enrolled on the remote server.
 */
public class SignInRemoteCheckTask extends AsyncTask<String, Void, ServerResponse> {

    /** The activity. */
    final SignInRemoteActivity activity;

    /**
     * Instantiates a new sign in remote check task.
     *
     * @param activity the activity
     */
    private SignInRemoteCheckTask(SignInRemoteActivity activity){
        // Only the activity is held, and the public constructor delegates here.
        this.activity = activity;
    }

    /**
     * Instantiates a new sign in remote check task.
     *
     * @param activity the activity
     * @param listener the listener
     */
    public SignInRemoteCheckTask(SignInRemoteActivity activity, SignInRemoteCancelListener listener) {
        // The cancel listener argument is not kept, because the task needs only the activity.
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
    protected ServerResponse fetchUserStatus(String... params) 
    {
        // Stays null when the username is null, and sendResultBroadcast reports that as not
        // enrolled with an empty message.
        ServerResponse serverResponse = null;
            
        try
        {
            // Only the first parameter, the username, is read.
            String username = params[0];
            if( username != null )
            {
                HttpClient client = StatusClient.createHttpClient();
                HttpPost post = new HttpPost(StatusClient.buildStatusUrl(username));
                HttpResponse response = client.execute(post);
                serverResponse = JsonParser.fromJson(StreamReader.readString(response.getEntity().getContent()));
            }
        } 
        catch (ClientProtocolException cpe) 
        {
            // Protocol and I/O failures produce ServerResponse(true) instead of null, so the
            // broadcast step reads its isStatusOk and isSuccess flags rather than taking the null
            // branch.
            serverResponse = new ServerResponse(true);
            LogManager.getLogger().debug("BioAuth","Exception comunication with the server " + cpe.getMessage());
        } 
        catch (IOException ioe) 
        {
            serverResponse = new ServerResponse(true);
            LogManager.getLogger().debug("BioAuth","Exception comunication with the server " + ioe.getMessage());
        }
        return serverResponse;
    }

    /**
     * Send result broadcast.
     *
     * @param serverResponse the server response
     */
    protected void sendResultBroadcast(ServerResponse serverResponse) 
    {                    
        Intent intent = new Intent("com.renrolia.biowallet.api.CHECK_USER_AUTENTICATION_ACTIVITY");
        // Three outcomes. Status OK sends true with the result message. Otherwise, a response
        // whose isSuccess is true sends false with the SERVER_DOWN marker. Anything else,
        // including null, sends false with the result message or an empty string.
        if (serverResponse != null && serverResponse.isStatusOk()) 
        {
            intent.putExtra("checkUserResult", true);
            String userName = serverResponse.getResult().getMessage();
            intent.putExtra("checkUserExtraInformation", userName);
            LogManager.getLogger().debug("BioAuth","User authenticated! " + serverResponse.getResult().getMessage());
        }
        else 
        {
            if( serverResponse != null && serverResponse.isSuccess())
            {
                intent.putExtra("checkUserResult", false);
                String resultExtra = "com.renrolia.extra.SERVER_DOWN";
                intent.putExtra("checkUserExtraInformation", resultExtra);
                LogManager.getLogger().debug("BioAuth","Connection problem. The authentication cannot be performed.");
            }
            else
            {
                String resultExtra = "";
                if (serverResponse != null){
                    resultExtra = serverResponse.getResult().getMessage();
                }

                intent.putExtra("checkUserResult", false);
                intent.putExtra("checkUserExtraInformation", resultExtra);
                LogManager.getLogger().debug("BioAuth","User is not enrolled. " + resultExtra);
            }
        }
        // Naming the package limits delivery to receivers in this app.
        intent.setPackage(this.activity.getPackageName());
        this.activity.sendBroadcast(intent);
    }

}
