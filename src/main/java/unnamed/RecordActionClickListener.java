/*
 * Action button that replays an item click at the activity's remembered selectedPosition, passing
 * it as both position and id. It does nothing while that position is INVALID_POSITION.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

public class RecordActionClickListener implements View.OnClickListener {

	final FolderRecordActivity activity;

	public RecordActionClickListener(FolderRecordActivity folderRecordActivity) {
		this.activity = folderRecordActivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.selectedPosition != AdapterView.INVALID_POSITION) {
			FolderRecordActivity.triggerItemClick(activity,
					activity.selectedPosition, activity.selectedPosition);
		}
	}

}
