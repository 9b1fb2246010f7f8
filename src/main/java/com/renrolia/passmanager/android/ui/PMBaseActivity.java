/*
 * Base class for screens that need a signed-in session. onCreate and every onResume check PMApp's
 * credentials. If they are invalid, the screen sends the user to the sign-in entry point; if they
 * are valid, it restarts the inactivity timer. Subclasses build their UI in initContent, which
 * runs only with valid credentials. getDefaultWallet returns the first stored wallet, or if none
 * exists creates one for the current user along with four default folders.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.WalletDAO;
import com.renrolia.signature.R;

import unnamed.DaoFactory;
import unnamed.FileEntry;
import unnamed.FolderRecord;

/**
 * 
 * Base activity to override standard events
 * 
 */
public abstract class PMBaseActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate to take effect. initContent is skipped, so
		// subclasses never build their UI without a session.
		if(!PMApp.hasValidCredentials()){
			setTheme(android.R.style.Theme_Black_NoTitleBar);
			super.onCreate(savedInstanceState);
			redirectToSignIn();
		}else{
			super.onCreate(savedInstanceState);
			PMApp.restartInactivityTimer();
			initContent(savedInstanceState);
		}
    }
	
	protected abstract void initContent(Bundle savedInstanceState);
	
	@Override
    protected void onResume() {
        super.onResume();
        if(!PMApp.hasValidCredentials()) {
        	redirectToSignIn();
        }else{
			PMApp.restartInactivityTimer();
        }
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean processed = true;
		// While an inactivity action is pending, every key-up returns true with no action taken.
		// Otherwise the search key starts the app's search intent instead of the default handling.
		if(!PMApp.isInactivityPending()) {
			if(keyCode == KeyEvent.KEYCODE_SEARCH) {
				startActivity(new Intent("com.renrolia.intent.SEARCH"));
			}else{
				processed = super.onKeyUp(keyCode, event);
			}
		}
		return processed;
	}
	
	protected void redirectToSignIn() {
		Intent mIntent = new Intent("com.renrolia.action.MAIN");
		mIntent.putExtra("com.renrolia.action", "com.renrolia.action.SIGN_IN");
		// NEW_TASK together with CLEAR_TOP closes any activities above an existing instance of the
		// sign-in target.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}
	
	public FileEntry getDefaultWallet() {
		WalletDAO walletDAO = DaoFactory.createImplementation(WalletDAO.class);
    	FileEntry wallet;
		// The first wallet in the list is treated as the default.
		if(walletDAO.getAllWallets().size() > 0){
    		wallet = (FileEntry) walletDAO.getAllWallets().get(0);
    	}else{
    		wallet = new FileEntry();
    		wallet.setName(this.getResources().getString(R.string.defaultWalletName));
    		wallet.setDescription(this.getResources().getString(R.string.defaultWalletDesc));
    		String userName = PMApp.getUserName();
    		// Needs PMApp to hold a user name that has stored credentials; the new wallet is tied
    		// to that user's id.
    		wallet.setUserId(BCApp.getUserCredentials(userName).getUserId().longValue());
    		wallet.setSelected(true);
    		// The record id and root folder id passed to createDefaultFolders are read only after
    		// this insert.
    		walletDAO.insertWallet(wallet, new int[]{2});
    		this.createDefaultFolders(wallet.getRecordId(), wallet.getRootFolderId());
    	}
    	return wallet;
	}
	
	/**
	 * Creates the banking, internet, personal and work folders. Each is placed under the id given
	 * as the second argument, which at the only call site is the wallet's root folder id. A new
	 * FolderRecord is built for each createFolder call.
	 */
	private void createDefaultFolders(long walletId, long userId) {
		FolderDAO folderDao = DaoFactory.createImplementation(FolderDAO.class);
		FolderRecord folder = new FolderRecord();
		folder.setTitle(this.getResources().getString(R.string.bankingFolderName));
		folder.setSubtitle(this.getResources().getString(R.string.bankingFolderDesc));
		folder.setWalletId(walletId);
		folder.setParentId(userId);
		folderDao.createFolder(folder);
		folder = new FolderRecord();
		folder.setTitle(this.getResources().getString(R.string.internetFolderName));
		folder.setSubtitle(this.getResources().getString(R.string.internetFolderDesc));
		folder.setWalletId(walletId);
		folder.setParentId(userId);
		folderDao.createFolder(folder);
		folder = new FolderRecord();
		folder.setTitle(this.getResources().getString(R.string.personalFolderName));
		folder.setSubtitle(this.getResources().getString(R.string.personalFolderDesc));
		folder.setWalletId(walletId);
		folder.setParentId(userId);
		folderDao.createFolder(folder);
		folder = new FolderRecord();
		folder.setTitle(this.getResources().getString(R.string.workFolderName));
		folder.setSubtitle(this.getResources().getString(R.string.workFolderDesc));
		folder.setWalletId(walletId);
		folder.setParentId(userId);
		folderDao.createFolder(folder);
	}

}
