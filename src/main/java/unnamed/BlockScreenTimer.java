/*
 * Count-down timer bound to a BlockScreenActivity. Each tick passes the remaining milliseconds to
 * showRemainingTime, and when the count reaches zero it calls unlock.
 */
package unnamed;

import android.os.CountDownTimer;

import com.renrolia.biowallet.signature.android.ui.BlockScreenActivity;

/**
 * CountDownTimer to schedule the counter of the remaining time
 *
 */
public class BlockScreenTimer extends CountDownTimer{
	
	final BlockScreenActivity activity;

	/**
	 * Both values are in milliseconds: millisInFuture is the total wait and countDownInterval the
	 * gap between ticks.
	 */
	public BlockScreenTimer(BlockScreenActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}	
	@Override
	public void onTick(long millisUntilFinished) {
		BlockScreenActivity.showRemainingTime(activity, millisUntilFinished);
	}	
	@Override
	public void onFinish() {
		BlockScreenActivity.unlock(activity);
	}
}
