/*
 * Turns a file the user picks into a stored document record in two steps. initContent opens a file
 * browser under request code 1, and its result sends the selected path to AttachmentActivity under
 * request code 0. That activity returns the attachment, which startEncryption wraps in a record
 * and passes to an EncryptFileTask. A cancelled or empty result at either step finishes the
 * activity, and the progress views stay null until the attachment comes back.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrolia.filebrowser.android.ui.FileBrowserActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentInfo;
import unnamed.DocumentRecord;
import unnamed.DaoFactory;
import unnamed.EncryptFileTask;
import unnamed.Record;
import unnamed.RecordManager;

public class EncryptActivity extends PMBaseActivity {
	
	/**
	 * Created in startEncryption around the shared task, so it is null until the second step
	 * succeeds.
	 */
	public RecordManager encryptor;
    EncryptFileTask encryptTask;
    public RelativeLayout progressLayout;
    public TextView processTypeText;
	public ProgressBar progressBar;
	public TextView advanceText;
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Built before the browser opens so that startEncryption can give this same task to the
		// RecordManager and then execute it.
		encryptTask = new EncryptFileTask(this, null);
		
		/** Instance the file browser to select a file to encrypt */
		Intent intent = new Intent(this, FileBrowserActivity.class);
		// Request code 1 sends the browser's answer to the second case of onActivityResult.
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Second step: AttachmentActivity has returned the attachment to encrypt.
		case 0:
			if(resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				// The progress layout must be set before the task runs, because the public view
				// fields are only assigned there.
				showProgressLayout();
		    	startEncryption(data);
			}else {
				finish();
			}
			break;

		// First step: the browser's "SELECTED_FILE" path is passed on with action code 12, and the
		// reply comes back under request code 0.
		case 1:
			if(resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				String destPath = data.getExtras().getString("SELECTED_FILE");
				Intent intent = new Intent(this, AttachmentActivity.class);
				intent.putExtra("ACTION_ATTACHMENT", 12);
				intent.putExtra("SELECTED_FILE", destPath);
				startActivityForResult(intent, 0);
			}else {
				finish();
			}
			break;
		}
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
    }
	
	private void showProgressLayout() {
		setContentView(R.layout.attachment_progress);
		progressLayout =(RelativeLayout) findViewById(R.id.progress);
		processTypeText=(TextView) findViewById(R.id.processType);
		progressBar =(ProgressBar) findViewById(R.id.progressBar);
		advanceText =(TextView) findViewById(R.id.encryptionAdvance);
	}
	
	private void startEncryption(Intent data) {
		// Expects the "ATTACHMENT" extra to hold an AttachmentInfo; without it the next line
		// throws.
		AttachmentInfo attach = (AttachmentInfo) data.getSerializableExtra("ATTACHMENT");
    	attach.setPending(true);
    	DocumentRecord record = new DocumentRecord();
    	List<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>();
    	attachments.add(attach);
    	encryptor = new RecordManager(encryptTask);
    	FolderDAO dao = DaoFactory.createImplementation(FolderDAO.class);
    	// Every new record is placed in the root folder returned by the folder DAO.
    	record.setFolderId(dao.getRootFolder().getId());
    	record.setAttachments(attachments);
    	// Strips only the last extension: "report.final.pdf" becomes "report.final", and "notes"
    	// is kept unchanged.
    	if (attach.getName().lastIndexOf('.') != -1) {
    		record.setName(attach.getName().substring(0, attach.getName().lastIndexOf('.')));
    	} else {
    		record.setName(attach.getName());
    	}
    	// Uses the same type code 12 that was sent to AttachmentActivity as ACTION_ATTACHMENT.
    	record.setType(12);
		encryptTask.execute((Record)record);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean pressed = false;
    	// Back returns false without reaching the superclass while PMApp reports an inactivity
    	// action pending; every other key always goes to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(!PMApp.isInactivityPending()){
    			pressed = super.onKeyDown(keyCode, event);
    		}
    	}else {
    		pressed = super.onKeyDown(keyCode, event);
    	}
    	return pressed;
    }
}
