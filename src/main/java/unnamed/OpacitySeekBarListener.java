/*
 * Reacts to every progress change, whether user-made or not, since fromUser is ignored and the
 * start and stop callbacks do nothing. The progress goes to c on AbstractSettingView.e's result.
 * When settingView.a is present, g(progress) is applied to it, and values read back from a then
 * update the preview, the d object of g, the opacity bar fill colour and d on h's result. Each
 * target is skipped when it is null.
 */
package unnamed;

import android.widget.SeekBar;

import com.samsung.sdraw.AbstractSettingView;

public class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
	public OpacitySeekBarListener(AbstractSettingView settingView) {
		this.settingView = settingView;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		if (AbstractSettingView.e(settingView) != null) {
			AbstractSettingView.e(settingView).c(progress);
		}
		// Everything below reads from a after g(progress) has been applied.
		if (settingView.a != null) {
			settingView.a.g(progress);
			if (AbstractSettingView.f(settingView) != null) {
				AbstractSettingView.f(settingView).updatePreview(settingView.a.a(),
						settingView.a.d(), settingView.a.e(),
						settingView.a.b());
			}
			if ((AbstractSettingView.g(settingView) != null)
					&& (AbstractSettingView.g(settingView).d != null)) {
				AbstractSettingView.g(settingView).d.a(settingView.a.c());
			}
			if ((AbstractSettingView.f(settingView) != null)
					&& (AbstractSettingView.f(settingView).opacityBarFill != null)) {
				AbstractSettingView.f(settingView).opacityBarFill.setColor(settingView.a.c());
			}
			if (AbstractSettingView.h(settingView) != null)
				AbstractSettingView.h(settingView).d(settingView.a.e());
		}
	}

	final AbstractSettingView settingView;
}
