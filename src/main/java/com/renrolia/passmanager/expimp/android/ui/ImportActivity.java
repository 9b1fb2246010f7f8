/*
 * Import screen that lets the user pick a source format and a file, checks the file with zip4j,
 * and runs an ImportTask backed by a BioWalletImporter. initContent builds the form and wires
 * listener classes. Those listeners call back through the static wrappers to read and change
 * private state (status code, wallet and folder ids, busy flag, active importer), to show the
 * password or corrupt-zip dialogs, and to start the import. When attachments are included,
 * startImport compares the attachment sizes inside and outside the app's attachment directory with
 * the two storage figures from BCApp. If either does not fit, it opens managed dialog 10, 11 or 12
 * instead of importing; onCreateDialog builds those dialogs, and onDestroy dismisses them and
 * detaches the importer.
 */
package com.renrolia.passmanager.expimp.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.signature.R;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import unnamed.ActivityFinishListener;
import unnamed.AttachmentInfo;
import unnamed.BioWalletImporter;
import unnamed.CategoryIconProvider;
import unnamed.CategoryPickerDialog;
import unnamed.CsvImporter;
import unnamed.DaoFactory;
import unnamed.DialogDismissListener;
import unnamed.FileBrowseListener;
import unnamed.ImportButtonListener;
import unnamed.ImportCancelDismissListener;
import unnamed.ImportCancelListener;
import unnamed.CorruptZipCancelListener;
import unnamed.ImportConfirmListener;
import unnamed.SdSpaceImportConfirmListener;
import unnamed.ImportDismissListener;
import unnamed.CorruptZipAcceptListener;
import unnamed.ImportNoOpListener;
import unnamed.ImportStartListener;
import unnamed.ImportTask;
import unnamed.ImportUncheckListener;
import unnamed.LogManager;
import unnamed.PasswordConfirmListener;
import unnamed.TitleStyle;
import unnamed.ZipExtractor;

/**
 * Displays the necessary elements of the interface for the import of records from different formats,
 * including BioWallet(CSV).
 */
public class ImportActivity extends PMBaseActivity implements CategoryIconProvider {
    public static int unsetFormat = -10;
    private Button selectFormatButton;
    private Button selectFileButton;
    private Button confirmButton;
    private Long walletId;
    private Long parentFolderId;

    /**
     * Index of the chosen format as mapped by mapFormatToIndex: 0 to 4, in the order of
     * getFormatIds.
     */
    public int selectedFormat = 0;
    public AlertDialog genericDialog;
    public AlertDialog splashIdWarningDialog;
    public String selectedFilePath = null;
    private TextView formatTextView;
    private TextView fileNameTextView;
    /**
     * Written and read only through the static setStatusCode and getStatusCode by outside classes.
     */
    private int statusCode = 0;
    public TextView processTypeView;
    public ProgressBar progressBar;
    public TextView encryptionAdvanceView;
    public CheckBox keepFileCheckBox;
    public CheckBox includeAttachCheckBox;
    public ImportTask importTask;
    /**
     * Importer currently bound to this activity; onDestroy clears its context so it no longer
     * refers to a destroyed activity.
     */
    private CsvImporter activeTask;
    /**
     * Flag kept for outside callers through isBusy and setBusy; nothing in this class reads it.
     */
    private boolean busy = false;
    private RelativeLayout progressLayout;
    private ProgressBar importProgressBar;
    /**
     * These dialog references are kept so onDestroy can dismiss any that are still showing.
     */
    AlertDialog unavailablePrivateSpaceDialog;
    AlertDialog unavailableSdSpaceDialog;
    AlertDialog unavailableSpaceDialog;

    public static int setStatusCode(ImportActivity activity, int statusCode) {
        activity.statusCode = statusCode;
        return statusCode;
    }

    /**
     * Wrapper for the private zip check; besides reporting a status, that check may extract the
     * file into the data directory.
     */
    public static int detectFileStatus(ImportActivity activity, String filepath) {
        return activity.detectFileStatus(filepath);
    }

    public static Long setWalletId(ImportActivity activity, Long walletId) {
        activity.walletId = walletId;
        return walletId;
    }

    public static CsvImporter setActiveTask(ImportActivity activity, CsvImporter activeTask) {
        activity.activeTask = activeTask;
        return activeTask;

    }

    public static boolean isBusy(ImportActivity activity) {
        return activity.busy;
    }

    public static boolean setBusy(ImportActivity activity, boolean busy) {
        activity.busy = busy;
        return busy;
    }

    public static ProgressBar getImportProgressBar(ImportActivity activity) {
        return activity.importProgressBar;
    }

    public static Long setParentFolderId(ImportActivity activity, Long parentFolderId) {
        activity.parentFolderId = parentFolderId;
        return parentFolderId;
    }

    /**
     * Entry point for listeners once a password, possibly null, is known.
     */
    public static void startImport(ImportActivity importActivity, String password) {
        importActivity.startImport(password);
    }


    public static void showCorruptZipDialog(ImportActivity instance) {
        instance.showCorruptZipDialog();
    }

    public static void showPasswordDialog(ImportActivity instance) {
        instance.showPasswordDialog();
    }

    public static CsvImporter getActiveTask(ImportActivity instance) {
        return instance.activeTask;
    }

    public static RelativeLayout getProgressLayout(ImportActivity activity) {
        return activity.progressLayout;
    }


    public static void showProgressView(ImportActivity instance) {
        instance.showProgressView();
    }

    public static Long getWalletId(ImportActivity instance) {
        return instance.walletId;
    }

    public static Long getParentFolderId(ImportActivity activity) {
        return activity.parentFolderId;
    }

    public static int getStatusCode(ImportActivity instance) {
        return instance.statusCode;

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Makes sure the data directory exists, because detectFileStatus extracts archives into
        // it.
        File distDir = new File(ExportActivity.dataDirectory + ExportActivity.fileSeparator);
        distDir.mkdirs();
        Bundle extras = getIntent().getExtras(); 
        // All view setup and the ImportTask creation sit inside this block, so without intent
        // extras every view field and importTask stay null.
        if(extras != null){
            // The ids are read as Serializable and cast to Long, so the caller must put Long
            // values under these keys; a missing key yields null.
            this.walletId = (Long) extras.getSerializable("ID_WALLET");
            this.parentFolderId = (Long) extras.getSerializable("ID_PARENT_FOLDER");
        

        setTitleMode(TitleStyle.NO_TITLE);
        setContentView(R.layout.import_bw);

        selectFormatButton = (Button) findViewById(R.id.bt_select_format);
        selectFileButton = (Button) findViewById(R.id.bt_select_file);

        formatTextView = (TextView) findViewById(R.id.import_format);
        formatTextView.setText(getString(R.string.format_group_biowallet));
        fileNameTextView = (TextView) findViewById(R.id.import_file);

        confirmButton = (Button) findViewById(R.id.confirm);
        importProgressBar = (ProgressBar) findViewById(R.id.progressImport);
        Button cancelButton = (Button) findViewById(R.id.cancel);

        selectFormatButton.setOnClickListener(new ImportButtonListener(this));
        selectFileButton.setOnClickListener(new FileBrowseListener(this));
        confirmButton.setOnClickListener(new ImportStartListener(this));
        cancelButton.setOnClickListener(new ActivityFinishListener(this));

        keepFileCheckBox = (CheckBox) findViewById(R.id.checkKeepFile);
        includeAttachCheckBox = (CheckBox) findViewById(R.id.checkIncludeAttach);
        // A single ImportTask is created per activity, and startImport executes this same
        // instance.
        importTask = new ImportTask(this,this);
        }
    }


    /**
     * Cancelling the dialog and pressing accept are handled by separate listener classes.
     */
    private void showCorruptZipDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.corrupt_zip_file));
        builder.setOnCancelListener(new CorruptZipCancelListener(this));
        builder.setPositiveButton(getString(R.string.accept),
                new CorruptZipAcceptListener(this));
        builder.show();
    }

    /**
     * The EditText is passed to PasswordConfirmListener, which reads it when accept is pressed;
     * cancelling goes to ImportCancelDismissListener instead.
     */
    private void showPasswordDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View zipPasswordLayout = inflater.inflate(R.layout.zip_password_dialog, (ViewGroup) findViewById(R.id.mainLayout));

        final EditText passwordEditText = (EditText) zipPasswordLayout.findViewById(R.id.editPassword);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(zipPasswordLayout);
        builder.setTitle(getString(R.string.type_zip_password));
        builder.setOnCancelListener(new ImportCancelDismissListener(this));
        builder
                .setPositiveButton(getString(R.string.accept), new PasswordConfirmListener(this,passwordEditText));
        builder.show();
    }

    /**
     * With true, sums the sizes of attachments whose path contains the app's attachment directory
     * path; with false, sums all the others. Every attachment therefore falls into exactly one of
     * the two calls.
     */
    private long sumAttachmentSizes( boolean separateSpaceRequired) {
        String attachmentsDirPath = PMApp.getAttachmentsPath();
        long totalSize = 0;
        List<AttachmentInfo> attachmentList = DaoFactory.createImplementation(AttachmentDAO.class).getAllAttachments();
        for (AttachmentInfo attachment : attachmentList) {
            try {
                if(separateSpaceRequired) {
                    if (attachment.getPath().contains(attachmentsDirPath)) {
                        File file = new File(attachment.getPath());
                        totalSize = totalSize + file.length();
                    }
                } else {
                    if (!attachment.getPath().contains(attachmentsDirPath)) {
                        File file = new File(attachment.getPath());
                        totalSize = totalSize + file.length();
                    }
                }
            } catch (Exception e) {
                LogManager.getLogger().error("Acmeware", "Error while trying to get the total attachment size.");
            }
        }
        return totalSize;
    }

    /**
     * The password is put on the task before any branch runs, so it is in place even when a space
     * dialog opens instead of the import.
     */
    private void startImport(String password) {
        importTask.password = password;

        // The space checks apply only when attachments are both enabled (format index 0) and
        // checked.
        if(includeAttachCheckBox.isEnabled() && includeAttachCheckBox.isChecked()) {
            long spaceRequiredForAttachmentsOutsidePM = sumAttachmentSizes(false);
            long spaceAvailableOutsidePM = BCApp.getStorageBytes(false);
            long spaceRequiredForAttachmentsInsidePM = sumAttachmentSizes(true);
            long spaceAvailableInsidePM = BCApp.getStorageBytes(true);
            // The import runs only when each group of attachments fits in its own storage area.
            if (spaceAvailableOutsidePM >= spaceRequiredForAttachmentsOutsidePM && spaceAvailableInsidePM >= spaceRequiredForAttachmentsInsidePM) {

                activeTask = new BioWalletImporter(importTask);
                ((BioWalletImporter) activeTask).setContext(this);
                importTask.execute(selectedFilePath);
            } else if (spaceAvailableOutsidePM < spaceRequiredForAttachmentsOutsidePM) {
                // Asks whether the outside storage shortfall can be met by putting everything
                // inside. Example: 300 needed outside with 200 available, 100 needed inside, 500
                // available inside: 400 < 500 opens dialog 11. With 350 available inside it opens
                // dialog 12.
                if (spaceRequiredForAttachmentsOutsidePM + spaceRequiredForAttachmentsInsidePM < spaceAvailableInsidePM) {
                    showDialog(11);
                } else {
                    showDialog(12);
                }
            } else if (spaceAvailableInsidePM < spaceRequiredForAttachmentsInsidePM) {
                // Mirror case: the app-private area is short, and dialog 10 is used when the
                // outside area could hold both totals.
                if (spaceRequiredForAttachmentsOutsidePM + spaceRequiredForAttachmentsInsidePM < spaceAvailableOutsidePM) {
                    showDialog(10);
                } else {
                    showDialog(12);
                }
            }
        } else {

         
            // Without attachments the import starts directly, with no storage check.
            activeTask = new BioWalletImporter(importTask);
            ((BioWalletImporter) activeTask).setContext(this);
            importTask.execute(selectedFilePath);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps managed dialogs from outliving the activity's window.
        if (genericDialog != null) {
            genericDialog.dismiss();
        }
        if (splashIdWarningDialog != null) {
            splashIdWarningDialog.dismiss();
        }
        // Detaches the running importer from this activity.
        if (activeTask != null) {
            activeTask.setContext(null);
        }
        if (unavailableSdSpaceDialog != null) {
            unavailableSdSpaceDialog.dismiss();
        }
        if (unavailablePrivateSpaceDialog != null) {
            unavailablePrivateSpaceDialog.dismiss();
        }
        if (unavailableSpaceDialog != null) {
            unavailableSpaceDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Request code 0 is the file browser result; any other code is ignored.
         switch (requestCode) {
            case 0:
                // Relies on data being non-null whenever resultCode is RESULT_OK.
                if (resultCode == RESULT_OK) {
                    if (data.getExtras() != null) {
                        selectedFilePath = data.getExtras().getString(
                                "SELECTED_FILE");
                        // Shows only the part after the last separator: "/sdcard/data/a.zip"
                        // displays "a.zip". With no separator, lastIndexOf gives -1 and the whole
                        // string is shown.
                        fileNameTextView.setText(
                                selectedFilePath.substring(
                                        selectedFilePath.lastIndexOf(ExportActivity.fileSeparator) + 1,
                                        selectedFilePath.length())
                        );
                        // Confirm stays disabled until a file has been chosen; onItemSelected
                        // disables it again when the format changes.
                        confirmButton.setEnabled(true);
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Swaps out the entire form layout, so form views such as the checkboxes are detached
     * afterwards. The progress fields are null until this runs.
     */
    private void showProgressView() {
        this.setContentView(R.layout.attachment_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        processTypeView = (TextView) findViewById(R.id.processType);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        encryptionAdvanceView = (TextView) findViewById(R.id.encryptionAdvance);
        processTypeView.setText(R.string.importing_records);
    }

    /**
     * Unknown string ids fall through and map to 0, the same index as the first format.
     */
    private int mapFormatToIndex(int stringid) {
        int result = 0;
        switch (stringid) {
            case R.string.format_group_biowallet:
                result = 0;
                break;
            case R.string.format_group_keepass:
                result = 1;
                break;
            case R.string.format_group_oisafe:
                result = 2;
                break;
            case R.string.format_group_secrets:
                result = 3;
                break;
            case R.string.format_group_splashid:
                result = 4;
                break;
        }
        return result;

    }

    /**
     * These are managed dialogs: the framework calls this once per id on the first showDialog and
     * then reuses the result.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            // Dialog 0 is the warning shown when format index 4 is selected; it cannot be
            // cancelled and only closes through OK.
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.information)
                        .setMessage(R.string.warning_splashid)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new DialogDismissListener(this));
                splashIdWarningDialog = builder.create();
                dialog = splashIdWarningDialog;
                break;
            // Format picker built from getFormatIds, with this activity as both icon provider and
            // selection callback; the callback arrives in onItemSelected.
            case 2:
                CategoryPickerDialog categoryDialog = new CategoryPickerDialog();
                dialog = categoryDialog.createDialog(getFormatIds(),
                        (int[][]) null, R.string.import_select_formats, this, id,
                        this);
                break;
            // Dialog 10 is opened when the inside area is short but the outside area could hold
            // both totals; yes goes to ImportConfirmListener and no to ImportCancelListener.
            case 10:
                AlertDialog.Builder unavailablePrivateSpaceBuilder = new AlertDialog.Builder(this);
                unavailablePrivateSpaceBuilder
                        .setTitle(R.string.information)
                        .setMessage(R.string.unavailable_private_space_for_attachments)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes,
                                new ImportConfirmListener(this))
                        .setNegativeButton(R.string.no,
                                new ImportCancelListener(this));
                unavailablePrivateSpaceDialog = unavailablePrivateSpaceBuilder.create();
                dialog = unavailablePrivateSpaceDialog;
                break;
            // Dialog 11 is the mirror case: the outside area is short but the inside area could
            // hold both totals.
            case 11:
                AlertDialog.Builder unavailableSdSpaceBuilder = new AlertDialog.Builder(this);
                unavailableSdSpaceBuilder
                        .setTitle(R.string.information)
                        .setMessage(R.string.unavailable_sd_space_for_attachments)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes,
                                new SdSpaceImportConfirmListener(this))
                        .setNegativeButton(R.string.no,
                                new ImportDismissListener(this));
                unavailableSdSpaceDialog = unavailableSdSpaceBuilder.create();
                dialog = unavailableSdSpaceDialog;
                break;
            // Dialog 12 is opened when neither area can hold everything; yes goes to
            // ImportUncheckListener and no does nothing through ImportNoOpListener.
            case 12:
                AlertDialog.Builder unavailableSpaceBuilder = new AlertDialog.Builder(this);
                unavailableSpaceBuilder
                        .setTitle(R.string.information)
                        .setMessage(R.string.unavailable_space_for_attachments)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes,
                                new ImportUncheckListener(this))
                        .setNegativeButton(R.string.no,
                                new ImportNoOpListener(this));
                unavailableSpaceDialog = unavailableSpaceBuilder.create();
                dialog = unavailableSpaceDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;

    }


    /**
     * The order here defines the indexes returned by mapFormatToIndex.
     */
    public static int[] getFormatIds() {
        return new int[]{R.string.format_group_biowallet,
                R.string.format_group_keepass,
                R.string.format_group_oisafe,
                R.string.format_group_secrets,
                R.string.format_group_splashid
        }

                ;
    }

    @Override
    public Drawable getIcon(int id) {
        // Unknown ids return a null drawable.
        Drawable result = null;
        switch (id) {
            case R.string.format_group_biowallet:
                result = getResources().getDrawable(R.drawable.biowallet);
                break;
            case R.string.format_group_keepass:
                result = getResources().getDrawable(R.drawable.keepass);
                break;
            case R.string.format_group_oisafe:
                result = getResources().getDrawable(R.drawable.oisafe);
                break;
            case R.string.format_group_secrets:
                result = getResources().getDrawable(R.drawable.secrets);
                break;
            case R.string.format_group_splashid:
                result = getResources().getDrawable(R.drawable.splashid);
                break;
        }
        return result;

    }

    @Override
    public void onItemSelected(int id, int order) {

        // A new format clears any chosen file and disables confirm, so a file must be picked again
        // for that format.
        formatTextView.setText(getResources().getString(id));
        fileNameTextView.setText(getResources().getString(
                R.string.file_unselected));
        confirmButton.setEnabled(false);
        selectedFormat = mapFormatToIndex(id);
        // Index 4 triggers warning dialog 0 before a file is chosen.
        if (selectedFormat == 4) {
            this.showDialog(0);
        }
        // Attachments can be included only for format index 0.
        includeAttachCheckBox.setEnabled((selectedFormat == 0));
    }

    /**
     * Returns 0 for an unencrypted zip that extracted successfully, -2 for an encrypted zip or a
     * null extraction result, and 1 when zip4j raises ZipException or extraction throws.
     */
    private int detectFileStatus(String filepath) {
        int status = 0;

        try {
            File file = new File(filepath);
            // zip4j raises ZipException while reading the header of a file that is not a valid
            // zip, which maps to status 1.
            ZipFile checker = new ZipFile(file);
            if (checker.isEncrypted()) {
                status = -2;
            }
        } catch (ZipException e) {
            status = 1;
        }
        // Extraction into the data directory happens only for unencrypted archives, and it happens
        // as a side effect of this check.
        if (status == 0) {
            try {
                List extractedFiles = (new ZipExtractor())
                        .extract(filepath, ExportActivity.dataDirectory);
                if (extractedFiles == null) {
                    status = -2;
                }
            } catch (Exception e) {
                status = 1;
            }
        }
        return status;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Same back handling as the export screen: result 2 and finish unless an inactivity action
        // is pending, and false returned in both cases.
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

}
