/*
 * Menu click handler that starts whichever activity handles the implicit action
 * com.renrolia.action.BW2BROWSER.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.biowallet.android.ui.MenuActivity;

public class MenuBrowserListener implements View.OnClickListener {

	final MenuActivity activity;
	
	public MenuBrowserListener(MenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent("com.renrolia.action.BW2BROWSER"));
	}
}
