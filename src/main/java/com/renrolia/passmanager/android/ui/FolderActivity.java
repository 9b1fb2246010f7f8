/*
 * Shows a form that creates or edits a folder, chosen by the action of the launching intent.
 * ACTION_INSERT wires the create and cancel listeners. ACTION_EDIT fills the fields from the
 * passed FolderRecord and wires the edit and close listeners. The listeners receive this activity
 * and read its fields through the static getters, so the views and DAO must be bound first. Any
 * other action leaves both buttons without listeners.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.signature.R;

import unnamed.CancelFolderListener;
import unnamed.CloseFolderListener;
import unnamed.CreateFolderListener;
import unnamed.DaoFactory;
import unnamed.EditFolderListener;
import unnamed.FolderRecord;

public class FolderActivity extends PMBaseActivity {
	private EditText nameField;
	private EditText descField;
	private Long parentFolderId;
	private Long walletId;
	private FolderDAO folderDao;
	private Button saveButton;
	private Button cancelButton;
	
	/**
	 * @return the nameField
	 */
	public static EditText getNameField(FolderActivity instance) {
		return instance.nameField;
	}
	/**
	 * @return the descField
	 */
	public static EditText getDescField(FolderActivity instance) {
		return instance.descField;
	}
	/**
	 * @return the parentFolderId
	 */
	public static Long getParentFolderId(FolderActivity instance) {
		return instance.parentFolderId;
	}
	/**
	 * @return the walletId
	 */
	public static Long getWalletId(FolderActivity instance) {
		return instance.walletId;
	}
	/**
	 * @return the folderDao
	 */
	public static FolderDAO getFolderDao(FolderActivity context) {
		return context.folderDao;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setContentView(R.layout.folder_add_edit);
		bindViewsAndExtras();
    	// The launching intent must carry an action; a null action throws on this comparison.
    	if (this.getIntent().getAction().equals(Intent.ACTION_INSERT)) {
    		setupInsertMode();
    	}else if (this.getIntent().getAction().equals(Intent.ACTION_EDIT)) {
    		setupEditMode();
    	}
	}
	
	private void bindViewsAndExtras() {
		nameField = (EditText)findViewById(R.id.nameFolder);
		descField = (EditText)findViewById(R.id.descFolder);
		saveButton = (Button)findViewById(R.id.saveRecordBt);
		cancelButton = (Button)findViewById(R.id.cancelRecordBt);
		// Uses -1 when the intent has no parent folder id or wallet id.
		this.parentFolderId = this.getIntent().getLongExtra("ID_PARENT_FOLDER", -1L);
		this.walletId = this.getIntent().getLongExtra("ID_WALLET", -1L);
		// Views, ids and the DAO are bound before either mode is set up, because the listeners
		// read them through the getters.
		this.folderDao = DaoFactory.createImplementation(FolderDAO.class);
	}
	
	private void setupInsertMode() {
		this.setTitle(R.string.createFolder);
    	saveButton.setOnClickListener(new CreateFolderListener(this));
    	cancelButton.setOnClickListener(new CancelFolderListener(this));
	}
	
	private void setupEditMode() {
		this.setTitle(R.string.editFolder);
    	// Edit mode expects a "FOLDER_SELECTED" extra; its title and subtitle fill the two fields
    	// before the listeners are attached.
    	FolderRecord folder = (FolderRecord)this.getIntent().getSerializableExtra("FOLDER_SELECTED");
    	nameField.setText(folder.getTitle().toString());
    	descField.setText(folder.getSubtitle().toString());
    	saveButton.setOnClickListener(new EditFolderListener(this, folder));
    	cancelButton.setOnClickListener(new CloseFolderListener(this));
	}
}
