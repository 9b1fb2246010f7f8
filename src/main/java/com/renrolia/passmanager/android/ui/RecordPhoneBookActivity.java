/*
 * Form for adding or editing a phone-book record with title, contact name, mail, phone and notes,
 * spread over info, attachments and notes tabs. initContent and every configuration change call
 * setupLayout, which rebuilds all views and then, depending on the intent action, either binds the
 * buttons for a new record or loads the intent's record and binds them to it. Typed text lives in
 * the EditTexts and is copied to and from savedState only around a rebuild. Static getters hand
 * the fields and parent folder id to other classes.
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

import unnamed.PhoneBookRecord;
import unnamed.PhoneBookSaveClickListener;
import unnamed.RecordCancelClickListener;

/**
 * It allows to the user insert or edit a new Phone book record
 *
 */

public class RecordPhoneBookActivity extends RecordBaseActivity {
    private EditText titleField;
    private EditText nameField;
    private EditText mailField;
    private EditText phoneField;
    private EditText notesField;
    /**
     * Taken from the ID_PARENT_FOLDER extra; it is -1 when the intent has none.
     */
    private long parentFolderId;

    /**
     * The order matters: text is saved before setupLayout replaces every EditText, and restored
     * afterwards. In edit mode setupLayout refills the fields from the intent's record, and the
     * restore then puts back what the user had typed over it.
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
        // The title and note keys start with recordbase and are shared with other record forms; a
        // missing key yields null, which setText shows as empty text.
        super.restoreRecordState();
        titleField.setText((String) savedState.get("recordbase.title"));
        nameField.setText((String) savedState.get("recordphonebook.name"));
        mailField.setText((String) savedState.get("recordphonebook.mail"));
        phoneField.setText((String) savedState.get("recordphonebook.phone"));
        notesField.setText((String) savedState.get("recordbase.note"));
    }

    @Override
    protected void saveRecordState() {
        super.saveRecordState();
        savedState.put("recordbase.title", titleField.getText().toString());
        savedState.put("recordphonebook.name", nameField.getText().toString());
        savedState.put("recordphonebook.mail", mailField.getText().toString());
        savedState.put("recordphonebook.phone", phoneField.getText().toString());
        savedState.put("recordbase.note", notesField.getText().toString());
    }

    /**
     * The fields are looked up inside setupTabs, so initForInsert and loadRecordForEdit must run
     * after it or they would fill the previous layout's views.
     */
    private void setupLayout() {
        setContentView(R.layout.record_base);

        bindProgressViews();

        setupTabs();

        bindAttachmentsLayout();

        initAttachmentViews();
        bindListeners();

        // Actions other than INSERT and EDIT leave the save and cancel buttons without listeners.
        if (getIntent().getAction().equals(Intent.ACTION_INSERT)) {
            initForInsert();
        } else if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            // Each rebuild in edit mode reloads the record from the intent and lists its
            // attachments again.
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
            // The tab tags are simply the indices "0", "1" and "2", and setCurrentTab(0) below
            // opens the info tab.
            TabHost.TabSpec spec = tabHost.newTabSpec(Integer.toString(i));
            spec.setContent(tabContentIds[i]);
            spec.setIndicator(tabLabels[i]);
            tabHost.addTab(spec);
        }
        tabHost.setCurrentTab(0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The contact fields live in this inflated layout, so the findViewById calls below only
        // succeed after it is added to infoTab.
        inflater.inflate(R.layout.record_phone_book_info,
                (LinearLayout) findViewById(R.id.infoTab));
        findViewById(R.id.mainLayout).setBackgroundColor(
                getResources().getColor(R.color.light_green));

        titleField = (EditText) findViewById(R.id.title);
        nameField = (EditText) findViewById(R.id.contactName);
        mailField = (EditText) findViewById(R.id.contactMail);
        phoneField = (EditText) findViewById(R.id.contactPhone);
        notesField = (EditText) findViewById(R.id.notes);

        parentFolderId = getIntent().getLongExtra(
                "ID_PARENT_FOLDER", -1);
    }

    private void initForInsert() {
        setTitle(R.string.add_record);
        saveButton.setOnClickListener(new PhoneBookSaveClickListener(this, null));
        cancelButton.setOnClickListener(new RecordCancelClickListener(this));
    }

    /**
     * Requires a PhoneBookRecord in "RECORD_SELECTED". Save is bound to update that same record.
     */
    private void loadRecordForEdit() {
        final PhoneBookRecord record = (PhoneBookRecord) getIntent()
                .getSerializableExtra("RECORD_SELECTED");
        setTitle(R.string.edit);
        titleField.setText(record.getName());
        nameField.setText(record.getContactName());
        mailField.setText(record.getMail());
        phoneField.setText(record.getPhone());
        notesField.setText(record.getNotes());
        saveButton.setOnClickListener(new PhoneBookSaveClickListener(this, record));
        cancelButton.setOnClickListener(new RecordCancelClickListener(this));
    }

    /**
     * Static accessors let classes outside the activity read its private fields.
     */
    public static EditText getTitleField(RecordPhoneBookActivity activity) {
        return activity.titleField;
    }

    public static EditText getNameField(RecordPhoneBookActivity activity) {
        return activity.nameField;
    }

    public static EditText getMailField(RecordPhoneBookActivity activity) {
        return activity.mailField;
    }

    public static EditText getPhoneField(RecordPhoneBookActivity activity) {
        return activity.phoneField;
    }

    public static EditText getNotesField(RecordPhoneBookActivity activity) {
        return activity.notesField;
    }

    public static long getParentFolderId(RecordPhoneBookActivity activity) {
        return activity.parentFolderId;
    }
}
