/*
 * Handles text shared with ACTION_SEND and decides whether to open the main screen, open the
 * Internet record screen directly, or ask the user to sign in first. onCreate calls
 * checkEnrollment only for ACTION_SEND and does nothing else for other actions. The sign-in
 * activity is started with request code 0. A successful result leads to openRecordScreen, and any
 * other result is handed back before this activity finishes.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.BaseApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

import unnamed.BioUtils;
import unnamed.BrowserDismissListener;
import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.LogManager;

/**
 * Activity used when a link is shared from the browser: it authenticates the
 * user and then opens the Internet record screen
 *
 */

public class RecordInternetBrowserActivity extends Activity {

	AlertDialog alertDialog;

	/**
	 * With no stored users, shows a non-cancelable dialog whose OK button uses
	 * BrowserDismissListener. Otherwise the checks run in order. A positive last_attempt
	 * preference goes to the main screen before credentials are checked, and valid credentials
	 * skip sign-in. Only the remaining case starts it.
	 */
	private void checkEnrollment() {
		UsersDAO dao = DaoFactory
				.createImplementation(UsersDAO.class);
		if (dao.count() == 0) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.information)
					.setMessage(R.string.no_enrollment_user).setCancelable(false)
					.setPositiveButton(R.string.ok, new BrowserDismissListener(this));
			alertDialog = dialog.create();
			alertDialog.show();
		} else {
			BaseApp app = (BaseApp) getApplicationContext();
			SharedPreferences prefs = getSharedPreferences(
					app.getPreferencesName(), Activity.MODE_PRIVATE);
			if (prefs.getLong("last_attempt", 0) > 0) {
				openMainScreen();
			} else if (PMApp.hasValidCredentials()) {
				openRecordScreen();
			} else {
				startSignIn(dao, prefs);
			}
		}
	}

	private void openMainScreen() {
		Intent intent = new Intent("com.renrolia.action.MAIN");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);	
		finish();
	}

	/**
	 * Copies the incoming extras, including EXTRA_TEXT, and keeps the ACTION_SEND action, so
	 * RecordInternetActivity takes its initFromFolder branch. This activity then finishes.
	 */
	private void openRecordScreen() {
		Intent intent = new Intent(this, RecordInternetActivity.class);
		intent.putExtras(getIntent().getExtras());
		intent.setAction(getIntent().getAction());
		startActivity(intent);
		finish();
	}

	/**
	 * The methods string is '|'-joined. Templates counted under method 2 add METHOD_SIGNATURE.
	 * Templates under method 4, with checkbox_password true (its default), add METHOD_PASSWORD, so
	 * both together give "…METHOD_SIGNATURE|…METHOD_PASSWORD". With neither, no methods extra is
	 * sent and only a debug line is logged.
	 */
	private void startSignIn(UsersDAO dao, SharedPreferences prefs) {
		Intent signInIntent = new Intent();
		signInIntent.setAction("com.renrolia.action.SIGN_IN");
		String methods = null;
		BiometricTemplateDAO biometricTemplateDAO = DaoFactory
				.createImplementation(BiometricTemplateDAO.class);
		if (biometricTemplateDAO
				.countByMethod(2) > 0) {
			methods = "com.renrolia.values.METHOD_SIGNATURE";
		}
		if (prefs
				.getBoolean("checkbox_password",
						true)
				&& biometricTemplateDAO
						.countByMethod(4) > 0) {
			if (methods != null) {
				methods += "|com.renrolia.values.METHOD_PASSWORD";
			} else {
				methods = "com.renrolia.values.METHOD_PASSWORD";
			}
		}
		if (methods != null) {
			signInIntent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS",
					methods);
		} else {
			LogManager
					.getLogger()
					.debug("Northwind",
							"Error in browser integrarion: A user is trying to authenticate and is NOT enrolled on system");
		}
		// The attempts preference is stored as a string and parsed here, defaulting to "5"; a
		// non-numeric value throws NumberFormatException.
		signInIntent.putExtra("com.renrolia.extra.MAX_ATTEMPTS",
				Integer.parseInt(prefs.getString(
						"attempts", "5")));

		String userName = prefs
				.getString("com.renrolia.extra.USER_NAME", "");
		// A stored user name selects verification of that user. The precision sent is the count
		// from countByNameAndHash, using the id derived from the name's digest and the key loaded
		// for that id. An empty name selects identification.
		if (userName != null && userName.length() > 0) {
			signInIntent.putExtra("com.renrolia.extra.USER_NAME",
					userName);
			signInIntent.putExtra("com.renrolia.extra.SIGN_IN_MODE",
					"com.renrolia.values.MODE_VERIFICATION");
			if (userName != null && userName.length() > 0) {
				String id = CipherHelper.encode(CipherHelper.digest(userName));
				String key = BioUtils.loadKey(this, id);
				int ps = dao.countByNameAndHash(id, key);
				signInIntent.putExtra(
						"com.renrolia.extra.SIGNATURE_PRECISSION", ps);
			}
		} else {
			signInIntent.putExtra("com.renrolia.extra.SIGN_IN_MODE",
					"com.renrolia.values.MODE_IDENTIFICATION");
		}
		startActivityForResult(signInIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Sign-in request
		case 0:
			if (resultCode == RESULT_OK) {
				// Identification or verification succeeded
				openRecordScreen();
			} else {
				// Any result other than RESULT_OK, with its data, is passed back to whoever
				// started this activity.
				setResult(resultCode, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getAction().equals(
				android.content.Intent.ACTION_SEND)) {
			checkEnrollment();
		}
	}
}
