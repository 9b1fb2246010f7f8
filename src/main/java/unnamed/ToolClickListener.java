package unnamed;

import android.view.View;

import com.samsung.sdraw.AbstractSettingView;

/**
 * <p>
 * It is the listener added to the action buttons of the tool settings view.
 * </p>
 */
public class ToolClickListener implements View.OnClickListener {
    final AbstractSettingView settingView;

    /**
     * @param view
     *            Setting view
     */
    public ToolClickListener(AbstractSettingView view) {
        settingView = view;
    }

    /**
     * <p>
     * Invoked whenever a action button is clicked from the tool settings view.
     * </p>
     * 
     * @param v
     *            View
     */
    @Override
    public void onClick(View v) {
        // All handling is delegated together with the clicked view. The listener keeps no state
        // beyond settingView, so one instance can serve several buttons.
        AbstractSettingView.a(settingView, v);
    }
}
