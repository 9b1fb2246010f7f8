/*
 * Shows a welcome screen after a successful authentication, with the user's name, stored photo
 * and, if enabled, the shared capture bitmap. It plays a sound, then a Handler posts
 * AcceptedActivityRunnable, which after 2000 ms calls finishAccepted. finishWithSuccess stops the
 * sound, resets "last_attempt" and returns RESULT_OK. onDestroy detaches the layout listener and
 * recycles the shared bitmap.
 */
package com.renrolia.biowallet.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolia.bc.android.BCApp;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.signature.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import unnamed.AcceptedActivityRunnable;
import unnamed.TitleStyle;

/**
 * AcceptedActivity
 * 
 */
public class AcceptedActivity extends PMBaseActivity {

	/**
	 * Held so onDestroy can clear the click listener on this layout.
	 */
	private LinearLayout authUserLayout;

	/**
	 * Kept so finishWithSuccess can stop the same ringtone that playAcceptedSound started.
	 */
	private Ringtone acceptedSound;

	/**
	 * Static entry point that lets the posted runnable reach the private finishWithSuccess.
	 */
	public static void finishAccepted(final AcceptedActivity activity) {
		activity.finishWithSuccess();
	}

	@Override
	protected void initContent(final Bundle savedInstanceState) {
		this.setTitleMode(TitleStyle.ANDROID_TITLE);

		this.showWelcomeScreen();

		// The result is delivered 2000 ms later; the sound starts at once, after the screen is
		// built.
		new Handler().postDelayed(new AcceptedActivityRunnable(this), 2000);
		this.playAcceptedSound();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the whole layout so the views match the new configuration; the field
		// authUserLayout is refreshed too.
		this.showWelcomeScreen();
	}

	/**
	 * Builds the view welcoming the authenticated user.
	 * 
	 */
	private void showWelcomeScreen() {
		this.setContentView(R.layout.accepted);

		authUserLayout = (LinearLayout)this.findViewById(R.id.layoutAuthUser);
		ImageView authUserPhotoImageView = (ImageView) this.findViewById(R.id.authUserPhoto);
		ImageView authUserIrisImageView = (ImageView) this.findViewById(R.id.authUserIris);

		TextView welcomeUserTextView = (TextView) this.findViewById(R.id.welcomeUser);
		// Capture strokes are shown by default when the preference has never been set.
		boolean displayStrokes = this.getPreferences().getBoolean("checkbox_display_strokes", true);

		// The image is shown only when a shared bitmap exists and strokes are enabled; otherwise
		// GONE removes it from the layout entirely.
		if(BCApp.getBitmap()!=null && displayStrokes){
			authUserIrisImageView.setImageBitmap(BCApp.getBitmap());
		} else {
			authUserIrisImageView.setVisibility(ImageView.GONE);
		}

		welcomeUserTextView.setText(this.getResources().getString(R.string.welcomeAuthUser) + " " + BioWalletApp.getUserName());

		try {
			FileInputStream in = this.openFileInput("user_photo");

			if(in!=null){
				Drawable photo = Drawable.createFromStream(in, null);
				authUserPhotoImageView.setImageDrawable(photo);
			}

		} catch (FileNotFoundException e) {
			// With no stored photo file, a built-in placeholder is shown instead.
			authUserPhotoImageView.setImageResource(R.drawable.no_photo);
		}

	}

	/**
	 * Plays the authentication sound if sounds are enabled and the ringer is in normal mode.
	 * 
	 */
	private void playAcceptedSound() {
		boolean soundEnabled = this.getPreferences().getBoolean("checkbox_sounds", true);
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// Sound plays only when sounds are on (default true) and the ringer is normal, so silent
		// and vibrate stay quiet.
		if ((soundEnabled) && (AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode())) {
			// Builds an android.resource URI for the bundled raw sound; getRingtone can return
			// null, which the next check handles.
			acceptedSound = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.authenticated_ok));
			if (acceptedSound != null) {
				acceptedSound.play();
			}
		}
	}


	/**
	 * Finish Accepted activity if everything was successful
	 * 
	 */
	private void finishWithSuccess() {
		boolean soundEnabled = this.getPreferences().getBoolean("checkbox_sounds", true);
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// Stops the sound under the same condition used to play it.
		if ((soundEnabled) && (AudioManager.RINGER_MODE_NORMAL == audioManager.getRingerMode())) {
			if (acceptedSound != null) {
				acceptedSound.stop();
			}
		}

		// Clears the stored last-attempt time to -1 before reporting success.
		this.resetLastAttempt();

		this.setResult(Activity.RESULT_OK);
		this.finish();
	}

	/**
	 * Reset last attempt
	 * 
	 */
	private void resetLastAttempt() {
		SharedPreferences.Editor sharedEditor = this.getPreferences().edit();
		sharedEditor.putLong("last_attempt", -1);
		// commit writes synchronously, so the reset is stored before the activity finishes.
		sharedEditor.commit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(authUserLayout!=null)
			authUserLayout.setOnClickListener(null);

		//Recycle bitmaps
		BCApp.recycleBitmap();
	}

}
