/*
 * Refreshes the password strength shown by PasswordGeneratorActivity each time the length seek bar
 * moves.
 */
package unnamed;

import android.widget.SeekBar;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;

public class LengthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PasswordGeneratorActivity activity;

    public LengthSeekListener(PasswordGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so both dragging and programmatic changes to the bar refresh the
        // strength.
        PasswordGeneratorActivity.refreshStrength(activity);
    }

    /**
     * Touch start and stop need no work, because every progress change has already refreshed.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
