/*
 * Click listener that hands every launch to RecordApplicationActivity's static launchApp, passing
 * the activity captured at construction.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;

/**
 * Listens for clicks and starts the application registered in the record.
 * @see RecordApplicationActivity#launchApp(RecordApplicationActivity)
 */
public class LaunchAppClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor and passed unchanged to every launch, since the field is final.
     */
    final RecordApplicationActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public LaunchAppClickListener(RecordApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Launching is left to the activity's static helper; this listener keeps no state beyond
        // the activity it was built for.
        RecordApplicationActivity.launchApp(activity);
    }
}
