/*
 * Wipes all stored attachments, folders and records after the user confirms. currentDialog tracks
 * the step: -1 is the information screen, 0 the warning dialog and 1 the deletion layout. onResume
 * reshows the matching step. Button and dialog listeners drive the flow through the static
 * methods, and while the step is 1 the Back and key-up events are withheld from the superclass.
 */
package com.renrolia.passmanager.android.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.RecordDAO;
import com.renrolia.passmanager.dao.WalletDAO;
import com.renrolia.signature.R;

import java.util.List;

import unnamed.AttachmentInfo;
import unnamed.DaoFactory;
import unnamed.DeleteButtonListener;
import unnamed.DeleteCancelListener;
import unnamed.DeleteConfirmListener;
import unnamed.DeleteFolderCloseListener;
import unnamed.FileEntry;
import unnamed.Record;
import unnamed.RecordManager;
import unnamed.FolderRecord;

public class DeleteFolderRecordActivity extends PMBaseActivity {

    public static int requestCode = 1000;
    /**
     * This is static, so it is shared by all instances and survives recreation within the same
     * process. onSaveInstanceState also stores it in the bundle.
     */
    private static int currentDialog = -1;

    public static int setCurrentDialog(int dialog) {
        currentDialog = dialog;
        return dialog;
    }

    public static void showWarningDialog(DeleteFolderRecordActivity activity) {
        activity.showDeleteWarningDialog();
    }

    public static void deleteAllFolderRecords(DeleteFolderRecordActivity activity) {
        activity.deleteAllFoldersAndRecords();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.delete_folder_record_information);

        final Button cancelButton = (Button) findViewById(R.id.buttonCancel);
        final Button deleteButton = (Button) findViewById(R.id.buttonOk);

        cancelButton.setOnClickListener(new DeleteFolderCloseListener(this));
        deleteButton.setOnClickListener(new DeleteButtonListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key must stay identical to the one read in onRestoreInstanceState.
        savedInstanceState.putInt("DeleteUserInformationActivity.currentDialog", currentDialog);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt gives 0 for a missing key, which would reshow the warning; onSaveInstanceState
        // always writes it.
        currentDialog = savedInstanceState.getInt("DeleteUserInformationActivity.currentDialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the dialog that must be shown if required.
        switch (currentDialog) {
            case 0:
                showDeleteWarningDialog();
                break;
            case 1:
                setContentView(R.layout.delete_folder_record);
                break;
        }
    }

    private void showDeleteWarningDialog() {
        // Recorded before showing, so a recreation while the dialog is open shows it again.
        currentDialog = 0;
        //Create yes/no dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the user must pick OK or cancel.
        alert.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.information)
                .setMessage(R.string.delete_folder_record_warning)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.cancel, new DeleteCancelListener(this)).show();
    }

    /**
     * Attachment files are removed from storage first, while their paths can still be read from
     * the attachment table. Next come the folders under each wallet's root, then every record, and
     * last any attachment rows that remain.
     */
    private void deleteAllFoldersAndRecords() {
        RecordManager rm = new RecordManager();
        //Attachment
        AttachmentDAO attachmentManager = DaoFactory.createImplementation(AttachmentDAO.class);
        List<AttachmentInfo> attachmentInfos = attachmentManager.getAllAttachments();
        for (AttachmentInfo attachmentInfo : attachmentInfos) {
            rm.deleteFile(attachmentInfo.getPath());
        }
        //Folder
        WalletDAO walletDAO = DaoFactory.createImplementation(WalletDAO.class);
        List<FileEntry> walletList = walletDAO.getAllWallets();
        FolderDAO folderDAO = DaoFactory.createImplementation(FolderDAO.class);
        for (FileEntry wallet : walletList) {
            // Only the direct subfolders of each wallet root are passed; deleteFolderRecursive
            // handles what lies below them, and the root itself is left in place.
            List<FolderRecord> rootFolders = folderDAO.getSubfolders(wallet.getRecordId(), wallet.getRootFolderId());
            for (FolderRecord sortableItem : rootFolders) {
                folderDAO.deleteFolderRecursive(sortableItem);
            }
        }
        //Records
        RecordDAO recordDAO = DaoFactory.createImplementation(RecordDAO.class);
        List<Record> listPR = recordDAO.getAllRecords();
        RecordManager recordManager = new RecordManager();
        for (Record record : listPR) {
            recordManager.deleteRecord(record);
        }
        //Attachments
        if (attachmentManager.countAttachments() > 0) {
            attachmentInfos = attachmentManager.getAllAttachments();
            for (AttachmentInfo attachmentInfo : attachmentInfos) {
                attachmentManager.deleteAttachment(attachmentInfo.getId());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // At step 1, Back is not passed to the superclass and false is returned.
            if (currentDialog != 1) {
                result = super.onKeyDown(keyCode, event);
            } else {
                result = false;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // At step 1, every key-up is reported as handled without reaching the superclass.
        if (currentDialog != 1) {
            return super.onKeyUp(keyCode, event);
        } else {
            return true;
        }
    }
}
