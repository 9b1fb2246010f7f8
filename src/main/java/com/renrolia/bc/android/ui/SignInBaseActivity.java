/*
 * Holds the shared state and two steps of sign-in activities that combine several biometric
 * methods. loadSignInMethods settles the method combination: it takes it from the intent, derives
 * it from the database when absent, and parses it into methodIds. completeSignIn records the
 * signed-in user's session in BCApp and ends the activity with RESULT_OK and the user name.
 */
package com.renrolia.bc.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.renrolia.bc.android.BCApp;

import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.core.android.ui.BaseActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.BioUtils;
import unnamed.CipherHelper;
import unnamed.DaoFactory;

/**
 * Base activity for the activities that works with multiple biometric methods.
 */

public class SignInBaseActivity extends BaseActivity {
	/**
	 * These flags are static, so one value is shared by all instances in the process.
	 */
	public static boolean forceSignIn = false;
	public static boolean fallbackAllowed = false;
	public static boolean saveSignatureData = false;
	
	
	protected Button actionButton;
	protected HashMap<Integer, Integer> attemptsLeft;
	protected HashMap<Integer, Long> authenticatedUserIds;
	protected HashSet<Integer> pendingMethods;
	/** Ids of the methods contained in the combination */
	protected int[] methodIds;
	protected int maxAttempts;
	/** Username used for the sign in process */
	protected String userName;
	protected HashMap<Integer, String> authenticatedUserIdStrings;
	protected boolean orAuthentication;

	/**
	 * Loads the user name and the biometric methods to use in the sign in process.
	 */
	protected void loadSignInMethods() {
		//Initialize values
		userName = getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
		//Get the methods defined in the intent information
		String methods = getIntent().getExtras().getString("com.renrolia.extras.BIOMETRIC_METHODS");

		//Get the sign in mode of the sign in process
		String signInMode = getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");

		//Load biometric method DAO for the database access
		BiometricMethodDAO bioMethodDAO = DaoFactory.createImplementation(BiometricMethodDAO.class);
		//Load biometric template DAO for the database access
		BiometricTemplateDAO bioTemplateDAO =
				DaoFactory.createImplementation(BiometricTemplateDAO.class);
		//Find the available biometric methods
		List availableMethods = bioMethodDAO.findByAvailable(true);

		//When no methods are given, they are built according to the sign in mode
		if (methods == null || (methods != null && methods.length() == 0)) {
			// When methods is missing or empty, verification mode joins the methods of the user's
			// own templates with "&", and identification mode joins every available method the
			// same way. Any other mode leaves methods unchanged. The value is then written back
			// into the intent so later reads see it.
			if ("com.renrolia.values.MODE_VERIFICATION".equals(signInMode)) {
				//Join the methods of the templates of the user
				methods = BioUtils.joinRules(bioTemplateDAO.findByUserHash(userName), "&");
			} else if ("com.renrolia.values.MODE_IDENTIFICATION".equals(signInMode)) {//When configured identification mode
				//Join the available methods
				methods = BioUtils.joinMethods(availableMethods, "&");

			}
			//Put in the intent the methods obtained
			getIntent().putExtra("com.renrolia.extras.BIOMETRIC_METHODS", methods);
		}
		
		//Parse the ids of the methods
		methodIds = BioUtils.parseMethodIds(methods);
	
	}

	/**
	 * Keeps the user's key, id and method for the session and answers RESULT_OK with the user name.
	 */
	protected void completeSignIn( int methodId, String key, Long userId) {
		// Every credential update goes to the entry for userName: the key is passed to
		// setUserName, and the id and method are recorded. Enabled is the inverse of the
		// "checkbox_quick_search" preference, so it is true when that preference is unset.
		BCApp.getUserCredentials(userName).setUserName(key);
		BCApp.getUserCredentials(userName).setUserId(userId);
		BCApp.getUserCredentials(userName).addMethodId(methodId);
		BCApp.getUserCredentials(userName).setEnabled(!getPreferences().getBoolean("checkbox_quick_search", false));
		
		// A cipher built from the key is registered for the user, and the method id is flagged for
		// that user.
		BCApp.setUserKeys(new CipherHelper(key.toCharArray(), BCApp.getEncryptionAlgorithm()), userName);
		
		BCApp.addUserFlag(methodId, userName);
		
		// The reply carries only the user name, and the activity finishes right after setting it.
		Intent intent = new Intent();
		intent.putExtra("com.renrolia.extra.USER_NAME", userName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
