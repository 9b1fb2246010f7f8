/*
 * List click handler that stores the clicked position in selectedPosition before forwarding the
 * position and id to triggerItemClick. RecordActionClickListener later replays that stored
 * position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class RecordItemClickListener implements AdapterView.OnItemClickListener {

	final FolderRecordActivity activity;
	
	public RecordItemClickListener(FolderRecordActivity folderRecordActivity) {
		this.activity = folderRecordActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		activity.selectedPosition = position;
		FolderRecordActivity.triggerItemClick(activity, position, id);
	}
}
