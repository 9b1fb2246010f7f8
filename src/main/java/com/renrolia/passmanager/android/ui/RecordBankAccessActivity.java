/*
 * Edits a bank access record, with title, URL, user ID, password, operation key and notes, on the
 * same three-tab base layout as the other record screens. Each of the two secret fields has a
 * generator button and a show/hide toggle. Generated values come back through onActivityResult, on
 * request code 1 for the password and 2 for the operation key. setupLayout binds views and
 * listeners and then prepares either a new record or an edit from the intent's serialized record.
 * Field values and both toggle states go through savedState so they survive a configuration
 * change.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.renrolia.signature.R;

import unnamed.BankAccessRecord;
import unnamed.CancelBankAccessListener;
import unnamed.DismissBankAccessListener;
import unnamed.DomainName;
import unnamed.NewBankAccessRecordListener;
import unnamed.OpenPasswordGeneratorFromBankAccessListener;
import unnamed.OpenPasswordGeneratorFromBankAccessPinListener;
import unnamed.SaveBankAccessFieldsListener;
import unnamed.SaveBankAccessListener;
import unnamed.SaveBankAccessRecordListener;

public class RecordBankAccessActivity extends RecordBaseActivity {

    private EditText titleInput;
    private EditText urlInput;
    private EditText userIdInput;
    private EditText passInput;
    private EditText operationKeyInput;
    private EditText notesInput;
    private ImageButton passGenButton;
    private ToggleButton showPassToggle;
    private ImageButton opKeyGenButton;
    private ToggleButton showOpKeyToggle;
    /**
     * Taken from the "ID_PARENT_FOLDER" extra, or -1 when it is missing.
     */
    private long parentFolderId;

    public static ToggleButton getShowPassToggle(RecordBankAccessActivity activity) {
        return activity.showPassToggle;
    }

    public static EditText getPassInput(RecordBankAccessActivity activity) {
        return activity.passInput;
    }

    public static ToggleButton getShowOpKeyToggle(RecordBankAccessActivity activity) {
        return activity.showOpKeyToggle;
    }

    public static EditText getOperationKeyInput(RecordBankAccessActivity activity) {
        return activity.operationKeyInput;
    }

    public static EditText getTitleInput(RecordBankAccessActivity activity) {
        return activity.titleInput;
    }

    public static EditText getUrlInput(RecordBankAccessActivity activity) {
        return activity.urlInput;
    }

    public static EditText getUserIdInput(RecordBankAccessActivity activity) {
        return activity.userIdInput;
    }

    public static EditText getNotesInput(RecordBankAccessActivity activity) {
        return activity.notesInput;
    }

    /**
     * Static entry point to the private fillTitleFromUrl.
     */
    public static void completeTitleFromUrl(RecordBankAccessActivity activity) {
        activity.fillTitleFromUrl();
    }

    public static long getParentFolderId(RecordBankAccessActivity activity) {
        return activity.parentFolderId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep the entered values while the layout is rebuilt
        saveRecordState();
        // setupLayout reloads an edited record from the intent, so the saved edits must be
        // restored after it and not before.
        setupLayout();
        restoreRecordState();
    }

    @Override
    protected void restoreRecordState() {
        super.restoreRecordState();
        // Keys starting with recordbase are shared by all record screens; the rest use this
        // screen's prefix. Both booleans are unboxed, so saveRecordState must have stored them
        // first.
        showPassToggle.setChecked((Boolean) savedState.get("recordbase.showPass"));
        showOpKeyToggle.setChecked((Boolean) savedState.get("recordbankaccess.showOpKey"));
        titleInput.setText((String) savedState.get("recordbase.title"));
        urlInput.setText((String) savedState.get("recordbankaccess.url"));
        userIdInput.setText((String) savedState.get("recordbankaccess.userId"));
        passInput.setText((String) savedState.get("recordbankaccess.pass"));
        operationKeyInput.setText((String) savedState.get("recordbankaccess.operationKey"));
        notesInput.setText((String) savedState.get("recordbase.note"));
        // Masking is reapplied for both secret fields after their text and toggles are restored,
        // so each field matches its own toggle.
        togglePasswordVisibility(showPassToggle, passInput);
        togglePasswordVisibility(showOpKeyToggle, operationKeyInput);
    }

    @Override
    protected void saveRecordState() {
        super.saveRecordState();
        // showPass, title and note use the recordbase keys also written by the application screen;
        // the remaining keys carry the recordbankaccess prefix.
        savedState.put("recordbase.showPass", showPassToggle.isChecked());
        savedState.put("recordbankaccess.showOpKey", showOpKeyToggle.isChecked());
        savedState.put("recordbase.title", titleInput.getText().toString());
        savedState.put("recordbankaccess.url", urlInput.getText().toString());
        savedState.put("recordbankaccess.userId", userIdInput.getText().toString());
        savedState.put("recordbankaccess.pass", passInput.getText().toString());
        savedState.put("recordbankaccess.operationKey", operationKeyInput.getText().toString());
        savedState.put("recordbase.note", notesInput.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks guard against the views never having been bound; unlike the application
        // screen, there is no adapter to release here.
        if (passGenButton != null) {
            passGenButton.setOnClickListener(null);
        }
        if (showPassToggle != null) {
            showPassToggle.setOnClickListener(null);
        }
        if (opKeyGenButton != null) {
            opKeyGenButton.setOnClickListener(null);
        }
        if (showOpKeyToggle != null) {
            showOpKeyToggle.setOnClickListener(null);
        }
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
        bindAttachmentsLayout();
        // Must follow setupTabs, which assigns the four buttons and toggles these listeners attach
        // to.
        bindClickListeners();

        initAttachmentViews();
        bindListeners();

        // A null action throws here, and any action other than INSERT or EDIT leaves save and
        // cancel without the listeners set below.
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
        // The inflated info layout holds every field looked up below, so those lookups depend on
        // this call.
        inflater.inflate(R.layout.record_bank_access_info, (LinearLayout) findViewById(R.id.infoTab));

        View root = findViewById(R.id.mainLayout);

        // A drawable background is used here, where the application screen uses a plain color.
        root.setBackgroundResource(R.drawable.record_internet_banking);

        this.titleInput = (EditText) findViewById(R.id.title);
        this.userIdInput = (EditText) findViewById(R.id.userId);
        this.passInput = (EditText) findViewById(R.id.pass);
        this.urlInput = (EditText) findViewById(R.id.url);
        this.operationKeyInput = (EditText) findViewById(R.id.operationKey);
        this.notesInput = (EditText) findViewById(R.id.notes);
        this.passGenButton = (ImageButton) findViewById(R.id.btPassGen);
        this.showPassToggle = (ToggleButton) findViewById(R.id.btShowHidePass);
        this.opKeyGenButton = (ImageButton) findViewById(R.id.btOpKeyGen);
        this.showOpKeyToggle = (ToggleButton) findViewById(R.id.btShowHideOpKey);
        this.parentFolderId = getIntent().getLongExtra("ID_PARENT_FOLDER", -1L);
    }

    private void bindClickListeners() {
        passGenButton.setOnClickListener(new OpenPasswordGeneratorFromBankAccessListener(this));
        showPassToggle.setOnClickListener(new SaveBankAccessListener(this));
        // The operation key has its own generator listener, separate from the password's.
        opKeyGenButton.setOnClickListener(new OpenPasswordGeneratorFromBankAccessPinListener(this));
        showOpKeyToggle.setOnClickListener(new SaveBankAccessFieldsListener(this));
    }

    private void loadRecordForEdit() {
        if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            // A missing "RECORD_SELECTED" extra gives null, and the next line then throws a
            // NullPointerException.
            BankAccessRecord record = (BankAccessRecord) getIntent().getSerializableExtra("RECORD_SELECTED");
            titleInput.setText(record.getName());
            userIdInput.setText(record.getUserId());
            passInput.setText(record.getPassword());
            urlInput.setText(record.getUrl());
            operationKeyInput.setText(record.getOperationKey());
            notesInput.setText(record.getNotes());
            // The save listener is given the loaded record so it can act on it.
            saveButton.setOnClickListener(new SaveBankAccessRecordListener(this, record));
            cancelButton.setOnClickListener(new CancelBankAccessListener(this));
        }
    }

    private void setupNewRecord() {
        // Nothing is prefilled for a new bank access record.
        saveButton.setOnClickListener(new NewBankAccessRecordListener(this));
        cancelButton.setOnClickListener(new DismissBankAccessListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A generated value goes to the password on request code 1; on code 2 the same
                // "PASSWORD" extra fills the operation key. With any other code the fields are
                // left unchanged.
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    String generatedPassword = data.getExtras().getString("PASSWORD");
                    passInput.setText(generatedPassword);
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
                    String generatedPassword = data.getExtras().getString("PASSWORD");
                    operationKeyInput.setText(generatedPassword);
                }
                break;
        }
    }

    private void fillTitleFromUrl() {
        // The title is only filled when it is still empty and a URL was typed, so a title the user
        // entered is never overwritten. For example, an empty title with a non-empty URL takes
        // whatever extractHost returns.
        if (TextUtils.isEmpty(titleInput.getText()) && !TextUtils.isEmpty(urlInput.getText())) {
            // The title becomes whatever DomainName.extractHost returns for the URL text.
            titleInput.setText(DomainName.extractHost(urlInput.getText().toString()));
        }
    }

}
