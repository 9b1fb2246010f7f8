package unnamed;

import android.widget.SeekBar;

import com.samsung.sdraw.AbstractSettingView;

/**
 * <p>
 * It is the listener added to the opacity seek bar of the tool settings view.
 * </p>
 */
public class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Holds no state of its own. Every effect goes through the setting view.
     */
    final AbstractSettingView settingView;

    /**
     * @param view
     *            Setting view
     */
    public OpacitySeekListener(AbstractSettingView view) {
        settingView = view;
    }

    /**
     * <p>
     * Nothing happens when stops tracking touch.
     * </p>
     * 
     * @param seekBar
     *            Seek bar
     * 
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * <p>
     * Nothing happens when starts tracking touch.
     * </p>
     * 
     * @param seekBar
     *            Seek bar
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * <p>
     * Updates preview when progress of the opacity seek bar is changed.
     * </p>
     * 
     * @param seekBar
     *            Seek bar
     * @param progress
     *            Progress value
     * @param fromUser
     *            Flag indicating whether value has been set by user
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // e receives the progress even when settingView.a is null.
        if (AbstractSettingView.e(settingView) != null) {
            AbstractSettingView.e(settingView).b(progress);
        }
        if (settingView.a != null) {
            // The progress is stored first, and the preview then reads every value back from a.
            settingView.a.e(progress);
            if (AbstractSettingView.f(settingView) != null) {
                AbstractSettingView.f(settingView).updatePreview(
                        settingView.a.a(),
                        settingView.a.d(),
                        settingView.a.e(),
                        settingView.a.b());
            }
            if (AbstractSettingView.g(settingView) != null
                    && AbstractSettingView.g(settingView).d != null) {
                AbstractSettingView.g(settingView).d
                        .a((float) settingView.a.b());
            }
            if (AbstractSettingView.h(settingView) != null) {
                // h is passed b(), not the new progress.
                AbstractSettingView.h(settingView).c(settingView.a.b());
            }
        }
    }
}
