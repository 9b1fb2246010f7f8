/*
 * Mirrors the opacity listener for thickness: progress goes to b on AbstractSettingView.i's
 * result, then, if settingView.a exists, h(progress) is applied to it and its f() value is sent to
 * g's d object and to e on h's result. j receives the raw progress.
 */
package unnamed;

import android.widget.SeekBar;

import com.samsung.sdraw.AbstractSettingView;

public class ThicknessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	public ThicknessSeekBarListener(AbstractSettingView settingView) {
		this.settingView = settingView;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (AbstractSettingView.i(settingView) != null) {
			AbstractSettingView.i(settingView).b(progress);
		}
		if (settingView.a != null) {
			settingView.a.h(progress);
			if ((AbstractSettingView.g(settingView) != null)
					&& (AbstractSettingView.g(settingView).d != null)) {
				// f() is widened to float here but passed unchanged to e below.
				AbstractSettingView.g(settingView).d.a((float) settingView.a.f());
			}
			if (AbstractSettingView.j(settingView) != null) {
				AbstractSettingView.j(settingView).a(progress);
			}
			if (AbstractSettingView.h(settingView) != null)
				AbstractSettingView.h(settingView).e(settingView.a.f());
		}
	}

	final AbstractSettingView settingView;
}
