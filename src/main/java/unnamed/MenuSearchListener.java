/*
 * Menu click handler that starts the activity registered for the implicit action
 * com.renrolia.intent.SEARCH, passing no extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.biowallet.android.ui.MenuActivity;

public class MenuSearchListener implements View.OnClickListener {

	final MenuActivity activity;
	
	public MenuSearchListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent("com.renrolia.intent.SEARCH"));		
	}

}
