/*
 * Edits a document record (a title, notes and file attachments) across Info, Attachments and Notes
 * tabs. It builds on state inherited from RecordBaseActivity: savedState, tabHost, the attachment
 * list and adapter, and the save and cancel buttons. initLayout builds the whole screen and picks
 * listeners by intent action. Insert gets the save-or-insert and cancel-result listeners; edit
 * fills the fields from the record and binds save and cancel listeners to that record. A
 * configuration change rebuilds the layout and keeps the typed title and notes through savedState.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AttachmentInfo;
import unnamed.DocumentCancelClickListener;
import unnamed.DocumentCancelResultListener;
import unnamed.DocumentRecord;
import unnamed.DocumentSaveClickListener;
import unnamed.DocumentSaveOrInsertClickListener;
import unnamed.FileTypeUtils;

/**
 * Activity to edit document like records
 *
 */
public class RecordDocumentActivity extends RecordBaseActivity {

    /**
     * Looked up again on every initLayout, because each rebuild replaces these views.
     */
    private EditText titleEdit;
    private EditText notesEdit;

    /**
     * Holds -1 when the intent has no folder extra; listener classes read it through
     * getParentFolderId.
     */
    private long parentFolderId;

    // Accessors used by the listener classes
    public static int getMimeCode(RecordDocumentActivity activity, List list) {
        return activity.detectMimeCode(list);
    }

    public static void fillTitle(RecordDocumentActivity activity) {
        activity.fillTitleFromAttachment();
    }

    public static EditText getTitleEdit(RecordDocumentActivity activity) {
        return activity.titleEdit;
    }

    public static EditText getNotesEdit(RecordDocumentActivity activity) {
        return activity.notesEdit;
    }

    public static long getParentFolderId(RecordDocumentActivity activity) {
        return activity.parentFolderId;
    }

    /**
     * Views are rebuilt on a configuration change. saveRecordState stores the title and notes in
     * savedState before initLayout replaces the views, and restoreRecordState writes them back
     * afterwards. This order must be kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        saveRecordState();
        initLayout();
        restoreRecordState();
    }

    @Override
    protected void restoreRecordState() {
        super.restoreRecordState();
        // These keys must match the ones written in saveRecordState.
        titleEdit.setText((String) savedState.get("recordbase.title"));
        notesEdit.setText((String) savedState.get("recordbase.note"));
    }

    @Override
    protected void saveRecordState() {
        super.saveRecordState();
        savedState.put("recordbase.title", titleEdit.getText().toString());
        savedState.put("recordbase.note", notesEdit.getText().toString());
    }

    private void initLayout() {
        // Each call replaces the whole content view, so every later step binds widgets and
        // listeners on the new views.
        setContentView(R.layout.record_base);

        bindProgressViews();

        setupTabs();
        bindAttachmentsLayout();
        initAttachmentViews();
        bindListeners();
        // Insert and edit get different save and cancel listeners; an intent with any other action
        // gets neither.
        if (getIntent().getAction().equals(Intent.ACTION_INSERT)) {
            bindButtons();

        } else if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            bindEditFields();
            // Only an existing record has stored attachments to reload.
            refreshAttachments();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The base class initialises first, and then the layout is built on top of it.
        super.initContent(savedInstanceState);
        initLayout();
    }

    /**
     * Finds, inflates and binds views and layouts related to the different
     * activity tabs.
     */
    private void setupTabs() {
        // The three arrays are index-aligned: tab i uses container layoutIds[i], title titles[i]
        // and tag i, so tag "0" is the Info tab, which is selected first.
        int[] layoutIds = {R.id.infoTab, R.id.attachamentTab, R.id.notesTab};
        String[] titles = {getResources().getString(R.string.infoTab),
                getResources().getString(R.string.attachmentsTab),
                getResources().getString(R.string.notesTab)};

        tabHost = (TabHost) findViewById(R.id.tabs);
        tabHost.setup();

        for (int i = 0; i < 3; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(Integer.toString(i));
            tabSpec.setContent(layoutIds[i]);
            tabSpec.setIndicator(titles[i]);
            tabHost.addTab(tabSpec);
        }

        tabHost.setCurrentTab(0);

        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The info fields are inflated into the Info tab's container, and titleEdit and notesEdit
        // are looked up only after this step.
        vi.inflate(R.layout.record_document_info, (LinearLayout) findViewById(R.id.infoTab));

        bindMimeIcon();

        titleEdit = (EditText) findViewById(R.id.title);
        notesEdit = (EditText) findViewById(R.id.notes);
        parentFolderId = getIntent().getLongExtra("ID_PARENT_FOLDER", -1L);
    }

    /**
     * Shows mimetype color and icon
     */
    private void bindMimeIcon() {

        DocumentRecord record = (DocumentRecord) getIntent().getSerializableExtra("RECORD_SELECTED");
        int colorResource;
        int drawableResource;
        // Only the first attachment decides. A missing record, an empty attachment list or a
        // category outside 0–3 all give the encrypted colour and icon.
        if (record != null) {
            List<AttachmentInfo> attach = new ArrayList<AttachmentInfo>();
            attach = record.getAttachments();
            int attachmentCount = attach.size();
            if (attachmentCount > 0) {
                AttachmentInfo attachment = attach.get(0);
                int mimetype = FileTypeUtils.getCategoryForFileName(attachment.getName());

                // 0: image, 1: audio, 2: video, 3: text
                switch (mimetype) {
                    case 0:
                        // Image and text share the light blue background and differ only in icon.
                        colorResource = R.color.light_blue;
                        drawableResource = R.drawable.mimetype_image;
                        break;
                    case 3:
                        colorResource = R.color.light_blue;
                        drawableResource = R.drawable.mimetype_text;
                        break;
                    case 1:
                        colorResource = R.color.light_green;
                        drawableResource = R.drawable.mimetype_audio;
                        break;
                    case 2:
                        colorResource = R.color.light_grey;
                        drawableResource = R.drawable.mimetype_video;
                        break;
                    default:
                        colorResource = R.color.light_encrypted;
                        drawableResource = R.drawable.mimetype_encrypted;
                        break;
                }
            } else {
                colorResource = R.color.light_encrypted;
                drawableResource = R.drawable.mimetype_encrypted;
            }
        } else {
            colorResource = R.color.light_encrypted;
            drawableResource = R.drawable.mimetype_encrypted;
        }
        findViewById(R.id.mainLayout).setBackgroundColor(getResources().getColor(colorResource));
        findViewById(R.id.imageMimeType).setBackgroundDrawable(getResources().getDrawable(drawableResource));
    }

    /**
     * Binds edit information fields, if the activity does not edit an existing
     * record this code does not have effects
     */
    private void bindEditFields() {
        if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
            DocumentRecord record = (DocumentRecord) getIntent().getSerializableExtra("RECORD_SELECTED");

            titleEdit.setText(record.getName());
            notesEdit.setText(record.getNotes());

            // Both listeners get the record deserialized from the intent, not a copy of the
            // current fields.
            saveButton.setOnClickListener(new DocumentSaveClickListener(this, record));
            cancelButton.setOnClickListener(new DocumentCancelClickListener(this));
        }
    }

    private int detectMimeCode(List<AttachmentInfo> attach) {
        int attachmentCount = attach.size();
        // An empty list gives 4, which lies outside the 0–3 categories that bindMimeIcon maps.
        int mimetype = 4;
        if (attachmentCount > 0) {
            AttachmentInfo attachment = attach.get(0);
            // A removed first entry is skipped only when a second one exists. [removed a.jpg,
            // b.mp3] uses b.mp3, while a lone removed a.jpg is still used.
            if (attachment.isRemoved() && attachmentCount > 1) {
                attachment = attach.get(1);
            }

            mimetype = FileTypeUtils.getCategoryForFileName(attachment.getName());
        }
        return mimetype;
    }

    /**
     * Associates functionality at menu buttons
     */
    private void bindButtons() {
        saveButton.setOnClickListener(new DocumentSaveOrInsertClickListener(this));
        cancelButton.setOnClickListener(new DocumentCancelResultListener(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = super.onPrepareOptionsMenu(menu);

        // Add and take-picture are offered only while the adapter is missing or empty, so the
        // options menu offers them only for the first attachment.
        if (attachmentAdapter == null || attachmentAdapter.isEmpty()) {
            menu.findItem(R.id.addMenuOption).setVisible(true);
            menu.findItem(R.id.takePicture).setVisible(true);
        } else {
            menu.findItem(R.id.addMenuOption).setVisible(false);
            menu.findItem(R.id.takePicture).setVisible(false);
        }

        return result;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Mirrors the options menu: the context item with id 105 is dropped once any attachment is
        // listed.
        if (attachmentAdapter != null && !attachmentAdapter.isEmpty()) {
            menu.removeItem(105);
        }
    }

    /**
     * Fill title if there is no title yet and there is a attachment in the
     * list.
     */
    private void fillTitleFromAttachment() {
        if (TextUtils.isEmpty(titleEdit.getText()) && attachments != null
                && attachments.size() > 0) {
            AttachmentInfo attachment = (AttachmentInfo) attachments.get(0);
            // The title is the file name up to its last dot. "report.pdf" gives "report",
            // "a.tar.gz" gives "a.tar", a name with no dot is kept whole, and ".hidden" gives an
            // empty title.
            int dotIndex = attachment.getName().lastIndexOf('.');
            if (dotIndex == -1) {
                dotIndex = attachment.getName().length();
            }
            titleEdit.setText(attachment.getName().substring(0, dotIndex));
        }
    }
}
