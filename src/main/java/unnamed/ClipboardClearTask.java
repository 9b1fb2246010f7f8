/*
 * Timer task that replaces the clipboard text with empty text when it runs, then logs that it
 * ended.
 */
package unnamed;

import android.text.ClipboardManager;

import com.renrolia.passmanager.android.ui.FolderRecordActivity;

import java.util.TimerTask;

public class ClipboardClearTask extends TimerTask {

	final ClipboardManager clipboard;

	public ClipboardClearTask(ClipboardManager clipboard) {
		this.clipboard = clipboard;
	}

	/**
	 * Reads the activity's clipboard field once, at construction, so later changes to that field
	 * do not reach this task.
	 */
	public ClipboardClearTask(FolderRecordActivity folderRecordActivity) {
		this(folderRecordActivity.clipboard);
	}

	/**
	 * The listener argument is accepted but not kept.
	 */
	public ClipboardClearTask(FolderRecordActivity folderRecordActivity, RecordItemClickListener listener) {
		this(folderRecordActivity);
	}

	@Override
	public void run() {
		clipboard.setText("");
		LogManager.getLogger().debug("PassKeeper", "Clipboard cleaner timer task ended");
	}
}
