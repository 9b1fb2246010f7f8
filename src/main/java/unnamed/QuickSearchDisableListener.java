/*
 * Dialog button handler that turns quick search off by storing false under the
 * checkbox_quick_search preference, then dismisses dialog 0 and closes the screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renrolia.biowallet.android.preferences.ui.QuickSearchActivity;

public class QuickSearchDisableListener implements DialogInterface.OnClickListener
{
    final QuickSearchActivity activity;

    public QuickSearchDisableListener(QuickSearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        SharedPreferences.Editor editor = activity.getPreferences().edit();
        editor.putBoolean("checkbox_quick_search", false);
        // commit writes synchronously, so the preference is saved before the activity finishes.
        editor.commit();
        activity.dismissDialog(0);
        activity.finish();
    }
}
