/*
 * Lockout screen shown after failed sign-ins. On each resume it works out how much of the block is
 * left from the "block" level and the "last_attempt" timestamp in preferences. If time is left, it
 * starts a BlockScreenTimer with a 1000 ms tick, and the two static methods are the hooks that
 * timer is handed. When nothing is left, it zeroes "last_attempt", returns RESULT_OK and finishes.
 * Back presses never reach the superclass.
 */
package com.renrolia.biowallet.signature.android.ui;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import unnamed.BlockScreenTimer;

public class BlockScreenActivity extends BaseActivity {

	/**
	 * Kept so that a later onResume does not start a second timer while one exists.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Called by the countdown timer when the block time is over
	 */
	public static void unlock(BlockScreenActivity activity) {
		activity.clearBlockAndFinish();
	}

	/**
	 * Called by the countdown timer to show the remaining block time
	 */
	public static void showRemainingTime(BlockScreenActivity activity, long remainingTime) {
		activity.renderRemainingTime(remainingTime);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.block);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// -1 means no block level is set, no failed attempt is recorded, or the block time has
		// already passed.
		long remainingTime = startBlockCountdown();
		if (remainingTime == -1) {
			clearBlockAndFinish();
		}
	}

	private void clearBlockAndFinish() {

		SharedPreferences.Editor editor = getPreferences().edit();
		// A zero timestamp makes both startBlockCountdown and the launcher routing treat the block
		// as over.
		editor.putLong("last_attempt", 0);
		editor.commit();

		setResult(RESULT_OK);
		finish();

	}

	/**
	 * Rendering time on the screen
	 * 
	 * @param remainingTime
	 */
	private void renderRemainingTime(long remainingTime) {

		Typeface bordeaux = Typeface.createFromAsset(getAssets(),
				"fonts/bordeaux.ttf");

		TextView tvBw2 = (TextView) findViewById(R.id.text_bw);
		TextView tvSign = (TextView) findViewById(R.id.text_signature);
		TextView tvBlockedMsg = (TextView) findViewById(R.id.time_to_unlock);
		tvBw2.setTypeface(bordeaux);
		tvSign.setTypeface(bordeaux);

		// Split the remaining duration, independent of the time zone
		int hour = (int) (remainingTime / 3600000L);
		// Hours are not wrapped, only minutes and seconds. For example, 3,725,000 ms gives 1 h, 2
		// min and 5 s, shown as "01 : 02 : 05".
		int minutes = (int) (remainingTime / 60000L % 60);
		int seconds = (int) (remainingTime / 1000L % 60);
		
		String sHour = String.valueOf(hour);
		String sMinutes = String.valueOf(minutes);
		String sSeconds = String.valueOf(seconds);
		
		sHour = padTwoDigits(sHour);
		sMinutes = padTwoDigits(sMinutes);
		sSeconds = padTwoDigits(sSeconds);

		tvBlockedMsg.setText(sHour + " : " + sMinutes + " : " + sSeconds);

	}

	private String padTwoDigits(String timeVar) {
		// Only one-character strings get a leading zero, so an hour count of 100 or more is shown
		// as it is.
		if (timeVar != null && timeVar.length() == 1) {
			return "0" + timeVar;
		} else {
			return timeVar;
		}
	}
	
	private long startBlockCountdown() {

		// The level is stored as a string, so a value that is not numeric makes parseInt throw.
		int sBlock = Integer.parseInt(getPreferences().getString("block", "0"));
		if (sBlock > 0) {
			long lastAttempt = getPreferences().getLong("last_attempt", 0);
			long time = getBlockDurationMillis(sBlock);
			// For example, level 1 gives 300,000 ms; with the last attempt 120,000 ms ago, 180,000
			// ms remain.
			long remainingTime = time - (System.currentTimeMillis() - lastAttempt);
	
			// A zero timestamp means no failed attempt is recorded, so no block applies.
			if (lastAttempt > 0 && remainingTime > 0) {
				
				if (remainingTime > 0 && countDownTimer == null) {
					countDownTimer  = new BlockScreenTimer(this,remainingTime, 1000L);
					countDownTimer.start();
				}
				
				return remainingTime;

			}
		}
		return -1;
	}


	private long getBlockDurationMillis(int blockDuration) {

		long time = 0;

		// Levels 1–7 map to 5 min, 10 min, 30 min, 1 h, 2 h, 5 h and 100 h. Any other level gives
		// 0, so the remaining time is not positive and the screen unlocks.
		switch (blockDuration) {
		case 1:
			time = 5 * 60 * 1000;
			
			break;
		case 2:
			time = 10 * 60 * 1000;
			break;
		case 3:
			time = 30 * 60 * 1000;
			break;
		case 4:
			time = 60 * 60 * 1000;
			break;
		case 5:
			time = 2 * 60 * 60 * 1000;
			break;
		case 6:
			time = 5 * 60 * 60 * 1000;
			break;
		case 7:
			time = 100 * 60 * 60 * 1000;
			break;

		default:
			break;
		}

		return time;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

			// Back is answered here without calling super, so it does not close the lock screen.
			case KeyEvent.KEYCODE_BACK:
				return false;
				
			default:
				super.onKeyDown(keyCode, event);
		}

		return false;
	}
}
