package unnamed;

import android.view.View;

import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

/**
 * @brief Listener that finishes the Import Activity when clicked.
 */
public class ActivityFinishListener implements View.OnClickListener
{
    final ImportActivity activity;

    /**
     * @brief Instances a new listener.
     * @param activity Instance of the activity that creates the object.
     */
    public ActivityFinishListener(ImportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Any result set earlier, such as by the import summary, is delivered when the activity
        // finishes.
        activity.finish();
    }
}
