/*
 * Seek bar listener for the security-level screen. On each change it sets the sign security level
 * to 0, writes the offset value as a percentage label and disables the confirm button.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolia.biowallet.android.preferences.ui.SecurityLevelActivity;

public class SecurityLevelSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final SecurityLevelActivity activity;
    final SecuritySettings profile;
    final TextView valueLabel;

    public SecurityLevelSeekListener(SecurityLevelActivity activity, SecuritySettings profile, TextView valueLabel)
    {
        super();
        this.activity = activity;
        this.profile = profile;
        this.valueLabel = valueLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        profile.setSignSecurityLevel(0);
        StringBuffer sb = new StringBuffer();
        sb.append("( ");
        // The seek bar is offset by 20 so that it can show negative percentages
        int value = progress - 20;
        sb.append(String.valueOf(value));
        sb.append(" %)");
        // For example, progress 0 gives "( -20 %)" and progress 50 gives "( 30 %)".
        valueLabel.setText(sb.toString());
        SecurityLevelActivity.getConfirmButton(activity).setEnabled(false);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
