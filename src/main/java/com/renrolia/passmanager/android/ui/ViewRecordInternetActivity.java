/*
 * Opens an internet record for editing and shows no screen itself. With valid credentials and a
 * record id extra, it loads the record and starts RecordInternetActivity with ACTION_EDIT, the
 * record and its folder id; it then finishes in every case.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolia.passmanager.android.PMApp;

import unnamed.InternetRecord;
import unnamed.RecordManager;

public class ViewRecordInternetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (PMApp.hasValidCredentials()) {
			Long idRecord = getIntent().getLongExtra(
			        "com.renrolia.extra.RECORD_ID", -1L);

			// -1 is the default from getLongExtra, meaning no id was given.
			if (idRecord != -1L) {
				RecordManager recordSaver = new RecordManager();
				InternetRecord recordDTO = (InternetRecord) recordSaver
						.getRecordById(idRecord);

				Intent i = new Intent(this, RecordInternetActivity.class);
				i.setAction(Intent.ACTION_EDIT);
				i.putExtra("RECORD_SELECTED", recordDTO);
				i.putExtra("ID_PARENT_FOLDER", recordDTO.getFolderId());
				startActivity(i);
				
			}
		}
	
		finish();
	}
}
