/*
 * Form for adding or editing a user-and-password record with title, user, password and notes,
 * spread over info, attachments and notes tabs. setupLayout rebuilds the whole screen at start and
 * on every configuration change, then either binds the buttons for a new record or fills the
 * fields from the intent's record and binds them to that record. savedState carries the typed text
 * across a rebuild, and static getters give other classes access to the fields and parent folder
 * id.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.renrolia.signature.R;

import unnamed.RecordCancelClickListener;
import unnamed.UserPassRecord;
import unnamed.UserPassSaveClickListener;

/**
 * It allows to the user insert or edit a new User and password record
 *
 */

public class RecordUserPassActivity extends RecordBaseActivity {
    private EditText titleField;
    private EditText userField;
    private EditText passwordField;
    private EditText notesField;
    /**
     * Read from the ID_PARENT_FOLDER extra; it is -1 when the extra is missing.
     */
    private long parentFolderId;

    /**
     * The text is saved first because setupLayout replaces every EditText, and in edit mode it
     * refills them from the intent's record; restoring last keeps the user's unsaved typing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        saveRecordState();
        setupLayout();
        restoreRecordState();
    }

    @Override
    protected void restoreRecordState() {
        // recordbase.title and recordbase.note are keys shared with other record forms; a null
        // from a missing key is shown as empty text.
        super.restoreRecordState();
        titleField.setText((String) savedState.get("recordbase.title"));
        userField.setText((String) savedState.get("recorduserpass.user"));
        passwordField.setText((String) savedState.get("recorduserpass.pass"));
        notesField.setText((String) savedState.get("recordbase.note"));
    }

    @Override
    protected void saveRecordState() {
        super.saveRecordState();
        savedState.put("recordbase.title", titleField.getText().toString());
        savedState.put("recorduserpass.user", userField.getText().toString());
        savedState.put("recorduserpass.pass", passwordField.getText().toString());
        savedState.put("recordbase.note", notesField.getText().toString());
    }

    /**
     * setupTabs finds the field views, so it must come before initForInsert and loadRecordForEdit,
     * which write to them.
     */
    private void setupLayout() {
        setContentView(R.layout.record_base);

        bindProgressViews();

        setupTabs();

        bindAttachmentsLayout();

        initAttachmentViews();
        bindListeners();

        // For any other action, the save and cancel buttons get no listeners.
        if (getIntent().getAction().equals(Intent.ACTION_INSERT)) {
            initForInsert();
        } else if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            loadRecordForEdit();
            refreshAttachments();
        }
    }

    @Override
    protected void initContent(final Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setupLayout();
    }

    private void setupTabs() {
        final int[] tabContentIds = {R.id.infoTab, R.id.attachamentTab,
                R.id.notesTab};
        final String[] tabLabels = {
                getResources().getString(R.string.infoTab),
                getResources().getString(R.string.attachmentsTab),
                getResources().getString(R.string.notesTab)};

        tabHost = (TabHost) findViewById(R.id.tabs);
        tabHost.setup();

        for (int i = 0; i < tabContentIds.length; i++) {
            // The tab tags are the indices "0" to "2"; tab 0, the info tab, is shown first.
            TabHost.TabSpec spec = tabHost.newTabSpec(Integer.toString(i));
            spec.setContent(tabContentIds[i]);
            spec.setIndicator(tabLabels[i]);
            tabHost.addTab(spec);
        }
        tabHost.setCurrentTab(0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The user and password fields exist only after this layout is inflated into infoTab, so
        // the lookups below depend on it.
        inflater.inflate(R.layout.record_user_pass_info,
                (LinearLayout) findViewById(R.id.infoTab));
        findViewById(R.id.mainLayout).setBackgroundColor(
                getResources().getColor(R.color.light_blue));

        titleField = (EditText) findViewById(R.id.title);
        userField = (EditText) findViewById(R.id.user);
        passwordField = (EditText) findViewById(R.id.pass);
        notesField = (EditText) findViewById(R.id.notes);

        parentFolderId = getIntent().getLongExtra(
                "ID_PARENT_FOLDER", -1);
    }

    private void initForInsert() {
        setTitle(R.string.add_record);
        saveButton.setOnClickListener(new UserPassSaveClickListener(this, null));
        cancelButton.setOnClickListener(new RecordCancelClickListener(this));
    }

    /**
     * Requires a UserPassRecord in "RECORD_SELECTED". Save is bound to update that same record.
     */
    private void loadRecordForEdit() {
        final UserPassRecord record = (UserPassRecord) getIntent()
                .getSerializableExtra("RECORD_SELECTED");
        setTitle(R.string.edit);
        titleField.setText(record.getName());
        userField.setText(record.getUsername());
        passwordField.setText(record.getPassword());
        notesField.setText(record.getNotes());
        saveButton.setOnClickListener(new UserPassSaveClickListener(this, record));
        cancelButton.setOnClickListener(new RecordCancelClickListener(this));
    }

    /**
     * Static accessors let other classes read the activity's private fields.
     */
    public static EditText getTitleField(RecordUserPassActivity activity) {
        return activity.titleField;
    }

    public static EditText getUserField(RecordUserPassActivity activity) {
        return activity.userField;
    }

    public static EditText getPasswordField(RecordUserPassActivity activity) {
        return activity.passwordField;
    }

    public static EditText getNotesField(RecordUserPassActivity activity) {
        return activity.notesField;
    }

    public static long getParentFolderId(RecordUserPassActivity activity) {
        return activity.parentFolderId;
    }
}
