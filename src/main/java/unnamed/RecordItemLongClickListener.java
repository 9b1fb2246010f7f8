/*
 * Long-press handler. It takes the entry at the pressed position from the activity's records list,
 * stores the position and passes the entry to handleEntrySelect. Its result tells the list whether
 * the long click was consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class RecordItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final FolderRecordActivity activity;
	
	public RecordItemLongClickListener(FolderRecordActivity folderRecordActivity) {
		this.activity = folderRecordActivity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v,
			int position, long id) {
		LogManager.getLogger().debug("PassKeeper", "Long Clicked:" + id);
		Object entry = FolderRecordActivity.getRecords(activity).get(position);
		activity.selectedPosition = position;
		boolean handled = FolderRecordActivity.handleEntrySelect(activity, entry);
		// Dialog 0 is shown even when handleEntrySelect returns false.
		activity.showDialog(0);
		return handled;
	}

}
