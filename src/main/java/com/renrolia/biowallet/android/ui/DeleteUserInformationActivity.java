/*
 * Deletes all of the user's local data after two dialogs: a confirmation, then a final notice
 * whose OK runs the logout listener. The open dialog is recorded in a static currentDialog (-1
 * none, 0 confirm, 1 final). It is saved and restored with the instance state, and onResume
 * reopens the matching dialog after recreation. deleteUserData removes attachment files and rows,
 * the database, the preferences except a few kept keys, and the photo file.
 */
package com.renrolia.biowallet.android.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;

import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.signature.R;

import java.util.List;

import unnamed.AttachmentInfo;
import unnamed.DaoFactory;
import unnamed.DeleteUserInfoCancelListener;
import unnamed.DeleteUserInfoConfirmListener;
import unnamed.DeleteUserInfoDialogCancelListener;
import unnamed.DeleteUserInfoDialogConfirmListener;
import unnamed.LogManager;
import unnamed.LogoutDialogListener;
import unnamed.RecordManager;

/**
 * Delete User Information activity
 * 
 */
public class DeleteUserInformationActivity extends PMBaseActivity {

	/**
	 * Static and also saved in the bundle, so the dialog state outlives the activity instance.
	 */
	private static int currentDialog = -1;

	/**
	 * The dialog currently shown by this instance, if any.
	 */
	private AlertDialog shownDialog;

	/**
	 * Shows the confirmation dialog.
	 * 
	 * @param root
	 */
	public static void runShowConfirmDialog(final DeleteUserInformationActivity root) {
		root.showConfirmDialog();
	}

	/**
	 * Deletes the user's data.
	 * 
	 * @param root
	 */
	public static void runDeleteData(final DeleteUserInformationActivity root) {
		root.deleteUserData();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initContent(final Bundle savedInstanceState) {
		// A fresh start, with no saved state, forgets any dialog left from an earlier run.
		if (savedInstanceState == null) {
			currentDialog = -1;
		}

		this.setContentView(R.layout.delete_user_information);

		Button buttonCancel = (Button) this.findViewById(R.id.buttonCancel);
		Button buttonOk = (Button) this.findViewById(R.id.buttonOk);

		buttonCancel.setOnClickListener(new DeleteUserInfoCancelListener(this));
		buttonOk.setOnClickListener(new DeleteUserInfoConfirmListener(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("DeleteUserInformationActivity.currentDialog", currentDialog);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		currentDialog = savedInstanceState.getInt("DeleteUserInformationActivity.currentDialog");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Prevents a second copy of a dialog this instance is already showing.
		if (shownDialog != null && shownDialog.isShowing()) {
			return;
		}

		switch (currentDialog) {
		case 0:
			showConfirmDialog();
			break;
		case 1:
			showFinalDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the dialog asking to confirm the deletion.
	 * 
	 */
	private void showConfirmDialog() {
		// Set before showing so a recreation during the dialog reopens this one.
		currentDialog = 0;

		AlertDialog.Builder alertDialog =  new AlertDialog.Builder(this);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.information)
		.setMessage(R.string.delete_folder_record_warning)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, new DeleteUserInfoDialogConfirmListener(this))
		.setNegativeButton(R.string.cancel, new DeleteUserInfoDialogCancelListener(this));

		shownDialog = alertDialog.show();
	}

	/**
	 * Deletes attachments, the database, the preferences and the user photo.
	 * 
	 */
	private void deleteUserData() {
		RecordManager manager = new RecordManager();

		AttachmentDAO attachmentDAO = DaoFactory.createImplementation(AttachmentDAO.class);
		List<AttachmentInfo> attachmentsToDelete = attachmentDAO.getAllAttachments();

		// For each attachment, its file is deleted and then every attachment row with the same
		// record id, so a record with several attachments repeats the row deletion.
		for(AttachmentInfo attInfo : attachmentsToDelete){
			manager.deleteFile(attInfo.getPath());

			attachmentDAO.deleteAttachmentsByRecordId(attInfo.getRecordId());
		}

		// The database removal result is only logged; the cleanup continues either way.
		if (((BioWalletApp)getApplication()).getComponent().deleteDb(this)) {
			LogManager.getLogger().debug("Renrolia", "Biowallet database has been removed");
		} else {
			LogManager.getLogger().debug("Renrolia", "Biowallet database has NOT been removed");
		}

		// Read before the clear so the tour flag survives the reset.
		boolean showTour = this.getPreferences().getBoolean("show_bw2browser", false);

		SharedPreferences.Editor sharedEditor = this.getPreferences().edit();
		// Clears and commits first, then writes back show_eula as false, the kept tour flag and
		// the current version code in a second commit.
		sharedEditor.clear();
		sharedEditor.commit();

		boolean showEula = false;

		sharedEditor.putBoolean("show_eula", showEula);
		sharedEditor.putBoolean("show_bw2browser", showTour);

		try {
			// If the package lookup fails, the error is logged and version_code is left unset.
			sharedEditor.putInt("version_code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			LogManager.getLogger().debug("Renrolia", e.getMessage(), e);
		}

		sharedEditor.commit();

		this.getFileStreamPath("user_photo").delete();

		this.showFinalDialog();
	}

	/**
	 * Shows the dialog informing that the user information was deleted.
	 * 
	 */
	private void showFinalDialog() {
		// Recorded as 1 so a recreation brings back this notice instead of the confirmation.
		currentDialog = 1;

		AlertDialog.Builder alertDialog =  new AlertDialog.Builder(this);
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.information)
		.setMessage(R.string.warningDeleteUserInformation)
		.setCancelable(false)
		.setPositiveButton(R.string.ok, new LogoutDialogListener(this));

		shownDialog = alertDialog.show();
	}

}
