package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renrolia.biowallet.android.ui.EulaActivity;
import com.renrolia.core.android.BaseApp;

/**
 * If the EULA is accepted this preference is persisted to avoid showing it again and the activity is finished.  
 */
public class EulaAcceptListener implements DialogInterface.OnClickListener {
	
	final EulaActivity activity;
	
	public EulaAcceptListener(EulaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseApp app = (BaseApp) activity.getApplicationContext();
		// Uses the application's named preferences file, not per-activity preferences, so code
		// reading show_eula elsewhere sees the flag.
		SharedPreferences prefs = activity.getSharedPreferences(app.getPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_eula", false);
		// commit() writes synchronously, so the flag is stored before RESULT_OK is returned.
		editor.commit();
		
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
