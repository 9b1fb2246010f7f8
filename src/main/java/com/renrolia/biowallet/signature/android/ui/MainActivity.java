package com.renrolia.biowallet.signature.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.android.ui.SignInRemoteActivity;
import com.renrolia.bc.android.ui.WelcomeEnrollmentRemoteActivity;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.biowallet.android.ui.AcceptedActivity;
import com.renrolia.biowallet.android.ui.EulaActivity;
import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.biowallet.android.ui.RejectedActivity;
import com.renrolia.biowallet.android.ui.SplashActivity;
import com.renrolia.core.android.BaseApp;
import com.renrolia.passmanager.android.PMApp;

import java.util.List;

import unnamed.BioUtils;
import unnamed.BiometricTemplate;
import unnamed.CipherHelper;
import unnamed.Config;
import unnamed.DaoFactory;
import unnamed.LogManager;
import unnamed.OperationMode;
import unnamed.SecuritySettings;

/**
 * Routing hub. Request codes are 0 splash, 1 EULA, 2 enroll, 3 sign-in, 4 menu, 5 accepted, 6
 * rejected, 7 block screen.
 */
public class MainActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Make sure, there are no decrypted files
		BCApp.deleteDecryptedFiles();
		
		// The "com.renrolia.action" extra picks the entry path. Anything else is treated as a
		// launcher start.
		if ("com.renrolia.action.SHOW_MENU".equals(getIntent().getStringExtra("com.renrolia.action"))) {
			//-- From notification
			startActivityForResult(new Intent(this, MenuActivity.class), 4);
		} else if ("com.renrolia.action.SIGN_IN".equals(getIntent().getStringExtra("com.renrolia.action"))) {
			startSignIn();
		} else if ("com.renrolia.action.SIGN_OUT".equals(getIntent().getStringExtra("com.renrolia.action"))) {
			// The -1 is only written to the log. The process is killed either way.
			killProcess(-1);
		} else
		// Normal start from Launcher icon
		{
			routeToStart();
		}
	}

	private void routeToStart() {
		
		if (PMApp.hasValidCredentials()) {
			startActivityForResult(new Intent(this, MenuActivity.class), 4);
		} else {
			// Throws NumberFormatException if "block" is not numeric. The block screen is used
			// only when a block length is set and an attempt time is recorded.
			int sBlock = Integer.parseInt(getPrefs().getString("block", "0"));
			long lastAttempt = getPrefs().getLong("last_attempt", 0);
			if (sBlock > 0 && lastAttempt > 0) {
				//-- Route to blocked screen
				startActivityForResult(new Intent(this, BlockScreenActivity.class), 7);
			} else {
				//-- Route to normal start if there are no credentials stored
				startActivityForResult(new Intent(this, SplashActivity.class), 0);
			}
		}
		
	}

	/**
	 * Start enroll
	 * 
	 */
	private void startEnrollment() {
		Intent intent = new Intent();
		intent.setAction("com.renrolia.action.ENROLL");
		// The manifest maps the action to the local screen; client-server mode names the remote one.
		if (Config.mode == OperationMode.CLIENT_SERVER) intent.setClass(this, WelcomeEnrollmentRemoteActivity.class);
		intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", "com.renrolia.values.METHOD_SIGNATURE|com.renrolia.values.METHOD_PASSWORD");
		startActivityForResult(intent, 2);
	}

	/**
	 * Start verification
	 * 
	 */
	private void startSignIn() {
		Intent intent = new Intent();

		intent.setAction("com.renrolia.action.SIGN_IN");
		if (Config.mode == OperationMode.CLIENT_SERVER) intent.setClass(this, SignInRemoteActivity.class);
		
		BiometricTemplateDAO bioDao = DaoFactory.createImplementation(BiometricTemplateDAO.class);
		String methods = null;
		// Method code 2 is paired with the signature method and 4 with the password method. With
		// both present the extra is
		// "com.renrolia.values.METHOD_SIGNATURE|com.renrolia.values.METHOD_PASSWORD".
		if (bioDao.countByMethod(2) > 0){
			methods = "";
			methods += "com.renrolia.values.METHOD_SIGNATURE";
		}
		
		// Password sign-in defaults to on when the preference was never saved.
		boolean passwordEnabled = getPrefs().getBoolean("checkbox_password", true);

		if (passwordEnabled && bioDao.countByMethod(4) > 0){
			if (methods != null){
				methods += "|com.renrolia.values.METHOD_PASSWORD";
			} else {
				methods = "com.renrolia.values.METHOD_PASSWORD";
			}
		}
		// With no enrolled method the extra is left out and the sign-in is still started.
		if (methods != null){
			intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", methods);
		} else {
			LogManager.getLogger().error("Renrolia", "Error: A user is trying to authenticate and is NOT enrolled on system");
		}

		
		// Defaults to 5 attempts. A non-numeric value throws NumberFormatException.
		int numAttemps = Integer.parseInt(getPrefs().getString("attempts", "5"));
		intent.putExtra("com.renrolia.extra.MAX_ATTEMPTS", numAttemps);
		
		String userHash = getPrefs().getString("com.renrolia.extra.USER_NAME", "");
		
		// A stored user name means verification of that user. Without one, the user must be
		// identified.
		if (userHash != null && userHash.length() > 0) {
			//--A userHash has been stored, so we ask for verification
			intent.putExtra("com.renrolia.extra.USER_NAME", userHash);
			intent.putExtra("com.renrolia.extra.SIGN_IN_MODE", "com.renrolia.values.MODE_VERIFICATION");
			
			//-- Get user precision
			if (userHash != null && userHash.length() > 0) {
				
				// The same derived key is used both to load the stored precision and to query the
				// users table.
				String encryptedKey = CipherHelper.encode(CipherHelper.digest(userHash));
				
				String userPrecission = BioUtils.loadKey(this, encryptedKey);
				
				// find user
				UsersDAO userDao = DaoFactory.createImplementation(UsersDAO.class);
				
				int userPrecisionNumber = userDao.countByNameAndHash(encryptedKey, userPrecission);
				
				intent.putExtra("com.renrolia.extra.SIGNATURE_PRECISSION", userPrecisionNumber);
				
			}
			

			
		} else {
			//-- No user has been defined. Force identification
			intent.putExtra("com.renrolia.extra.SIGN_IN_MODE", "com.renrolia.values.MODE_IDENTIFICATION");
		}

		startActivityForResult(intent, 3);

	}

	/**
	 * Choose a method to start authentication
	 * 
	 */
	private void chooseAuthFlow() {

		UsersDAO userDao = DaoFactory.createImplementation(UsersDAO.class);
		
		if (userDao.count() == 0) {
			//-- New enrollment
			startEnrollment();
		} else {	
			Long userId = userDao.getLastInsertId();
			BiometricTemplateDAO bioDao = DaoFactory.createImplementation(BiometricTemplateDAO.class);
			List<BiometricTemplate> passwords = bioDao.findByUserAndMethod(userId, 4, -1);
			List<BiometricTemplate> signatures = bioDao.findByUserAndMethod(userId, 2, -1);
			
			// A user with no templates is deleted and enrollment restarts, so the table never
			// keeps a user who cannot sign in.
			if (passwords.size() == 0 && signatures.size() == 0) {
				//-- There is a user in database but there are no biometrics
				userDao.deleteById(userId.longValue());
				startEnrollment();
				LogManager.getLogger().info("Renrolia", "Delete inconsistent user and launch enrollment process again");
			} else {
				//-- Creation of record in BiometricTemplate for legacy passwords
				migrateLegacyCredentials();
				startSignIn();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Each case handles the result of the child started with that request code.
		switch (requestCode) {

		case 0:
			//-- Splash closed. Show the EULA if needed, else choose an auth flow
			if (getPrefs().getBoolean("show_eula", true)) {
				startActivityForResult(new Intent(this, EulaActivity.class), 1);
			} else {
				chooseAuthFlow();
			}
			break;

		case 1:
			// 0 is RESULT_CANCELED. Other result codes besides RESULT_OK are ignored.
			if (resultCode == 0) {
				//-- Not accepted EULA
				killProcess(resultCode);
			} else if (resultCode == RESULT_OK) {
				//-- EULA accepted
				chooseAuthFlow();
			}
			break;

		case 2:
			if (resultCode == RESULT_OK) {
				//-- Save name of enrolled user to use it for identification
				saveUserName(data.getExtras());
				loadCurrentUser();
				startActivityForResult(new Intent(this, MenuActivity.class), 4);
			} else {
				killProcess(resultCode);
			}
			break;
			
		case 3:
			if (resultCode == RESULT_OK) {
				//-- Save name of recognized user to use it for identification
				saveUserName(data.getExtras());
				loadCurrentUser();
				//-- Show splash activity
				SharedPreferences prefs = getSharedPreferences(((BaseApp)getApplicationContext()).getPreferencesName(), Context.MODE_PRIVATE);
				boolean showSplash = prefs.getBoolean("checkbox_splash", true);
				if (showSplash) {
					startActivityForResult(new Intent(this, AcceptedActivity.class), 5);	
				} else {
					startActivityForResult(new Intent(this, MenuActivity.class), 4);	
				}
			} else if (resultCode == 14 || resultCode == 16) {
				//-- Show the rejected screen
				Intent licensingIntent = new Intent(this, RejectedActivity.class);
				licensingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(licensingIntent, 6);
			} else {
				killProcess(resultCode);
			}
			break;

		case 4:
			// Result 2 finishes this activity. Then, through case 7, RESULT_OK from the menu or
			// the block screen restarts at the splash screen.
			if (resultCode == 2) {
				finish();
			}
			// falls through

		case 7:
			if (resultCode == RESULT_OK) {
				startActivityForResult(new Intent(this, SplashActivity.class), 0);
			}
			break;
			
		case 6:
			killProcess(resultCode);
			break;

		case 5:
			startActivityForResult(new Intent(this, MenuActivity.class), 4);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Loads the security level of the current user into the library.
	 * Kills the process if the user is not found.
	 */
	private void loadCurrentUser() {
		UsersDAO user_dao = DaoFactory.createImplementation(UsersDAO.class);		
		// Kills the process with -100 when no security settings exist for the user name.
		SecuritySettings settings = user_dao.findByUserHash(PMApp.getUserName());

		if (settings != null){
			//set the security level in the library
			BioWalletApp.applySecurityLevel(settings.getSignSecurityLevel());
			//arm the inactivity alarm with the user's stored time
			BioWalletApp.scheduleInactivityAlarm(settings.getInactivityTime());
		} else {		
			//abort execution
			killProcess(-100);
		}
	}

	/**
	 * Save userName in PasswordApp
	 */
	private void saveUserName(Bundle extras) {
		PMApp.buildNotification(extras.getString("com.renrolia.extra.USER_NAME"));

		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putString("com.renrolia.extra.USER_NAME", extras.getString("com.renrolia.extra.USER_NAME"));
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		LogManager.getLogger().debug("Renrolia", "onDestroy of MainActivity");
		super.onDestroy();

		// Make sure, there are no decrypted files
		BCApp.deleteDecryptedFiles();

	}

	public SharedPreferences getPrefs() {
		return getSharedPreferences(((BaseApp) getApplicationContext()).getPreferencesName(), MODE_PRIVATE);
	}

	private void killProcess(int resultCode) {
		LogManager.getLogger().info("Renrolia", "Trying to Kill BWSignature process with resultCode = " + resultCode);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void migrateLegacyCredentials() {
		String mp2 = getPrefs().getString("mp2", "");
		String mph = getPrefs().getString("mph", "");
		
		// Runs only when both legacy values are present. Blanking them after the insert keeps the
		// migration from running twice.
		if (mp2.length() > 0 && mph.length() > 0) {
			//-- We have a legacy password
			Long userId = DaoFactory.createImplementation(UsersDAO.class).getLastInsertId();
			if (userId != null) {
				BiometricTemplate legacyPassword = new BiometricTemplate();
				legacyPassword.setBiometricMethodId(4);
				legacyPassword.setAverageTemplate(Integer.valueOf(1));
				legacyPassword.setPseudoBt(mp2);
				legacyPassword.setKeyHash(mph);
				legacyPassword.setUserId(userId);
				DaoFactory.createImplementation(BiometricTemplateDAO.class).insertTemplate(legacyPassword);
				
				SharedPreferences.Editor editor = getPrefs().edit();
				editor.putString("mp2", "");
				editor.putString("mph", "");
				editor.commit();

			}
		}
		
	}

}
