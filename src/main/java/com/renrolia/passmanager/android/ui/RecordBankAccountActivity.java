/*
 * Edits a bank account record, with title, user ID, account number, two holder names and notes, on
 * the shared three-tab base layout. It has no secret fields, generators or toggles, so no click
 * listeners are bound beyond save and cancel, and there is no onActivityResult or onDestroy
 * override. The intent action picks between an edit, filled from the serialized record, and a new
 * record, which prefills the first holder from the current user's stored name. Field values pass
 * through savedState across a configuration change.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

import unnamed.BankAccountRecord;
import unnamed.CancelBankAccountListener;
import unnamed.DaoFactory;
import unnamed.DismissBankAccountListener;
import unnamed.NewBankAccountRecordListener;
import unnamed.SaveBankAccountListener;
import unnamed.SecuritySettings;

public class RecordBankAccountActivity extends RecordBaseActivity {

    private EditText titleInput;
    private EditText userIdInput;
    private EditText accountNumberInput;
    private EditText accountHolderInput;
    private EditText accountHolder2Input;
    private EditText notesInput;
    /**
     * Taken from the "ID_PARENT_FOLDER" extra, or -1 when it is missing.
     */
    private long parentFolderId;

    public static EditText getTitleInput(RecordBankAccountActivity activity) {
        return activity.titleInput;
    }

    public static EditText getUserIdInput(RecordBankAccountActivity activity) {
        return activity.userIdInput;
    }

    public static EditText getAccountNumberInput(RecordBankAccountActivity activity) {
        return activity.accountNumberInput;
    }

    public static EditText getAccountHolderInput(RecordBankAccountActivity activity) {
        return activity.accountHolderInput;
    }

    public static EditText getAccountHolder2Input(RecordBankAccountActivity activity) {
        return activity.accountHolder2Input;
    }

    public static EditText getNotesInput(RecordBankAccountActivity activity) {
        return activity.notesInput;
    }

    public static long getParentFolderId(RecordBankAccountActivity activity) {
        return activity.parentFolderId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep the entered values while the layout is rebuilt
        saveRecordState();
        // setupLayout refills an edited record from the intent, so restoring the unsaved edits has
        // to follow it.
        setupLayout();
        restoreRecordState();
    }

    @Override
    protected void restoreRecordState() {
        super.restoreRecordState();
        // Reads the keys written by saveRecordState. The recordbase keys are shared with the other
        // record screens.
        titleInput.setText((String) savedState.get("recordbase.title"));
        userIdInput.setText((String) savedState.get("recordbankaccount.user"));
        notesInput.setText((String) savedState.get("recordbase.note"));
        accountNumberInput.setText((String) savedState.get("recordbankaccount.accountNumber"));
        accountHolderInput.setText((String) savedState.get("recordbankaccount.accountHolder"));
        accountHolder2Input.setText((String) savedState.get("recordbankaccount.accountHolder2"));
    }

    @Override
    protected void saveRecordState() {
        super.saveRecordState();
        // Title and note share the recordbase keys with the other record screens; the account
        // fields use the recordbankaccount prefix.
        savedState.put("recordbase.title", titleInput.getText().toString());
        savedState.put("recordbankaccount.user", userIdInput.getText().toString());
        savedState.put("recordbase.note", notesInput.getText().toString());
        savedState.put("recordbankaccount.accountNumber", accountNumberInput.getText().toString());
        savedState.put("recordbankaccount.accountHolder", accountHolderInput.getText().toString());
        savedState.put("recordbankaccount.accountHolder2", accountHolder2Input.getText().toString());
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setupLayout();
    }

    private void setupLayout() {
        setContentView(R.layout.record_base);

        bindProgressViews();
        setupTabs();
        // No bindClickListeners step is needed, since this layout has no generator buttons or
        // toggles.
        bindAttachmentsLayout();

        initAttachmentViews();
        bindListeners();

        // A null action throws here, and an action other than INSERT or EDIT leaves save and
        // cancel without listeners.
        if (getIntent().getAction().equals(Intent.ACTION_INSERT)) {
            setupNewRecord();
        } else if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            loadRecordForEdit();
            refreshAttachments();
        }
    }

    private void setupTabs() {
        int[] tabLayouts = new int[]{R.id.infoTab, R.id.attachamentTab, R.id.notesTab};
        String[] tabTitles = new String[]{getResources().getString(R.string.infoTab), getResources().getString(R.string.attachmentsTab), getResources().getString(R.string.notesTab)};
        tabHost = (TabHost) findViewById(R.id.tabs);
        tabHost.setup();

        TabHost.TabSpec tabSpec;
        for (int i = 0; i < 3; ++i) {
            tabSpec = tabHost.newTabSpec(Integer.toString(i));
            tabSpec.setContent(tabLayouts[i]);
            tabSpec.setIndicator(tabTitles[i]);
            tabHost.addTab(tabSpec);
        }

        tabHost.setCurrentTab(0);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every field looked up below belongs to this inflated layout.
        inflater.inflate(R.layout.record_bank_account_info, (LinearLayout) findViewById(R.id.infoTab));

        View root = findViewById(R.id.mainLayout);

        root.setBackgroundResource(R.drawable.record_bank_account);

        this.titleInput = (EditText) findViewById(R.id.title);
        this.userIdInput = (EditText) findViewById(R.id.userId);
        this.accountNumberInput = (EditText) findViewById(R.id.accountNumber);
        this.accountHolderInput = (EditText) findViewById(R.id.accountHolder);
        this.accountHolder2Input = (EditText) findViewById(R.id.accountHolder2);
        this.notesInput = (EditText) findViewById(R.id.notes);
        this.parentFolderId = getIntent().getLongExtra("ID_PARENT_FOLDER", -1L);
    }

    private void loadRecordForEdit() {
        if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            // A missing "RECORD_SELECTED" extra gives null, and record.getName() then throws a
            // NullPointerException.
            BankAccountRecord record = (BankAccountRecord) getIntent().getSerializableExtra("RECORD_SELECTED");
            titleInput.setText(record.getName());
            userIdInput.setText(record.getUserId());
            accountNumberInput.setText(record.getAccountNumber());
            accountHolderInput.setText(record.getAccountHolder());
            accountHolder2Input.setText(record.getAccountHolder2());
            notesInput.setText(record.getNotes());
            saveButton.setOnClickListener(new SaveBankAccountListener(this, record));
            cancelButton.setOnClickListener(new CancelBankAccountListener(this));
        }
    }

    private void setupNewRecord() {
        // Runs before the listeners are set; if it finishes the activity, the listeners are still
        // attached but the screen is already closing.
        prefillFromUser();
        saveButton.setOnClickListener(new NewBankAccountRecordListener(this));
        cancelButton.setOnClickListener(new DismissBankAccountListener(this));
    }

    // Fills the account holder with the current user's name; leaves the screen if no user data is available
    private void prefillFromUser() {
        UsersDAO securitySettingsDao = DaoFactory.createImplementation(UsersDAO.class);
        // The settings are looked up with PMApp.getUserName() used as the user hash.
        SecuritySettings securitySettings = securitySettingsDao.findByUserHash(PMApp.getUserName());
        if (securitySettings != null && securitySettings.getFirstName() != null && securitySettings.getFirstName().length() > 0) {
            // With first name A and last name B the holder becomes "A B"; with an empty or null
            // last name it is just "A".
            StringBuilder holder = new StringBuilder(securitySettings.getFirstName());
            if (securitySettings.getLastName() != null && securitySettings.getLastName().length() > 0) {
                holder.append(" ");
                holder.append(securitySettings.getLastName());
            }
            accountHolderInput.setText(holder.toString());
        } else if (securitySettings == null && !PMApp.hasValidCredentials()) {
            // The result is set to RESULT_CANCELED before finish, and the redirect to sign-in
            // comes last.
            setResult(RESULT_CANCELED);
            finish();
            redirectToSignIn();
        }
    }
}
