/*
 * Answers an outside request for every stored login, grouped by URL. The caller must supply a user
 * name, or the activity cancels at once with a REQUIRED_PARAMETER_NOT_FOUND marker. With a name,
 * it starts CHECK_USER_STATUS. Only if that returns RESULT_OK does it read the internet and bank
 * access records and return a map of URL to a map of user to password. Any other status result is
 * passed back to the caller together with its data.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordBankAccessDAO;
import com.renrolia.passmanager.dao.RecordInternetDAO;

import java.util.HashMap;
import java.util.List;

import unnamed.InternetRecord;
import unnamed.DaoFactory;
import unnamed.LogManager;

public class GetAllInfoActivity extends Activity {
	
	/**
	 * Saved and restored across recreation, because onCreate reads the intent only on first
	 * creation.
	 */
	private String userName;
	
	public GetAllInfoActivity() {
		this.userName = null;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the status request is already running, so it is not started again.
        if(savedInstanceState == null) {
        	this.userName = this.getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
        	if(this.userName == null) {
        		Intent returnIntent = new Intent();
        		returnIntent.putExtra("com.renrolia.extra.GET_ALL_INFO_RESULT", "com.renrolia.values.REQUIRED_PARAMETER_NOT_FOUND");
        		this.setResult(Activity.RESULT_CANCELED, returnIntent);
        		this.finish();
        	}else{
        		this.requestUserStatus();
        	}
        }
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onRestoreInstanceState.
        outState.putString("getallinfoactivity.username", this.userName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.userName = savedInstanceState.getString("getallinfoactivity.username");
    }
    
    private void requestUserStatus() {
    	Intent intent = new Intent();
    	intent.putExtra("com.renrolia.extra.USER_NAME", this.userName);
    	intent.setAction("com.renrolia.action.CHECK_USER_STATUS");
        this.startActivityForResult(intent, 0);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(resultCode == Activity.RESULT_OK) {
				HashMap info = this.collectAllInfo();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("com.renrolia.extra.GET_ALL_INFO_RESULT", info);
				// Returns RESULT_OK together with the nested map.
				this.setResult(resultCode, returnIntent);
			}else{
				this.setResult(resultCode, data);
			}
			this.finish();
			break;
		}
	}
    
    @SuppressWarnings("unchecked")
    private HashMap collectAllInfo() {
    	// The notification is built for the requesting user before any records are read.
    	PMApp.buildNotification(this.userName);
    	LogManager.getLogger().info("Vaultkeep", "PMApp.getUserName (GetAllInfo) -> " + PMApp.getUserName());
    	HashMap allInfo = new HashMap();
        RecordInternetDAO passwordDAO = DaoFactory.createImplementation(RecordInternetDAO.class);
        RecordBankAccessDAO bankaccessDAO = DaoFactory.createImplementation(RecordBankAccessDAO.class);
        List resultList = passwordDAO.getInternetRecordList();
        // Bank access entries are merged into the same list and then cast to InternetRecord, so
        // both DAOs must return that type.
        resultList.addAll(bankaccessDAO.listBankAccessEntries());
        if(resultList != null) {
        	HashMap userData;
	    	for(Object obj : resultList) {
	    		InternetRecord co = (InternetRecord)obj;
	    		// Records that share a URL collect in one inner map. For example, two records for
	    		// URL "a" with users "x" and "y" give {a={x=p1, y=p2}}. A repeated user under the
	    		// same URL keeps only the last password.
	    		userData = (HashMap)allInfo.get(co.getUrl());
	    		if(userData == null) {
	    			userData = new HashMap();
	    			allInfo.put(co.getUrl(), userData);
	    		}
	    		userData.put(co.getUser(), co.getPassword());
	    	}
        }
        return allInfo;
    }
}
