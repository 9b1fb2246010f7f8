/*
 * Export screen that writes wallet records out through an ExportTask, optionally protected by a
 * password. initContent builds the form and wires the confirm, cancel and protect-checkbox
 * listeners. Those listeners and the task reach the private state through the static accessors at
 * the bottom: they validate passwords, store the password, swap in the progress layout and start
 * the export. When protection is requested, startExport first compares the total attachment size
 * with BCApp.getStorageBytes(false) and cancels the activity if the attachments do not fit.
 */
package com.renrolia.passmanager.expimp.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.signature.R;

import java.io.File;
import java.util.List;

import unnamed.AttachmentInfo;
import unnamed.DaoFactory;
import unnamed.ExportCancelListener;
import unnamed.ExportClickListener;
import unnamed.ExportTask;
import unnamed.LogManager;
import unnamed.PasswordToggleListener;
import unnamed.TitleStyle;

/**
 * Displays the necessary elements of the interface to export the biowallets to a specific file system
 * directory using the CSV formatting options and if so requested, protecting the file with a password
 */
public class ExportActivity extends PMBaseActivity {

    /**
     * Password chosen for protecting the export; it is set from outside through setPassword and
     * kept across recreation through the saved instance state.
     */
    private String password = null;
    public static String fileSeparator = System.getProperty("file.separator");
    /**
     * Built from the platform separator, so on Android this is an absolute path under
     * /sdcard/data; ImportActivity also uses it as its extraction directory.
     */
    public static String dataDirectory = fileSeparator + "sdcard" + fileSeparator + "data" + fileSeparator + "com.acmeware";
    private static String csvExtension = ".CSV";
    /**
     * Fixed target path, computed once at class load: the data directory followed by a separator
     * and FOLDER.CSV.
     */
    private static String exportFilePath = dataDirectory + fileSeparator + "FOLDER" + csvExtension;
    private static String fileNamePrefix = "BioWallet.";
    private ProgressBar progressBar;
    private TextView encryptionAdvanceView;
    private TextView processTypeView;
    private RelativeLayout progressLayout;

    public static String getExportFilePath() {
        return exportFilePath;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the typed password when the activity is recreated, for example after a rotation;
        // the restore below reads the same key back.
        outState.putString("ExportActivity.password", password);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only called by the framework when a saved bundle exists, so the bundle is not null here.
        password = savedInstanceState.getString("ExportActivity.password");

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);
        // The listeners created below get this activity and call back into it through the static
        // wrappers.
        setContentView(R.layout.export_bw);

        Button cancelButton = (Button) findViewById(R.id.cancel);
        Button confirmButton = (Button) findViewById(R.id.confirm);

        confirmButton.setOnClickListener(new ExportClickListener(this));
        cancelButton.setOnClickListener(new ExportCancelListener(this));

        CheckBox checkProtect = (CheckBox) findViewById(R.id.checkProtectPassword);
        // The toggle listener decides what happens when protection is switched on or off.
        checkProtect.setOnCheckedChangeListener(new PasswordToggleListener(this));
        
    }

    private boolean checkPasswordsMatch(EditText passwordEditText,
            EditText confirmEditText) {
        boolean isMatch = false;
        // Both conditions must hold: the first field must have at least one non-blank character,
        // and the two texts must be exactly equal with no trimming. For example, "   " fails the
        // first test and "abc" versus "abc " fails the second; either failure shows the
        // invalid-confirmation toast.
        if ((TextUtils.getTrimmedLength(passwordEditText.getText()) > 0)
                && TextUtils.equals(passwordEditText.getText(),confirmEditText.getText())) {
            isMatch = true;
        } else {
            Toast
                    .makeText(this,
                            getResources().getString(R.string.confirm_pass_invalid),
                            Toast.LENGTH_SHORT).show();
        }
        return isMatch;
    }

    /**
     * The second argument to ExportTask is a flag: 1 when protected, 0 otherwise. The public
     * wrapper passes its showDialog argument straight through as protect.
     */
    private void startExport(long walletId, boolean protect) {
        if (protect) {
            if (hasEnoughSpace()) {
                // The storage check runs only for protected exports; unprotected ones start at
                // once.
                new ExportTask(this).execute(walletId, new Long(1));
            } else {
                LogManager.getLogger().warn("Acmeware",
                        getString(R.string.sdcard_unavailable_space));
                Toast.makeText(this, R.string.sdcard_unavailable_space,
                        Toast.LENGTH_LONG).show();
                // Reports RESULT_CANCELED to the caller so it knows no export took place.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            new ExportTask(this).execute(walletId, new Long(0));
        }
        
    }

    /**
     * Adds up the on-disk length of every attachment the DAO returns and compares the total with
     * BCApp.getStorageBytes(false). Equal values also count as not enough, so 1000 available
     * against 1000 needed returns false.
     */
    private boolean hasEnoughSpace() {
        boolean result = true;
        long sdcardSize = BCApp.getStorageBytes(false);
        long attachmentsSize = 0;
        List<AttachmentInfo> attachmentList = DaoFactory.createImplementation(AttachmentDAO.class).getAllAttachments();
        for (AttachmentInfo attachment : attachmentList) {
            try {
                File file = new File(attachment.getPath());
                attachmentsSize += file.length();
            } catch (Exception e) {
                LogManager.getLogger().error("Acmeware", "Error while trying to get the total attachment size.");
            }
        }
        // An empty attachment list gives a total of 0, which passes whenever the storage value is
        // positive.
        if (sdcardSize <= attachmentsSize) {
            result = false;
        }
        return result;
    }

    private void showProgressView() {
        // Replaces the whole form layout, so the form views are gone afterwards. The progress
        // fields stay null until this runs, and the static getters return null before it.
        this.setContentView(R.layout.attachment_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        processTypeView = (TextView) findViewById(R.id.processType);
        processTypeView.setText(this.getResources().getString(R.string.exporting_records));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        encryptionAdvanceView = (TextView) findViewById(R.id.encryptionAdvance);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes with result code 2 unless PMApp reports an inactivity action pending, in
        // which case the key is ignored. Either way false is returned, so the key is reported as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!PMApp.isInactivityPending()) {
                setResult(2);
                finish();

            }
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * These static accessors and wrappers let listener and task classes read and change this
     * activity's private fields and call its private methods.
     */
    public static ProgressBar getProgressBar(ExportActivity activity) {
        return activity.progressBar;
    }

    public static RelativeLayout getProgressLayout(ExportActivity activity) {
        return activity.progressLayout;
    }

    public static String setPassword(ExportActivity activity, String password) {
        activity.password = password;
        return password;
    }


    public static void showProgressView(ExportActivity instance) {
        instance.showProgressView();
    }


    /**
     * The showDialog parameter is the protect flag of the private method.
     */
    public static void startExport(ExportActivity instance, long walletId, boolean showDialog) {
        instance.startExport(walletId, showDialog);
    }

    public static boolean checkPasswordsMatch(ExportActivity instance, EditText passwordEditText, EditText confirmEditText) {
        return instance.checkPasswordsMatch(passwordEditText, confirmEditText);
    }

    public static String getPassword(ExportActivity activity) {
        return activity.password;
    }

    public static TextView getEncryptionAdvanceView(ExportActivity activity) {
        return activity.encryptionAdvanceView;
    }

    public static TextView getProcessTypeView(ExportActivity activity) {
        return activity.processTypeView;
    }

    public static String getCsvExtension() {
        return csvExtension;
    }

    public static String getFileNamePrefix() {
        return fileNamePrefix;
    }
}
