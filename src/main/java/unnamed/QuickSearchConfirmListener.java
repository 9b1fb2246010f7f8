/*
 * Dialog button handler that confirms quick search: it dismisses dialog 0, starts the given intent
 * only when startNext is set, and then runs a QuickSearchTask.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.renrolia.biowallet.android.preferences.ui.QuickSearchActivity;

public class QuickSearchConfirmListener implements DialogInterface.OnClickListener
{
    final QuickSearchActivity activity;
    final boolean startNext;
    final Intent intent;

    public QuickSearchConfirmListener(QuickSearchActivity activity, boolean startNext, Intent intent)
    {
        super();
        this.activity = activity;
        this.startNext = startNext;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.dismissDialog(0);
        if (startNext)
        {
            activity.startActivity(intent);
        }
        // Passing true makes QuickSearchTask decrypt all records, and the task finishes the
        // activity when it is done.
        new QuickSearchTask(activity, null).execute(true);
    }

}
