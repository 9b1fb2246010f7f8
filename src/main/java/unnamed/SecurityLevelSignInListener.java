/*
 * Click handler that starts the signature sign-in activity for a result, with request code 0, and
 * passes the seek bar's offset value as the precision extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.renrolia.biowallet.android.preferences.ui.SecurityLevelActivity;

public class SecurityLevelSignInListener implements View.OnClickListener
{
    final SecurityLevelActivity activity;
    final SeekBar seekBar;

    public SecurityLevelSignInListener(SecurityLevelActivity activity, SeekBar seekBar)
    {
        super();
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent("com.renrolia.action.SIGN_IN_SIGNATURE");
        // This uses the same minus-20 offset as the label in SecurityLevelSeekListener, so
        // progress 0 sends -20.
        intent.putExtra("com.renrolia.extra.SIGNATURE_PRECISSION", seekBar.getProgress() - 20);
        activity.startActivityForResult(intent, 0);
    }
}
