package unnamed;

import android.content.Intent;
import android.view.View;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.passmanager.android.ui.FolderRecordActivity;

/**
 * Calls the {@link FolderRecordActivity} passing ".." as "FOLDER_PATH" property, the id of the wallet as "ID_WALLET" 
 * property and the id of the root folder as "ID_PARENT_FOLDER" property.
 */
public class MenuFolderOpenListener implements View.OnClickListener {

	final MenuActivity activity;

	public MenuFolderOpenListener(MenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FolderRecordActivity.class);
		intent.putExtra("FOLDER_PATH", "..");
		// Extra keys must match those FolderRecordActivity reads; both ids are fetched from the
		// menu activity on every click.
		intent.putExtra("ID_WALLET", MenuActivity.getIdWallet(activity));
		intent.putExtra("ID_PARENT_FOLDER", MenuActivity.getIdRootFolder(activity));
		
		activity.startActivity(intent);
	}
}
