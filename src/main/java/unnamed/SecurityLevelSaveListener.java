package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.biowallet.android.preferences.ui.SecurityLevelActivity;

/**
 * When the Confirm button is pressed then the value of the seekbar is assigned to the Security
 * Level Setting object, persisted in the local DB and saved in the local storage.
 */
public class SecurityLevelSaveListener implements View.OnClickListener{

	/**
	 * The stored level is the seekbar progress minus 20, so progress 0 saves -20 and progress 25
	 * saves 5.
	 */
	final SecurityLevelActivity activity;
	final SecuritySettings levelSetting;
	final SeekBar levelBar;
	final UsersDAO usersDao;

	public SecurityLevelSaveListener(SecurityLevelActivity activity, SecuritySettings levelSetting, SeekBar levelBar, UsersDAO dao) {
		this.activity = activity;
		this.levelSetting = levelSetting;
		this.levelBar = levelBar;
		this.usersDao = dao;
	}

	@Override
	public void onClick(View v) {
		levelSetting.setSignSecurityLevel(levelBar.getProgress() - 20);
		// The database is updated first, then the preference, both with the same shifted level.
		usersDao.updateUser(levelSetting, BCApp.getUserKeys(BioWalletApp.getUserName()));
		saveSecurityLevel(levelSetting.getSignSecurityLevel());
		activity.finish();
	}
	private void saveSecurityLevel(int level) {
		// commit() writes synchronously, so the value is stored before finish() runs.
		SharedPreferences.Editor editor = activity.getPreferences().edit();
		editor.putInt("info_security_level", level);
		editor.commit();
	}
}
