/*
 * Toggles the colour panel on click: a GONE panel is expanded and the clicked view deselected,
 * otherwise the panel collapses and the view becomes selected.
 */
package unnamed;

import android.view.View;

import com.samsung.sdraw.AbstractSettingView;

public class ToggleVisibilityClickListener implements View.OnClickListener {
	public ToggleVisibilityClickListener(AbstractSettingView settingView) {
		this.settingView = settingView;
	}

	@Override
	public void onClick(View view) {
		// Nothing happens when the panel or its holder is missing.
		if ((AbstractSettingView.f(settingView) != null)
				&& (AbstractSettingView.f(settingView).colorPanel != null)) {
			if (AbstractSettingView.f(settingView).colorPanel
					.getVisibility() == View.GONE) {
				AbstractSettingView.f(settingView).setExpanded(true);
				view.setSelected(false);
			} else {
				AbstractSettingView.f(settingView).setExpanded(false);
				view.setSelected(true);
			}
		}
	}

	final AbstractSettingView settingView;
}
