/*
 * Takes domain credentials from the starting intent, has another activity confirm the given user's
 * status, then stores the credentials as an internet record and returns the record id to the
 * caller. initContent checks the extras and either starts the status check or cancels at once;
 * onActivityResult handles the reply and, on RESULT_OK, calls saveInternetRecord. That method
 * updates a stored record with the same registrable domain and user, or saves a new one.
 * domainInfo and userName survive recreation through the save and restore callbacks, because
 * onActivityResult reads both after the check returns.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordInternetDAO;

import java.util.List;

import unnamed.DomainName;
import unnamed.InternetRecord;
import unnamed.RecordManager;
import unnamed.DaoFactory;

public class SetInfoByDomainActivity extends PMBaseActivity {
	// Domain, user name, password and an optional hint, in that order
	private String[] domainInfo;
	/**
	 * User whose status is checked; it is also passed to PMApp.buildNotification when the check
	 * returns.
	 */
	private String userName;
	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both must use the same
	 * values or the fields come back null.
	 */
	private String userNameKey = "setinfobydomainactivity.username";
	private String extraParamsKey = "setinfobydomainactivity.extraparameters";

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Extras are read only on first creation; after recreation the fields come from
		// onRestoreInstanceState and the check is not started a second time.
		if (savedInstanceState == null){	
			domainInfo = getIntent().getStringArrayExtra(
			        "com.renrolia.extra.DOMAIN_INFO");
			userName = getIntent().getStringExtra(
			        "com.renrolia.extra.USER_NAME");
			
			// At least three entries are required because saveInternetRecord reads indexes 0 to 2
			// without checking; a two-entry array is cancelled here instead of failing later.
			if (userName != null && domainInfo != null && domainInfo.length >= 3) {
				requestUserStatusCheck(userName);
			} else {
				// Tells the caller why it was cancelled, through the result extra.
				Intent intent = new Intent();
				intent.putExtra("com.renrolia.extra.SET_INFO_BY_DOMAIN_RESULT",
				        "com.renrolia.values.REQUIRED_PARAMETER_NOT_FOUND");
				setResult(Activity.RESULT_CANCELED,intent);
				this.finish();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray(extraParamsKey, domainInfo);
		outState.putString(userNameKey, userName);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		domainInfo = savedInstanceState.getStringArray(extraParamsKey);
		userName = savedInstanceState.getString(userNameKey);
	}

	/**
	 * Starts the check by action, with no explicit component; request code 0 is the only one
	 * onActivityResult handles.
	 */
	private void requestUserStatusCheck(String userName) {
		Intent intent = new Intent();
		intent.putExtra("com.renrolia.extra.USER_NAME", userName);
		intent.setAction("com.renrolia.action.CHECK_USER_STATUS");
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results with any other request code are ignored, and the activity stays open.
		switch(requestCode)  {
		case 0:	
			// The notification is built for the user whatever the check returned.
			PMApp.buildNotification(userName);
			
			if(resultCode == Activity.RESULT_OK){
				long recordId = saveInternetRecord();
				
				Intent intent = new Intent();
				intent.putExtra("com.renrolia.extra.RECORD_ID",
				        recordId);
				// Returns the domain in the same registrable form that saveInternetRecord stores
				// as the URL.
				intent.putExtra("com.renrolia.extra.DOMAIN_NAME",
				        DomainName.toRegistrableDomain(domainInfo[0]));
				
				setResult(resultCode, intent);
				
			} else {
				// On any other result, the check's own code and data are passed through unchanged.
				setResult(resultCode, data);
			}
			
			this.finish();
			break;
		}
	}
	
	/**
	 * Builds a record whose URL and name are both the registrable domain, with user, password and
	 * optional notes from domainInfo, placed in the default wallet's root folder with type 1. It
	 * then updates a match or saves a new record, and returns the id that RecordManager gives
	 * back.
	 */
	private long saveInternetRecord() {
		InternetRecord record = new InternetRecord();
		
		record.setUrl(DomainName.toRegistrableDomain(domainInfo[0]));
		record.setName(DomainName.toRegistrableDomain(domainInfo[0]));
		record.setUser(domainInfo[1]);
		record.setPassword(domainInfo[2]);
		
		// Notes are set only when a fourth, non-null entry exists.
		if (domainInfo.length > 3 && domainInfo[3] != null)
			record.setNotes(domainInfo[3]);
		
		record.setFolderId(getDefaultWallet().getRootFolderId());
		record.setType(1);
		
		@SuppressWarnings("unchecked")
		List<InternetRecord> internetRecords = (List<InternetRecord>) DaoFactory
				.createImplementation(RecordInternetDAO.class).findByDomainAndUser(
				        record.getUrl(), record.getUser());
		
		boolean update = false;
		long recordId = -1L;
		
		// Each stored record whose URL equals the registrable domain is updated in turn. With two
		// such matches, both are rewritten and the id returned is the last one's.
		if (internetRecords != null && internetRecords.size() > 0) {
			for (InternetRecord internetRecord : internetRecords) {
				if (internetRecord.getUrl().equals(
				        DomainName.toRegistrableDomain(domainInfo[0]))) {
					// Keep the stored record's identity and metadata when updating it
					record.setRecordId(internetRecord.getRecordId());
					record.setCreationDate(internetRecord.getCreationDate());
					record.setFolderId(internetRecord.getFolderId());
					// For an update, the stored notes replace any notes taken from domainInfo.
					record.setNotes(internetRecord.getNotes());
					recordId = new RecordManager().updateRecord(record);
					update   = true;
				}
			}
		}
	
		// No exact URL match leaves update false, so a new record is saved instead.
		if (!update) {
			recordId = new RecordManager().saveRecord(record);
		}
		
		return recordId;
	}
}
