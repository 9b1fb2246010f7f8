/*
 * Provides the screen for creating or editing a free-text note record. The title and note body sit
 * in the info tab in a font loaded from the app's assets, and attachments and notes have their own
 * tabs. setupLayout rebuilds the views and then, depending on the intent action, sets the insert
 * listeners and window title or loads a NoteRecord for editing. There is no password field, toggle
 * or generator, so no field listeners are bound and onDestroy is not overridden. Text survives a
 * configuration change through savedState.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.renrolia.signature.R;

import unnamed.NoteRecord;
import unnamed.NoteSaveClickListener;
import unnamed.NoteCancelClickListener;
import unnamed.NoteEditSaveClickListener;

/**
 * It allows to the user insert or edit a new Note record
 *
 */

public class RecordNoteActivity extends RecordBaseActivity {
    private EditText titleField;
    private EditText noteField;
    private EditText notesField;
    private long parentFolderId;

    /**
     * Saving must come before setupLayout replaces the views, and restoring must come after it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        saveRecordState();
        setupLayout();
        restoreRecordState();
    }

    /**
     * Reads the keys written by saveRecordState. "recordbase.title" and "recordbase.note" are the
     * same keys the other record screens use.
     */
    @Override
    protected void restoreRecordState() {
        super.restoreRecordState();
        titleField.setText((String) savedState.get("recordbase.title"));
        noteField.setText((String) savedState.get("recordnote.desc"));
        notesField.setText((String) savedState.get("recordbase.note"));
    }

    /**
     * Only three text values are kept. Title and notes use the shared recordbase keys, and the
     * note body uses its own recordnote.desc key.
     */
    @Override
    protected void saveRecordState() {
        super.saveRecordState();
        savedState.put("recordbase.title", titleField.getText().toString());
        savedState.put("recordnote.desc", noteField.getText().toString());
        savedState.put("recordbase.note", notesField.getText().toString());
    }

    /**
     * Unlike the Internet and mail screens there is no field-listener step, because this layout
     * looks up no buttons of its own. The intent must carry an action, and only ACTION_INSERT and
     * ACTION_EDIT set the save and cancel listeners.
     */
    private void setupLayout() {
        setContentView(R.layout.record_base);

        bindProgressViews();

        setupTabs();

        bindAttachmentsLayout();

        initAttachmentViews();
        bindListeners();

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

    /**
     * The tabs are paired by index as on the other screens, but the main layout gets the creme
     * colour instead of a background drawable. The font is loaded from assets each time the layout
     * is rebuilt and is applied to the title and note body but not to the notes field.
     */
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
            int id = tabContentIds[i];
            TabHost.TabSpec spec = tabHost.newTabSpec(Integer.toString(i));
            spec.setContent(id);
            String label = tabLabels[i];
            spec.setIndicator(label);
            tabHost.addTab(spec);

        }
        tabHost.setCurrentTab(0);

        // Set content
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.record_note_info,
                (LinearLayout) findViewById(R.id.infoTab));
        findViewById(R.id.mainLayout).setBackgroundColor(
                getResources().getColor(R.color.creme));

        titleField = (EditText) findViewById(R.id.title);
        noteField = (EditText) findViewById(R.id.note);
        notesField = (EditText) findViewById(R.id.notes);

        Typeface font = Typeface.createFromAsset(getAssets(),
                "fonts/ardley.ttf");

        titleField.setTypeface(font);
        noteField.setTypeface(font);

        parentFolderId = getIntent().getLongExtra(
                "ID_PARENT_FOLDER", -1);
    }

    /**
     * Sets the window title to add_record, where edit mode uses the edit string; both modes cancel
     * through NoteCancelClickListener.
     */
    private void initForInsert() {
        setTitle(R.string.add_record);
        saveButton.setOnClickListener(new NoteSaveClickListener(this));
        cancelButton.setOnClickListener(new NoteCancelClickListener(this));
    }

    /**
     * Requires a NoteRecord under RECORD_SELECTED. Because toString() is called on the name, text
     * and notes, each must be non-null, and the save listener is given this same record.
     */
    private void loadRecordForEdit() {
        if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            final NoteRecord bookRecord = (NoteRecord) getIntent()
                    .getSerializableExtra("RECORD_SELECTED");
            setTitle(R.string.edit);
            titleField.setText(bookRecord.getName().toString());
            noteField.setText(bookRecord.getText().toString());
            notesField.setText(bookRecord.getNotes().toString());
            saveButton.setOnClickListener(new NoteEditSaveClickListener(this,
                    bookRecord));
            cancelButton
                    .setOnClickListener(new NoteCancelClickListener(this));
        }
    }

    public static EditText getTitleField(RecordNoteActivity activity) {
        return activity.titleField;
    }

    public static EditText getNoteField(RecordNoteActivity activity) {
        return activity.noteField;
    }

    public static EditText getNotesField(RecordNoteActivity activity) {
        return activity.notesField;
    }

    /**
     * -1 when the launching intent had no ID_PARENT_FOLDER extra.
     */
    public static long getParentFolderId(RecordNoteActivity activity) {
        return activity.parentFolderId;
    }
}
