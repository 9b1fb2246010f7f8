package unnamed;

import android.widget.TabHost;

import com.renrolia.passmanager.android.ui.RecordBaseActivity;

/**
 * Highlights the current tab of the record activity when the tab changes.
 */
public class TabChangeListener implements TabHost.OnTabChangeListener {
    final RecordBaseActivity activity;

    /**
     * Builds instance of listener for specified activity
     */
    public TabChangeListener(RecordBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // tabId is ignored; the tab host's current index decides which tab is highlighted.
        activity.highlightTab(activity.tabHost.getCurrentTab());
    }

}
