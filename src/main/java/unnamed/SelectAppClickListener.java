/*
 * Forwards every tap on its view to RecordApplicationActivity.loadApplications, passing the
 * activity the listener was built with. It holds no other state.
 */
package unnamed;

import android.view.View;

import com.renrolia.passmanager.android.ui.RecordApplicationActivity;

/**
 * Listens for clicks and starts the search of installed applications.
 * @see RecordApplicationActivity#loadApplications(RecordApplicationActivity)
 * @see LoadApplicationsTask
 */
public class SelectAppClickListener implements View.OnClickListener {

    /**
     * Kept for the listener's lifetime and passed as the only argument of the static helper on
     * each click.
     */
    final RecordApplicationActivity activity;

    /**
     * Builds instance of listener for specified activity
     * @param activity target activity of listener
     */
    public SelectAppClickListener(RecordApplicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every click is forwarded unchanged, so any guard against starting a second search has to
        // live in the helper.
        RecordApplicationActivity.loadApplications(activity);
    }
}
