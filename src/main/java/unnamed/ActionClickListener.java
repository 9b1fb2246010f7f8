/*
 * Handles a click by calling b(true) on the CanvasView held in the h field of
 * AbstractSettingView.g's result, then calling a() on AbstractSettingView.h's result; each step is
 * skipped when its object is null.
 */
package unnamed;

import android.view.View;

import com.samsung.sdraw.AbstractSettingView;
import com.samsung.sdraw.CanvasView;

public class ActionClickListener implements View.OnClickListener {
	public ActionClickListener(AbstractSettingView settingView) {
		this.settingView = settingView;
	}

	@Override
	public void onClick(View view) {
		if (AbstractSettingView.g(settingView) != null)
			((CanvasView) AbstractSettingView.g(settingView).h).b(true);

		if (AbstractSettingView.h(settingView) != null) {
			AbstractSettingView.h(settingView).a();
		}
	}

	final AbstractSettingView settingView;
}
