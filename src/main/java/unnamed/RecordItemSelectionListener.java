/*
 * Mirrors list selection onto the activity: a selected item goes to triggerItemSelect, and losing
 * the selection clears both the record and the folder along with their selected flags.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class RecordItemSelectionListener implements AdapterView.OnItemSelectedListener {
	
	final FolderRecordActivity activity;
	
	public RecordItemSelectionListener(FolderRecordActivity folderRecordActivity) {
		this.activity = folderRecordActivity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View v,
			int position, long id) {
		FolderRecordActivity.triggerItemSelect(activity, position, id);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		// Both kinds are reset, because nothing here tells whether a record or a folder was
		// selected before.
		FolderRecordActivity.setRecord(activity, null);
		FolderRecordActivity.setFolder(activity, null);
		FolderRecordActivity.setFolderSelected(activity, false);
		FolderRecordActivity.setRecordSelected(activity, false);
		LogManager.getLogger().debug("PassKeeper", "Empty selection.");
	}

}
