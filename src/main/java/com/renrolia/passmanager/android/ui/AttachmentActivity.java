/*
 * Runs one attachment operation, chosen by the integer "ACTION_ATTACHMENT" extra: opening or
 * decrypting an attachment for viewing, adding a file picked in a file browser, exporting one
 * attachment, or exporting several. Work that needs decryption goes to a DecryptFileTask in a mode
 * (0 view, 1 single export, 2 bulk export). The task receives maps keyed "DEST_FILE" and
 * "DECRYPTED_FILE", and the progress layout is shown first. The add flow attaches
 * AttachmentAddListener and AttachmentCancelListener to the layout's buttons. The public static
 * methods take the activity as an argument and expose its private fields and methods to such
 * helper classes.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.bc.android.BCApp;
import com.renrolia.filebrowser.android.ui.FileBrowserActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.signature.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import unnamed.AttachmentAddListener;
import unnamed.AttachmentCancelListener;
import unnamed.AttachmentInfo;
import unnamed.DecryptFileTask;
import unnamed.LogManager;

public class AttachmentActivity extends PMBaseActivity {

    /**
     * Read once from the system properties and shared by all instances.
     */
    private static String fileSeparator = System.getProperty("file.separator");
    public RelativeLayout progressLayout;
    private TextView processTypeText;
    private TextView encryptionAdvanceText;
    private ProgressBar progressBar;
    private DecryptFileTask decryptTask;
    private boolean finishOnStop = false;
    private RadioGroup storedFileGroup;
    private String selectedFile;
    private CheckBox deleteFileCheckBox;

    public static TextView getProcessTypeText(AttachmentActivity activity) {
        return activity.processTypeText;
    }

    public static String getFileSeparator() {
        return fileSeparator;
    }

    public static String setSelectedFile(AttachmentActivity activity, String str) {
        activity.selectedFile = str;
        return str;
    }

    public static void finishWithMessage(AttachmentActivity activity, int resourceId) {
        activity.showMessageAndFinish(resourceId);
    }

    public static boolean setFinishOnStop(AttachmentActivity activity, boolean finishOnStop) {
        activity.finishOnStop = finishOnStop;
        return finishOnStop;
    }

    public static TextView getEncryptionAdvanceText(AttachmentActivity activity) {
        return activity.encryptionAdvanceText;
    }

    public static ProgressBar getProgressBar(AttachmentActivity activity) {
        return activity.progressBar;
    }

    public static RadioGroup getStoredFileGroup(AttachmentActivity activity) {
        return activity.storedFileGroup;
    }

    public static String getSelectedFile(AttachmentActivity activity) {
        return activity.selectedFile;
    }

    public static CheckBox getDeleteFileCheckBox(AttachmentActivity activity) {
        return activity.deleteFileCheckBox;
    }

    /**
     * processTypeText, progressBar and encryptionAdvanceText stay null until this sets the
     * progress layout and looks them up, so it must run before any of them are read. The label
     * starts as the "decrypting" string.
     */
    private void showProgressLayout() {
        setContentView(R.layout.attachment_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        processTypeText = (TextView) findViewById(R.id.processType);
        processTypeText.setText(getResources().getString(R.string.decrypting));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        encryptionAdvanceText = (TextView) findViewById(R.id.encryptionAdvance);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        // A missing extra gives 0, which reaches the default branch and finishes with
        // RESULT_CANCELED.
        int actionId = getIntent().getIntExtra("ACTION_ATTACHMENT", 0);

        switch (actionId) {
            case 2:
                showProgressLayout();
                AttachmentInfo attachment = (AttachmentInfo) getIntent().getSerializableExtra("ATTACHMENT");
                openOrDecrypt(attachment);
                break;

            case 1:
                setContentView(R.layout.attachment_activity_add);
                // Request code 5 is the one onActivityResult matches to handle the browsed file.
                startActivityForResult(new Intent(this, FileBrowserActivity.class), 5);
                break;

            case 12:
                // Here the file was already chosen and arrives in this activity's own extras.
                // RESULT_OK is set whether or not extras were present.
                if (getIntent().getExtras() != null) {
                    setContentView(R.layout.attachment_activity_add);
                    handleSelectedFile(getIntent());
                }
                setResult(Activity.RESULT_OK);
                break;

            case 4:
                showProgressLayout();
                AttachmentInfo attachmentEx = (AttachmentInfo) getIntent().getSerializableExtra("ATTACHMENT");
                exportAttachment(attachmentEx);
                break;

            case 11:
                showProgressLayout();
                // The array elements are cast one by one to AttachmentInfo in
                // exportAllAttachments.
                Object[] attachmentExports = (Object[]) getIntent().getSerializableExtra("ATTACHMENTS");
                exportAllAttachments(attachmentExports);
                break;

            default:
                setResult(Activity.RESULT_CANCELED);
                LogManager.getLogger().debug("Vaultly", "No matching action passed to activity, " +
                        "finishing with result canceled.");
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5: {
                // A cancelled browse, or one without extras, closes the activity because the add
                // layout has nothing to act on.
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    handleSelectedFile(data);
                } else {
                    finish();
                }
                break;
            }
        }
    }

    private void handleSelectedFile(Intent data) {
        // getLong gives 0 when the size key is absent.
        long selectedFileSize = data.getExtras().getLong("SELECTED_FILE_SIZE");
        selectedFile = data.getExtras().getString("SELECTED_FILE");
        LogManager.getLogger().debug("Vaultly", selectedFile);
        // Without a returned path no click listeners are attached, so the OK and cancel buttons do
        // nothing.
        if (selectedFile != null) {
            deleteFileCheckBox = (CheckBox) findViewById(R.id.checkDeleteFile);
            storedFileGroup = (RadioGroup) findViewById(R.id.storedFile);

            Button okBt = (Button) findViewById(R.id.okAttachmentBt);
            Button cancelBt = (Button) findViewById(R.id.cancelAttachmentBt);

            okBt.setOnClickListener(new AttachmentAddListener(this, selectedFileSize));
            cancelBt.setOnClickListener(new AttachmentCancelListener(this));
        }
    }

    private void showMessageAndFinish(int resourceId) {
        LogManager.getLogger().debug("Vaultly", getResources().getString(resourceId));
        Toast.makeText(this, resourceId, Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void openOrDecrypt(AttachmentInfo attachment) {
        // A record id of 0 means the file at the path is opened as it stands. Any other id is
        // first decrypted into a temporary file.
        if (attachment.getRecordId() == 0) {
            openWithExternalViewer(attachment);
        } else {
            decryptToTempFile(attachment);
        }
    }

    private void openWithExternalViewer(AttachmentInfo attachment) {
        // This is set before the viewer starts, so that onStop closes this activity once the
        // external viewer covers it.
        finishOnStop = true;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(attachment.getPath()));
        // The extension is everything after the last '.' of the file URI. For example,
        // ".../report.PDF" gives "PDF", which is lowercased to "pdf" for the MIME lookup. With no
        // '.', lastIndexOf gives -1 and the whole URI string is used.
        String extension = uri.toString().substring(uri.toString().lastIndexOf('.') + 1, uri.toString().length());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        intent.setDataAndType(uri, mimeType);
        // The viewer starts only when the type is known and at least one activity resolves the
        // intent. Otherwise a toast is shown and the activity finishes.
        if (mimeType != null) {
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.unknown_file_format), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.unknown_file_format), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (finishOnStop) {
            finish();
        }
    }

    private void decryptToTempFile(AttachmentInfo attachment) {
        // The stored name must contain a '.'. The part before the first '.' is the encoded name
        // that is decrypted below into the display name.
        String nameWithoutPattern = attachment.getName().substring(0, attachment.getName().indexOf('.'));
        String extension = this.extensionOf(attachment.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

        if (mimeType != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            intent.setType(mimeType);
            String decryptedFileName = BCApp.getUserCredentials(PMApp.getUserName()).getUserType().decrypt(nameWithoutPattern);
            // For PDFs the decrypted name is cut to at most 7 characters and ".pdf" is appended,
            // so "statement" becomes "stateme.pdf".
            if (mimeType.endsWith("application/pdf")) {
                decryptedFileName = decryptedFileName.substring(0, Math.min(7, decryptedFileName.length())) + ".pdf";
            }

            // The temp folder is created under external storage on each call; the mkdirs result is
            // ignored, so an existing folder is fine.
            String tempFolderPath = Environment.getExternalStorageDirectory().getPath() + "/data/com.renrolia/temp/";
            File dirs = new File(tempFolderPath);
            dirs.mkdirs();
            File tempFile = new File(dirs, decryptedFileName);
            File sourceFile = new File(attachment.getPath());

            decryptTask = new DecryptFileTask(this);
            decryptTask.setMode(0);
            HashMap<String, File> params = new HashMap<String, File>();
            // In mode 0 the task gets the stored file under "DEST_FILE" and the temp target under
            // "DECRYPTED_FILE".
            params.put("DEST_FILE", sourceFile);
            params.put("DECRYPTED_FILE", tempFile);
            decryptTask.execute(params);
        } else {
            Toast.makeText(this, getResources().getString(R.string.unknown_file_format), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns the second-to-last dot-separated part of the name, so "abc.pdf.bsf" is cut to
     * "abc.pdf" and gives "pdf". With only one '.', as in "abc.bsf", lastIndexOf finds none in
     * "abc" and "abc" is returned. The name must contain at least one '.' for the first substring
     * to succeed.
     */
    private String extensionOf(String attachmentName) {
        int indexLastSlash = attachmentName.lastIndexOf('.');
        String withOutName = attachmentName.substring(0, indexLastSlash);
        int indexPointSlash = withOutName.lastIndexOf('.');
        return withOutName.substring(indexPointSlash + 1, withOutName.length());
    }

    /**
     * Strips from the last ".bsf" onward, so "notes.txt.bsf" becomes "notes.txt"; a name without
     * ".bsf" is used whole. The target goes into ExportActivity.dataDirectory, and for record id 0
     * "DECRYPTED_FILE" is null.
     */
    private HashMap buildTaskParams(AttachmentInfo attachment) {
        String nameWithoutPattern = attachment.getName();
        int indexLastBsf = attachment.getName().lastIndexOf(".bsf");
        if (indexLastBsf != -1) {
            nameWithoutPattern = attachment.getName().substring(0, indexLastBsf);
        }
        File exportFolder = new File(ExportActivity.dataDirectory);
        exportFolder.mkdirs();
        HashMap<String, File> params = new HashMap<String, File>();
        params.put("DEST_FILE", new File(attachment.getPath()));

        params.put("DECRYPTED_FILE", attachment.getRecordId() != 0 ?
                new File(exportFolder, nameWithoutPattern) : null);

        return params;
    }

    private void exportAttachment(AttachmentInfo attachment) {
        decryptTask = new DecryptFileTask(this);
        decryptTask.setMode(1);
        decryptTask.execute(buildTaskParams(attachment));
    }

    @SuppressWarnings("unchecked")
    private void exportAllAttachments(Object[] attachments) {
        LogManager.getLogger().debug("Vaultly", "enter in exportAllAttachments");
        // With an empty array no task is started and the activity is not finished, so it stays on
        // the progress layout.
        if (attachments.length > 0) {
            decryptTask = new DecryptFileTask(this);
            decryptTask.setMode(2);
            // One parameter map per attachment, all passed to a single task through execute's
            // varargs.
            HashMap[] attachmentParams = new HashMap[attachments.length];
            for (int i = 0; i < attachments.length; i++) {
                AttachmentInfo attachmentInfo = (AttachmentInfo) attachments[i];
                attachmentParams[i] = buildTaskParams(attachmentInfo);
            }
            decryptTask.execute(attachmentParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While PMApp reports an inactivity as pending, Back is not passed to the superclass
            // and false is returned.
            if (!PMApp.isInactivityPending()) {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
