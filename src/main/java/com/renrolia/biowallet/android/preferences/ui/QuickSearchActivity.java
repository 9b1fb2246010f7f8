package com.renrolia.biowallet.android.preferences.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.signature.R;

import java.util.List;

import unnamed.QuickSearchConfirmListener;
import unnamed.QuickSearchDisableListener;
import unnamed.QuickSearchTask;

public class QuickSearchActivity extends PMBaseActivity {

	private String message = "";

	/**
	 * Lets helper classes outside the activity read the progress message.
	 */
	public static String getMessage(QuickSearchActivity activity) {
		return activity.message;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Search state
		SharedPreferences settings = this.getPreferences();
		
		// The preference records whether quick search is on. The checkbox stores its new state
		// before this activity opens, so "on" leads to the enable path.
		boolean searchState = settings.getBoolean("checkbox_quick_search", false);

		if(searchState){
			//Enable search
			message = this.getString(R.string.search_decrypting_titles);
			// Enabling asks for confirmation through dialog 0 first. Disabling starts the task at
			// once with no dialog.
			showDialog(0);
		}else{
			//Disable search
			message = this.getString(R.string.search_encrypting_titles);

			new QuickSearchTask(this, null).execute(false);
		}
	}

	/**
	 * Checks whether any activity can handle the given intent.
	 */
	public boolean canHandleIntent(final Context context, final Intent actionIntent) {
		PackageManager packageManager = context.getPackageManager();

		// MATCH_DEFAULT_ONLY counts only activities in the default category, as startActivity
		// would resolve them.
		List<ResolveInfo> info = packageManager.queryIntentActivities(actionIntent, PackageManager.MATCH_DEFAULT_ONLY);

		return info.size() > 0;	
	}	

	@Override
	protected Dialog onCreateDialog(final int id) {
		Intent searchIntent;
		String alertMessage;
		boolean canHandle;
		Dialog dialog = null;

		switch (id) {		
		case 0:
			searchIntent = new Intent("android.search.action.SEARCH_SETTINGS");
			canHandle = canHandleIntent(this, searchIntent);

			// When the search settings screen exists, the confirm listener gets that intent.
			// Otherwise the plain warning is used.
			alertMessage = this.getString(R.string.searchFromOutsideWarningMessageFroyo);
			if(!canHandle){
				alertMessage = this.getString(R.string.searchFromOutsideWarningMessage);
			}

			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.warning)
			.setMessage(alertMessage)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new QuickSearchConfirmListener(this, canHandle, searchIntent))
			.setNegativeButton(R.string.cancel, new QuickSearchDisableListener(this)).create();

			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

}
