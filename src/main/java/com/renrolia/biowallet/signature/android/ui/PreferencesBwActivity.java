/*
 * Settings screen that opens only while PMApp reports valid credentials and closes itself
 * otherwise. At creation it fills in summaries (storage counts, app version, and the attempts and
 * block lists) and records the theme value it started with. On back it compares that value with
 * the current one. Each resume restarts the inactivity timer and refreshes which controls are
 * enabled based on the stored biometric templates. Choosing "delete_info" launches a delete
 * action, and that child's result is passed straight back to this screen's caller.
 */
package com.renrolia.biowallet.signature.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.core.android.BaseApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.RecordDAO;
import com.renrolia.signature.R;

import java.util.List;

import unnamed.BiometricTemplate;
import unnamed.DaoFactory;
import unnamed.ListPreferenceChangeListener;
import unnamed.LogManager;
import unnamed.OffsetListPreferenceListener;

public class PreferencesBwActivity extends PreferenceActivity {
	/**
	 * Static, so every instance shares it; it holds the theme value seen when the screen was
	 * opened, for the check on back.
	 */
	private static String theme = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without valid credentials the activity finishes, and the else branch skips loading
		// preferences entirely.
		if (!PMApp.hasValidCredentials()){
			finish();
		}else{
			addPreferencesFromResource(R.xml.preferences_bw);
			
			showStorageSummary();
			showVersionSummary();
	
			// Restoring from saved state keeps the original theme across recreation, so a change
			// made before a rotation is still detected on back.
			if (savedInstanceState != null) {
				theme = savedInstanceState.getString("theme");
			} else {
				theme = readThemeValue();
			}
			
			setupBlockSummaries();
			
			disableQuickSearchOnOldSdk();
		}
	}

	private void disableQuickSearchOnOldSdk() {
		// Build.VERSION.SDK is a string; CUPCAKE is API level 3, so devices at that level or below
		// get the quick-search checkbox greyed out.
		int sdk = Integer.valueOf(Build.VERSION.SDK);
		if (sdk <= Build.VERSION_CODES.CUPCAKE) {
			CheckBoxPreference checkboxQuickSearch = (CheckBoxPreference) findPreference("checkbox_quick_search");
			checkboxQuickSearch.setEnabled(false);
			checkboxQuickSearch.setShouldDisableView(true);
		}
	}

	
	
	
	private void setupBlockSummaries() {
		ListPreference listAttemps = (ListPreference) findPreference("attempts");
		ListPreference listBlock = (ListPreference) findPreference("block");
		String summaryAttempts = getResources().getString(R.string.attemptsSummary);
		// getEntry gives the display label of the stored value, not the raw value.
		listAttemps.setSummary(summaryAttempts + " " + listAttemps.getEntry());
		listAttemps.setOnPreferenceChangeListener(new OffsetListPreferenceListener(this, summaryAttempts));
		
		String summaryBlock = getResources().getString(R.string.blockSummary);
		listBlock.setSummary(summaryBlock + " " + listBlock.getEntry());
		listBlock.setOnPreferenceChangeListener(new ListPreferenceChangeListener(this, summaryBlock));		
	}

	private void showVersionSummary() {
		PackageInfo packageInfo;
		String versionName = "0.2";
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogManager.getLogger().error("Renrolia", "Error in getPackageInfo");
		}

		Preference infoVersion = (Preference) findPreference("info_version");
		String versionText = getString(R.string.versionTitle) + ": " + versionName.toString();
		infoVersion.setSummary(versionText);
	}

	private void showStorageSummary() {
		Preference storageData = (Preference) findPreference("storage_data");
		FolderDAO folder_dao = DaoFactory.createImplementation(FolderDAO.class);
		RecordDAO record_dao = DaoFactory.createImplementation(RecordDAO.class);
		AttachmentDAO attch_dao = DaoFactory.createImplementation(AttachmentDAO.class);

		// With resource strings "Folder", "Record" and "Attachment" and counts 3, 12 and 0, the
		// summary reads "Folders: 3, Records: 12, Attachments: 0".
		StringBuffer buffer = new StringBuffer(getResources().getString(R.string.folder));
		
		buffer.append("s: ").append(String.valueOf(folder_dao.countFolders()));
		buffer.append(", ").append(getResources().getString(R.string.record));
		buffer.append("s: ").append(String.valueOf(record_dao.countRecords()));
		buffer.append(", ").append(getResources().getString(R.string.attachment));
		buffer.append("s: ").append(String.valueOf(attch_dao.countAttachments()));
		
		storageData.setSummary(buffer.toString());
	}

	private String readThemeValue() {
		ListPreference listTheme = (ListPreference) findPreference("theme");
		// Returns the persisted value of the "theme" list, which may be null if none is stored.
		return listTheme.getValue();
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that onCreate can restore the starting theme instead of reading the possibly
		// changed current one.
		outState.putString("theme", theme);

		super.onSaveInstanceState(outState);
	}

	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		
		// The null check comes first because preferences without a key return null.
		if (preference.getKey() != null && preference.getKey().equals("delete_info")) {
			// Request code 0 is handled in onActivityResult, which forwards the result and closes
			// this screen.
			startActivityForResult(new Intent("com.renrolia.action.DELETE_FOLDER_RECORD"), 0);
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When the theme now differs from the value captured at creation, BioWalletApp's
			// unlocked flag is set before finishing.
			if (!theme.equals(readThemeValue())) {
				BioWalletApp.setUnlocked(true);
			}
			finish();
			break;
		default:
			// Other keys go to the superclass, but false is returned in every case.
			super.onKeyDown(keyCode, event);
		}

		return false;

	}

	/**
	 * Enable or disable the password verification checkbox if we have only one biometric template and the biometric template found is a password verification
	 */
	private void refreshPasswordPreference(){
		BiometricTemplateDAO bioTemplateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
		List<BiometricTemplate> listTemplates = bioTemplateDAO.findByAverage(-1);
		CheckBoxPreference cbPassword = (CheckBoxPreference) findPreference("checkbox_password");
		// Disabled exactly when the only template returned has method 4, the code paired with
		// password sign-in.
		if (listTemplates.size() == 1 && listTemplates.get(0).getBiometricMethodId() == 4){
			cbPassword.setEnabled(false);
		}else{
			cbPassword.setEnabled(true);
		}
	}
	
	/**
	 * Enable or disable the security level selection if we have only one biometric template and the biometric template found is a password verification
	 */
	private void refreshSecurityLevel(){
		BiometricTemplateDAO bioTemplateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
		List<BiometricTemplate> listTemplates = bioTemplateDAO.findByAverage(-1);
		PreferenceScreen screenSecurity = (PreferenceScreen) findPreference("security_level_key");
		// Uses the same single-template, method 4 test as the password checkbox, applied to the
		// security level screen.
		if (listTemplates.size() == 1 && listTemplates.get(0).getBiometricMethodId() == 4){
			screenSecurity.setEnabled(false);
		}else{
			screenSecurity.setEnabled(true);
		}
	}
	
	/**
	 * Load quick search CheckBox state
	 */
	private void loadQuickSearchState(){
		// Reads the app's named preferences file, defaulting to unchecked when the key is absent.
		SharedPreferences preferences = getSharedPreferences(((BaseApp)getApplicationContext()).getPreferencesName(), MODE_PRIVATE);
		boolean quickSearchState = preferences.getBoolean("checkbox_quick_search", false);
		CheckBoxPreference cbQuickSearch = (CheckBoxPreference) findPreference("checkbox_quick_search");
		cbQuickSearch.setChecked(quickSearchState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The check runs again on every resume, not only at creation, so returning here without
		// valid credentials closes the screen.
		if (!PMApp.hasValidCredentials()){
			finish();
		}else{
			PMApp.restartInactivityTimer();
			refreshPasswordPreference();
			refreshSecurityLevel();
			loadQuickSearchState();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			// The child's result code is handed unchanged to this screen's caller.
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}
	}
}
