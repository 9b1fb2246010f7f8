/*
 * Menu click handler that asks MenuActivity to show its managed dialog with id 1, ignoring the
 * clicked view.
 */
package unnamed;

import android.view.View;

import com.renrolia.biowallet.android.ui.MenuActivity;

/**
 * Calls {@link MenuActivity#showDialog(int)}.
 */
public class MenuShowDialogListener implements View.OnClickListener {

	final MenuActivity activity;

	public MenuShowDialogListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(1);
	}
}
