/*
 * Provides the screen for creating or editing a mail account record, with title, user, password,
 * SMTP, POP, IMAP and notes fields in the same three-tab layout as the other record screens.
 * setupLayout builds the views and field listeners, then either loads a MailRecord for ACTION_EDIT
 * or prefills the user for ACTION_INSERT. Any other action leaves the fields empty, and save and
 * cancel then get no listeners here. Field values pass through savedState across a configuration
 * change, and static accessors expose the fields and parent folder id to other classes.
 */
package com.renrolia.passmanager.android.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

import unnamed.MailRecord;
import unnamed.MailGeneratePasswordClickListener;
import unnamed.MailShowClickListener;
import unnamed.MailSaveClickListener;
import unnamed.MailCancelClickListener;
import unnamed.MailInsertClickListener;

/**
 * It allows to the user insert or edit a new Mail Account record
 * 
 */

public class RecordMailActivity extends RecordBaseActivity {
	private EditText titleField;
	private EditText userField;
	private EditText smtpField;
	private EditText popField;
	private EditText imapField;
	private EditText passwordField;
	private EditText notesField;
	private ImageButton passGenButton;
	private ToggleButton showPassToggle;
	private long parentFolderId;

	/**
	 * State must be captured before setupLayout replaces the views, and it is written back only
	 * after the new views exist.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		saveRecordState();
		setupLayout();
		restoreRecordState();
	}

	/**
	 * Reads the same keys that saveRecordState writes. "recordbase.showPass" must be a Boolean,
	 * because a missing entry throws on unboxing.
	 */
	@Override
	protected void restoreRecordState() {
		super.restoreRecordState();
		showPassToggle.setChecked((Boolean) savedState
				.get("recordbase.showPass"));
		titleField.setText((String) savedState.get("recordbase.title"));
		popField.setText((String) savedState.get("recordmail.pop"));
		smtpField.setText((String) savedState.get("recordmail.smtp"));
		imapField.setText((String) savedState.get("recordmail.imap"));
		userField.setText((String) savedState.get("recordmail.user"));
		passwordField.setText((String) savedState.get("recordmail.pass"));
		notesField.setText((String) savedState.get("recordbase.note"));

		togglePasswordVisibility(showPassToggle, passwordField);
	}

	/**
	 * Mail-specific keys use the recordmail prefix, and the recordbase keys match those the other
	 * record screens read. The toggle is stored as a Boolean to match the cast in
	 * restoreRecordState.
	 */
	@Override
	protected void saveRecordState() {
		super.saveRecordState();
		savedState.put("recordbase.showPass", showPassToggle.isChecked());
		savedState.put("recordbase.title", titleField.getText().toString());
		savedState.put("recordmail.pop", popField.getText().toString());
		savedState.put("recordmail.smtp", smtpField.getText().toString());
		savedState.put("recordmail.imap", imapField.getText().toString());
		savedState.put("recordmail.user", userField.getText().toString());
		savedState.put("recordmail.pass", passwordField.getText().toString());
		savedState.put("recordbase.note", notesField.getText().toString());
	}

	/**
	 * setupTabs must run before bindFieldListeners, which uses the two buttons it finds. Because
	 * this also runs on a configuration change, edit mode reloads the record from the intent, and
	 * restoreRecordState then overwrites it with the saved text.
	 */
	private void setupLayout() {
		setContentView(R.layout.record_base);

		bindProgressViews();

		setupTabs();

		bindAttachmentsLayout();
		bindFieldListeners();

		initAttachmentViews();
		bindListeners();

		// The launching intent must carry an action, since getAction() is dereferenced; only
		// insert and edit are handled.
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
	 * Clears the two listeners that were built with this activity. Unlike the Internet screen,
	 * this one has no dialog field to dismiss.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (passGenButton != null) {
			passGenButton.setOnClickListener(null);
		}
		if (showPassToggle != null) {
			showPassToggle.setOnClickListener(null);
		}
	}

	public static ToggleButton getShowPassToggle(RecordMailActivity activity) {
		return activity.showPassToggle;
	}

	public static EditText getPasswordField(RecordMailActivity activity) {
		return activity.passwordField;
	}

	public static EditText getTitleField(RecordMailActivity activity) {
		return activity.titleField;
	}

	public static EditText getUserField(RecordMailActivity activity) {
		return activity.userField;
	}

	public static EditText getSmtpField(RecordMailActivity activity) {
		return activity.smtpField;
	}

	public static EditText getPopField(RecordMailActivity activity) {
		return activity.popField;
	}

	public static EditText getImapField(RecordMailActivity activity) {
		return activity.imapField;
	}

	public static EditText getNotesField(RecordMailActivity activity) {
		return activity.notesField;
	}

	public static long getParentFolderId(RecordMailActivity activity) {
		return activity.parentFolderId;
	}

	/**
	 * Content ids and labels are paired by index, giving tags "0" to "2" with the info tab
	 * selected. The record_mail_info layout is inflated into the info tab before the lookups
	 * below, because the fields and buttons live in that layout.
	 */
	private void setupTabs() {
		final int[] tabContentIds = { R.id.infoTab, R.id.attachamentTab,
				R.id.notesTab };
		final String[] tabLabels = {
				getResources().getString(R.string.infoTab),
				getResources().getString(R.string.attachmentsTab),
				getResources().getString(R.string.notesTab) };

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
		inflater.inflate(R.layout.record_mail_info,
				(LinearLayout) findViewById(R.id.infoTab));
		findViewById(R.id.mainLayout).setBackgroundResource(
				R.drawable.record_mail);

		titleField = (EditText) findViewById(R.id.title);
		userField = (EditText) findViewById(R.id.user);
		passwordField = (EditText) findViewById(R.id.pass);
		smtpField = (EditText) findViewById(R.id.smtp);
		popField = (EditText) findViewById(R.id.pop);
		imapField = (EditText) findViewById(R.id.imap);
		notesField = (EditText) findViewById(R.id.notes);

		passGenButton = (ImageButton) findViewById(R.id.btPassGen);
		showPassToggle = (ToggleButton) findViewById(R.id.btShowHidePass);
		// -1 when no ID_PARENT_FOLDER extra is present; nothing in this class replaces it.
		parentFolderId = getIntent().getLongExtra(
				"ID_PARENT_FOLDER", -1);
	}

	private void bindFieldListeners() {
		passGenButton
				.setOnClickListener(new MailGeneratePasswordClickListener(this));
		showPassToggle.setOnClickListener(new MailShowClickListener(this));
	}

	/**
	 * Requires a MailRecord in "RECORD_SELECTED". Save is bound to that same record.
	 */
	private void loadRecordForEdit() {
		// This repeats the caller's check, so calling it in insert mode does nothing. All six
		// record values and the notes are copied straight into their fields.
		if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
			final MailRecord bookRecord = (MailRecord) getIntent()
					.getSerializableExtra("RECORD_SELECTED");
			titleField.setText(bookRecord.getName());
			userField.setText(bookRecord.getUser());
			passwordField.setText(bookRecord.getPassword());
			smtpField.setText(bookRecord.getSmtp());
			popField.setText(bookRecord.getPop());
			imapField.setText(bookRecord.getImap());
			notesField.setText(bookRecord.getNotes());
			saveButton
					.setOnClickListener(new MailSaveClickListener(this,
							bookRecord));
			cancelButton.setOnClickListener(new MailCancelClickListener(this));
		}
	}

	/**
	 * Edit and insert share MailCancelClickListener, and only the save listener differs. The
	 * insert listener is built without a record, while the edit one is given the loaded
	 * MailRecord.
	 */
	private void initForInsert() {
		userField.setText(PMApp.getUserName());
		saveButton.setOnClickListener(new MailInsertClickListener(this));
		cancelButton.setOnClickListener(new MailCancelClickListener(this));
	}

	/**
	 * Only request code 1 is handled. With RESULT_OK and extras present, the PASSWORD extra
	 * replaces the password field; other codes and unsuccessful results leave it as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && intent.getExtras() != null) {
				String password = intent.getExtras().getString(
						"PASSWORD");
				passwordField.setText(password);
			}
			break;
		default:
			break;
		}
	}
}
