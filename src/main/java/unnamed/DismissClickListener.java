package unnamed;

import android.view.View;

import com.samsung.sdraw.AbstractSettingView;

/**
 * <p>
 * It is the listener added to the dismiss buttons.
 * </p>
 */
public class DismissClickListener implements View.OnClickListener {
    final AbstractSettingView settingView;

    /**
     * @param view
     *            Setting view
     */
    public DismissClickListener(AbstractSettingView view) {
        settingView = view;
    }

    /**
     * <p>
     * Dismiss the setting view.
     * </p>
     * 
     * @param v
     *            View
     * @see com.samsung.sdraw.AbstractSettingView
     */
    @Override
    public void onClick(View v) {
        // The clicked view is matched by equals against a(settingView) and c(settingView), and the
        // matching view is hidden. Any other view is ignored.
        if (v.equals(AbstractSettingView.a(settingView))) {
            AbstractSettingView.b(settingView).setVisibility(View.GONE);
        } else if (v.equals(AbstractSettingView.c(settingView))) {
            AbstractSettingView.d(settingView).setVisibility(View.GONE);
        }
    }
}
