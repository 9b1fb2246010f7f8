/*
 * Provides the screen for creating or editing a website login record, with URL, title, user,
 * password and notes fields in the first of three tabs and attachments and notes in the other two.
 * setupLayout builds every view, wires the listeners and then picks one of three start modes from
 * the intent action. ACTION_EDIT loads an InternetRecord, ACTION_INSERT prefills the user name,
 * and any other action targets the root folder and takes a shared URL. Before a configuration
 * change rebuilds the layout, field values are copied into savedState and then written back.
 * openLink copies the password to the clipboard and opens the URL in another app.
 */
package com.renrolia.passmanager.android.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.ToggleButton;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.signature.R;

import java.util.Timer;

import unnamed.ClipboardClearTask;
import unnamed.DaoFactory;
import unnamed.DomainName;
import unnamed.InternetFillClickListener;
import unnamed.InternetCancelResultListener;
import unnamed.InternetCancelClickListener;
import unnamed.InternetGeneratePasswordClickListener;
import unnamed.InternetSaveClickListener;
import unnamed.InternetSaveOrInsertClickListener;
import unnamed.InternetShowClickListener;
import unnamed.InternetRecord;
import unnamed.UrlTextWatcher;

/**
 * It allows to the user insert or edit a new Internet Account record
 * 
 */

public class RecordInternetActivity extends RecordBaseActivity {
	private EditText urlField;
	private EditText titleField;
	private EditText userField;
	private EditText passwordField;
	private EditText notesField;
	private Button goButton;
	private ImageButton passGenButton;
	private ToggleButton showPassToggle;
	/**
	 * Set from the ID_PARENT_FOLDER extra in setupTabs, or -1 when the extra is absent;
	 * initFromFolder replaces it with the root folder's id.
	 */
	private long parentFolderId;

	AlertDialog alertDialog;

	/**
	 * The order matters. saveRecordState copies the current field values into savedState while the
	 * old views still exist. setupLayout then replaces every view, and restoreRecordState writes the
	 * values back into the new views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		saveRecordState();
		setupLayout();
		restoreRecordState();
	}

	/**
	 * Restores the fields from savedState, using the keys written by saveRecordState. The
	 * "recordbase.showPass" entry must be a Boolean; if it is missing, unboxing null throws.
	 */
	@Override
	protected void restoreRecordState() {
		super.restoreRecordState();
		showPassToggle.setChecked((Boolean) savedState
				.get("recordbase.showPass"));
		titleField.setText((String) savedState.get("recordbase.title"));
		urlField.setText((String) savedState.get("recordinternet.url"));
		userField.setText((String) savedState.get("recordinternet.user"));
		passwordField.setText((String) savedState.get("recordinternet.pass"));
		notesField.setText((String) savedState.get("recordbase.note"));

		// Runs after both the toggle and the password text are restored, so the password's
		// visibility follows the restored checked state.
		togglePasswordVisibility(showPassToggle, passwordField);
	}

	/**
	 * Stores each text field as a String and the toggle as a Boolean, which restoreRecordState
	 * casts back. Keys with the recordbase prefix are the same ones the mail and note screens use;
	 * the recordinternet keys belong only to this screen.
	 */
	@Override
	protected void saveRecordState() {
		super.saveRecordState();
		savedState.put("recordbase.showPass", showPassToggle.isChecked());
		savedState.put("recordbase.title", titleField.getText().toString());
		savedState.put("recordinternet.url", urlField.getText().toString());
		savedState.put("recordinternet.user", userField.getText().toString());
		savedState.put("recordinternet.pass", passwordField.getText()
				.toString());
		savedState.put("recordbase.note", notesField.getText().toString());
	}

	/**
	 * Replaces the whole content view, so every field reference is reassigned each time this runs.
	 * setupTabs must come first, because bindFieldListeners dereferences the buttons and URL field
	 * it looks up. This also runs on a configuration change, so edit mode reloads the record from
	 * the intent, and restoreRecordState then overwrites those values with the saved text.
	 */
	private void setupLayout() {
		setContentView(R.layout.record_base);

		bindProgressViews();

		setupTabs();

		bindAttachmentsLayout();
		bindFieldListeners();

		initAttachmentViews();
		bindListeners();

		// The launching intent must carry an action, since getAction() is dereferenced. Any action
		// other than edit or insert falls to initFromFolder. One example is the ACTION_SEND that
		// RecordInternetBrowserActivity forwards.
		if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
			loadRecordForEdit();
			refreshAttachments();
		} else if (getIntent().getAction().equals(Intent.ACTION_INSERT)) {
			initForInsert();
		} else {
			initFromFolder();
		}
	}

	/**
	 * The generator and toggle listeners were built with this activity; clearing them removes the
	 * buttons' references to it, and a dialog still on screen is dismissed.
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
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@Override
	protected void initContent(final Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setupLayout();
	}

	/**
	 * This and the other static accessors below give other classes a given instance's private
	 * views and values. Each view is the one assigned by the most recent setupTabs.
	 */
	public static ToggleButton getShowPassToggle(
			RecordInternetActivity activity) {
		return activity.showPassToggle;
	}

	@SuppressWarnings("deprecation")
	public static void openLink(RecordInternetActivity activity, String url,
			String pass) {
		activity.openLink(url, pass);
	}

	// Copies the password to the clipboard and opens the URL
	@SuppressWarnings("deprecation")
	private void openLink(String url, String pass) {
		// The android.text ClipboardManager used here is deprecated, which is why both openLink
		// methods suppress deprecation warnings.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		clipboard.setText(pass);
		// The password is removed from the clipboard after 60 seconds.
		new Timer().schedule(new ClipboardClearTask(clipboard), 60 * 1000);

		// The clearing task is scheduled before either start attempt, so it runs even if no
		// activity opens the link.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			// No handler for the URL as given: retry with an http scheme
			i.setData(Uri.parse("http://" + url));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException E) {
				// No activity can open the URL
			}
		}
	}

	public static EditText getPasswordField(RecordInternetActivity activity) {
		return activity.passwordField;
	}

	public static EditText getUrlField(RecordInternetActivity activity) {
		return activity.urlField;
	}

	public static Button getGoButton(RecordInternetActivity activity) {
		return activity.goButton;
	}

	public static void autoFillTitleFromUrl(RecordInternetActivity activity) {
		activity.autoFillTitleFromUrl();
	}

	public static EditText getTitleField(RecordInternetActivity activity) {
		return activity.titleField;
	}

	public static long getParentFolderId(RecordInternetActivity activity) {
		return activity.parentFolderId;
	}

	public static EditText getUserField(RecordInternetActivity activity) {
		return activity.userField;
	}

	public static EditText getNotesField(RecordInternetActivity activity) {
		return activity.notesField;
	}

	/**
	 * Content ids and labels are paired by index, so both arrays must keep the same length and
	 * order; the tab tags become "0", "1" and "2", and tab 0 is selected. The info layout is
	 * inflated into the info tab before the lookups below, because the fields and buttons live in
	 * that layout.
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
		inflater.inflate(R.layout.record_internet_info,
				(LinearLayout) findViewById(R.id.infoTab));
		findViewById(R.id.mainLayout).setBackgroundResource(
				R.drawable.record_mail);

		titleField = (EditText) findViewById(R.id.title);
		urlField = (EditText) findViewById(R.id.url);
		userField = (EditText) findViewById(R.id.user);
		passwordField = (EditText) findViewById(R.id.pass);
		notesField = (EditText) findViewById(R.id.notes);

		goButton = (Button) findViewById(R.id.go);
		passGenButton = (ImageButton) findViewById(R.id.btPassGen);
		showPassToggle = (ToggleButton) findViewById(R.id.btShowHidePass);
		parentFolderId = getIntent().getLongExtra(
				"ID_PARENT_FOLDER", -1);
	}

	private void bindFieldListeners() {
		passGenButton
				.setOnClickListener(new InternetGeneratePasswordClickListener(
						this));
		showPassToggle.setOnClickListener(new InternetShowClickListener(this));
		goButton.setOnClickListener(new InternetFillClickListener(this));
		// This sets only the initial state, disabled when the URL is empty. Later edits to the URL
		// reach the UrlTextWatcher added next.
		goButton.setEnabled(!TextUtils.isEmpty(urlField.getText()));
		urlField.addTextChangedListener(new UrlTextWatcher(this));
	}

	/**
	 * Requires an InternetRecord in "RECORD_SELECTED". Save is bound to update that same record.
	 */
	private void loadRecordForEdit() {
		// This repeats the caller's check, so the method does nothing when called in any other
		// mode. Name, URL, user, password and notes are copied straight from the record.
		if (getIntent().getAction().equals(Intent.ACTION_EDIT)) {
			final InternetRecord bookRecord = (InternetRecord) getIntent()
					.getSerializableExtra("RECORD_SELECTED");
			titleField.setText(bookRecord.getName());
			urlField.setText(bookRecord.getUrl());
			userField.setText(bookRecord.getUser());
			passwordField.setText(bookRecord.getPassword());
			notesField.setText(bookRecord.getNotes());			
			saveButton
					.setOnClickListener(new InternetSaveClickListener(this,
							bookRecord));
			cancelButton.setOnClickListener(new InternetCancelClickListener(
					this));
		}
	}

	private void initForInsert() {
		// Only the user field is prefilled, from PMApp.getUserName(). Save gets the insert-capable
		// listener, and cancel gets a result-based listener that differs from edit mode's.
		userField.setText(PMApp.getUserName());
		saveButton.setOnClickListener(new InternetSaveOrInsertClickListener(
				this));
		cancelButton.setOnClickListener(new InternetCancelResultListener(this));
	}

	/**
	 * Fills the title only when it is empty and the URL is not, so a title the user has typed is
	 * never overwritten. The value is the host that DomainName.extractHost takes from the URL
	 * text.
	 */
	private void autoFillTitleFromUrl() {
		if (TextUtils.isEmpty(titleField.getText())) {
			if (!TextUtils.isEmpty(urlField.getText())) {
				titleField.setText(DomainName.extractHost(urlField.getText()
						.toString()));
			}
		}
	}

	/**
	 * Uses the EXTRA_TEXT string of a share intent as the URL. A null bundle or a missing extra
	 * leaves the field unchanged.
	 */
	private void readSharedText(Bundle extras) {
		if (extras != null) {
			String url = extras.getString(Intent.EXTRA_TEXT);
			if (url != null) {
				urlField.setText(url);
			}
		}
	}

	/**
	 * Only request code 1 is handled. With RESULT_OK and extras present, the PASSWORD extra
	 * replaces the password field; other codes and unsuccessful results change nothing.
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

	/**
	 * Ignores the ID_PARENT_FOLDER extra and targets the root folder from FolderDAO. The shared
	 * URL must be set before autoFillTitleFromUrl reads it, and initForInsert then sets the user
	 * and the insert listeners.
	 */
	private void initFromFolder() {
		parentFolderId = DaoFactory
				.createImplementation(FolderDAO.class).getRootFolder().getId();
		Bundle bundle = getIntent().getExtras();
		readSharedText(bundle);
		autoFillTitleFromUrl();
		initForInsert();
	}
}
