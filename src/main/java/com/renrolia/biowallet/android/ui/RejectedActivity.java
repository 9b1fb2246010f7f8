/*
 * Shows the rejection screen after a failed check, playing a sound when allowed. The screen closes
 * on a tap or after two seconds through listener objects that call finishRejectionFor. Closing
 * stops the sound, may record the time of the failed attempt, and returns RESULT_CANCELED.
 */
package com.renrolia.biowallet.android.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import unnamed.RejectedActionListener;
import unnamed.RejectedActivityRunnable;
import unnamed.TitleStyle;

public class RejectedActivity extends BaseActivity {

    private RelativeLayout rejectedLayer;

    private Ringtone rejectedSound;

    /**
     * Static entry point through which the tap listener and the delayed runnable reach the private
     * finishRejection.
     */
    public static void finishRejectionFor(RejectedActivity activity) {
        activity.finishRejection();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the title mode is already set when the base onCreate
		// runs.
		setTitleMode(TitleStyle.ANDROID_TITLE);
        super.onCreate(savedInstanceState);
        playRejectedSound();
        showRejectedScreen();
    }

    private void showRejectedScreen() {
        setContentView(R.layout.rejected);
        rejectedLayer = (RelativeLayout) findViewById(R.id.layerRejected);
        rejectedLayer.setOnClickListener(new RejectedActionListener(this));
        scheduleAutoDismiss();
    }
    
    private void playRejectedSound() {
    	 SharedPreferences plainPreferences = getPreferences();
         // The sound plays only when the sounds preference (default on) is set and the ringer is
         // in normal mode; silent or vibrate mode suppresses it.
         boolean playSounds = plainPreferences.getBoolean("checkbox_sounds", true);
         AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
         if(playSounds && AudioManager.RINGER_MODE_NORMAL == am.getRingerMode()) {
         	rejectedSound = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.authenticated_ko));
         	if (rejectedSound != null) {
         		rejectedSound.play();
         	}
         }
    }
    
    private void scheduleAutoDismiss() {
        final Handler handler = new Handler();
        final Runnable closeActivity = new RejectedActivityRunnable(this);
        // 2000 ms after the layout is shown, the runnable closes the screen unless a tap already
        // did.
        handler.postDelayed(closeActivity, 2000);
    }

    private void finishRejection() {
       	SharedPreferences plainPreferences = getPreferences();
        boolean playSounds = plainPreferences.getBoolean("checkbox_sounds", true);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The same two checks as in playRejectedSound decide whether cleanup runs; when it does,
        // all of the app's notifications are cancelled as well.
        if(playSounds && AudioManager.RINGER_MODE_NORMAL == am.getRingerMode()) {
        	NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        	mNotificationManager.cancelAll();
        	if (rejectedSound != null) {
        		rejectedSound.stop();
        	}
        }
    	recordFailedAttempt();
        setResult(RESULT_CANCELED);
        finish();
    }
    
    private void recordFailedAttempt() {
    	 SharedPreferences plainPreferences = getPreferences();
         // The block setting is stored as a string and parsed. With 0 or no value, no attempt time
         // is stored, and a non-numeric value makes parseInt throw.
         int block = Integer.parseInt(plainPreferences.getString("block", "0"));
    	 if(block > 0){
			 SharedPreferences.Editor ed = getPreferences().edit();
			 ed.putLong("last_attempt", System.currentTimeMillis());
			 ed.commit();
    	 }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clearing the click listener drops the layout's reference to the listener, which holds
    	// this activity.
    	if(rejectedLayer != null) {
    		rejectedLayer.setOnClickListener(null);
    	}
    }
}
