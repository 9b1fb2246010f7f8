package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.signature.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AttachmentFiles;
import unnamed.AttachmentInfo;
import unnamed.AttachmentItemClickListener;
import unnamed.DialogCancelListener;
import unnamed.DeleteMissingAttachmentsListener;
import unnamed.FileTypeUtils;
import unnamed.ItemSelectionListener;
import unnamed.ListEntry;
import unnamed.ListItemAdapter;
import unnamed.LogManager;
import unnamed.Record;
import unnamed.RecordBaseCancelListener;
import unnamed.RecordBaseConfirmListener;
import unnamed.RecordBaseDeleteListener;
import unnamed.RecordBaseDismissListener;
import unnamed.RecordBaseEmptyLongClickListener;
import unnamed.RecordBaseItemLongClickListener;
import unnamed.RecordBaseRetryListener;
import unnamed.RecordManager;
import unnamed.SaveRecordTask;
import unnamed.TabChangeListener;

/**
 * Base Activity for records. It contains the logic for manipulating the
 * attachments of a record.
 */
public class RecordBaseActivity extends PMBaseActivity {

	/**
	 * Static, so every instance of this activity shares one map. It is recreated by
	 * saveRecordState when null and set to null in onDestroy.
	 */
	protected static HashMap savedState = null;

	protected ListItemAdapter attachmentAdapter;

	public List attachments;

	protected TextView noAttachmentsText;

	/**
	 * The selected attachment in the attachments container, or the attachment
	 * in the dialog.
	 */
	public AttachmentInfo selectedAttachment;

	public LinearLayout attachmentsLayout;

	public ListView attachmentList;

	/** The tab container of this Activity. */
	public TabHost tabHost;

	/**
	 * Listener for tab changes.
	 */
	TabHost.OnTabChangeListener tabChangeListener = new TabChangeListener(this);

	public LayoutInflater inflater;

	/**
	 * The URI to save the full sized picture taken by the user in the camera.
	 */
	private Uri photoUri;

	/**
	 * Set when the file of an attachment is missing from storage.
	 */
	protected boolean warningAttachments = false;
	public RelativeLayout progressLayout;
	public TextView processTypeText, encryptionAdvanceText;
	public ProgressBar progressBar;
	public Button saveButton, cancelButton;
	public boolean encryptInProgress = false;
	public SaveRecordTask controller;
	public RecordManager recordManager;

	/**
	 * The index is a position among the visible attachments, matching the rows built by
	 * refreshAttachments.
	 */
	public static AttachmentInfo getVisibleAttachment(RecordBaseActivity recordBaseActivity, int index) {
		return recordBaseActivity.getVisibleAttachment(index);
	}

	/**
	 * Static entry point so the listener classes can reach the private startAttachmentAction.
	 */
	public static void startAttachmentAction(RecordBaseActivity recordBaseActivity, int attachmentAction,
			AttachmentInfo attachment) {
		recordBaseActivity.startAttachmentAction(attachmentAction, attachment);
	}

	protected void bindProgressViews() {
		progressLayout = (RelativeLayout) findViewById(R.id.progress);
		processTypeText = (TextView) findViewById(R.id.processType);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		encryptionAdvanceText = (TextView) findViewById(R.id.encryptionAdvance);
		saveButton = (Button) findViewById(R.id.saveRecordBt);
		cancelButton = (Button) findViewById(R.id.cancelRecordBt);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		savedState = new HashMap();
		controller = new SaveRecordTask(this);
		recordManager = new RecordManager(controller);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners are detached so the views no longer point back to this activity after
		// destruction.
		if (attachmentList != null) {
			attachmentList.setOnItemClickListener(null);
			attachmentList.setOnItemSelectedListener(null);
			attachmentList.setOnItemLongClickListener(null);
		}
		if (attachmentsLayout != null) {
			attachmentsLayout.setOnLongClickListener(null);
		}
		if (tabHost != null) {
			tabHost.setOnTabChangedListener(null);
		}
		// Clears the shared static state and deletes decrypted copies, so nothing decrypted
		// outlives this screen.
		savedState = null;
		BCApp.deleteDecryptedFiles();
		if (saveButton != null) {
			saveButton.setOnClickListener(null);
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(null);
		}
		recordManager = null;
	}

	protected void restoreRecordState() {
		int tab;
		// Every key read here must have been stored by saveRecordState first, because unboxing a
		// missing Integer or Boolean throws a NullPointerException.
		tab = ((Integer) savedState.get("recordbase.currentTab")).intValue();
		tabHost.setCurrentTab(tab);
		AttachmentInfo attachsFromBundle[] = (AttachmentInfo[]) (AttachmentInfo[]) savedState
				.get("recordbase.attachsArray");
		if (attachsFromBundle != null) {
			this.attachments = new ArrayList();
			for (AttachmentInfo att : attachsFromBundle) {
				this.attachments.add(att);
			}
			refreshAttachments();
		}
		warningAttachments = ((Boolean) savedState.get("recordbase.warningAttachments")).booleanValue();
		encryptInProgress = ((Boolean) savedState.get("recordbase.encryptInProgress")).booleanValue();
		// During encryption the buttons are disabled and the attachments context menu is detached,
		// so the record cannot be changed or left mid-save.
		if (encryptInProgress) {
			progressLayout.setVisibility(RelativeLayout.VISIBLE);
			progressBar.setProgress(((Integer) savedState.get("recordbase.encryptProgress")).intValue());
			encryptionAdvanceText.setText((String) savedState.get("recordbase.encryptText"));
			saveButton.setEnabled(false);
			cancelButton.setEnabled(false);
			unregisterForContextMenu(attachmentsLayout);
		} else {
			registerForContextMenu(attachmentsLayout);
		}
	}

	protected void saveRecordState() {
		int tab;
		if (savedState == null) {
			savedState = new HashMap();
		}
		if (this.attachments != null) {
			// A snapshot array is stored, so later changes to the list do not alter the saved
			// state.
			savedState.put("recordbase.attachsArray",
					this.attachments.toArray(new AttachmentInfo[this.attachments.size()]));
		}
		tab = 0;
		if (tabHost != null) {
			tab = tabHost.getCurrentTab();
		}
		savedState.put("recordbase.currentTab", Integer.valueOf(tab));
		savedState.put("recordbase.warningAttachments", Boolean.valueOf(warningAttachments));
		savedState.put("recordbase.encryptInProgress", Boolean.valueOf(encryptInProgress));
		// progressBar and encryptionAdvanceText must already be bound by bindProgressViews, or
		// this throws.
		savedState.put("recordbase.encryptProgress", Integer.valueOf(progressBar.getProgress()));
		savedState.put("recordbase.encryptText", encryptionAdvanceText.getText().toString());
	}

	/**
	 * Gets the icon for the file type of an attachment.
	 * 
	 * @param type
	 *            The attachment whose file name determines the type.
	 * 
	 * @return The resource identifier of the icon for the passed attachment.
	 */
	public static int getMimeIcon(AttachmentInfo type) {

		// Categories other than 0 to 3 keep the generic document icon.
		int icon = R.drawable.record_document;

		switch (FileTypeUtils.getCategoryForFileName(type.getName())) {
		case 0:
			icon = R.drawable.mimetype_image;
			break;
		case 1:
			icon = R.drawable.mimetype_audio;
			break;
		case 2:
			icon = R.drawable.mimetype_video;
			break;
		case 3:
			icon = R.drawable.mimetype_text;
			break;
		default:
			break;
		}
		return icon;
	}

	/**
	 * Selects an attachment.
	 * 
	 * @param att
	 * @return True if the attachment is not null
	 */
	public boolean selectAttachment(AttachmentInfo att) {
		selectedAttachment = att;
		return att != null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Request 100 comes from action 1 in startAttachmentAction, and the picked attachment
			// arrives as the "ATTACHMENT" extra.
			if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
				onAttachmentPicked(data);
			}
			break;
		case 101:
			// Request 101 comes from takePicture. The photo is only added if the URI set there is
			// still present.
			if (resultCode == Activity.RESULT_OK && photoUri != null) {
				addCapturedPhoto();
			}
			break;
		}
	}

	/**
	 * Collects the pending attachments.
	 * 
	 * @param atts
	 * @return All pending items from <code>atts</code>.
	 */
	public List filterExisting(List atts) {
		// Entries removed through deleteAttachment are also pending, so they are included here.
		List exportable = new ArrayList();
		for (Iterator i = atts.iterator(); i.hasNext();) {
			AttachmentInfo attach = (AttachmentInfo) i.next();
			if (attach.isPending()) {
				exportable.add(attach);
			}
		}
		return exportable;
	}

	public void deleteMediaEntries(List atts) {
		for (Iterator i = atts.iterator(); i.hasNext();) {
			AttachmentInfo attach = (AttachmentInfo) i.next();
			// Only encrypted attachments with a description are looked up. Captured photos store
			// their file path as description, so their media store rows in the image, audio and
			// video tables are targeted.
			if (attach.isDeleteSource() && attach.getSourcePath() != null) {
				deleteMediaRow(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", "_data", attach.getSourcePath());
				deleteMediaRow(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id", "_data", attach.getSourcePath());
				deleteMediaRow(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", "_data", attach.getSourcePath());
			}
		}
	}

	/**
	 * Matches any row whose filter column contains the value as a substring, ignoring case; for
	 * value "/sdcard/a.jpg" the argument is "%/SDCARD/A.JPG%". Only the first row in order of the
	 * field column is deleted, through the content URI with "/" and the row id appended.
	 */
	private void deleteMediaRow(Uri uri, String field, String filter, String value) {
		Cursor query = getContentResolver().query(uri,
				new String[] { field },
				"UPPER(" + filter + ") LIKE ?",
				new String[] { "%" + value.toUpperCase() + "%" },
				"" + field + "");
		if ((query.getCount() > 0)) {
			query.moveToNext();
			Long id = query.getLong(query.getColumnIndex(field));
			getContentResolver().delete(Uri.parse(uri.toString() + "/" + id), null, null);
		}
		query.close();
	}

	protected void onAttachmentPicked(Intent data) {
		// The empty-list text is hidden before adding, because addAttachment may refresh nothing
		// when it refuses a duplicate.
		if (noAttachmentsText.getVisibility() != View.GONE) {
			noAttachmentsText.setVisibility(View.GONE);
		}
		addAttachment((AttachmentInfo) data.getSerializableExtra("ATTACHMENT"));
	}

	private void addCapturedPhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			AttachmentInfo ai = new AttachmentInfo();
			ai.setName(photoUri.getLastPathSegment());
			ai.setPath(photoUri.getPath());
			ai.setSourcePath(photoUri.getPath());
			ai.setStoredPrivately(false);
			ai.setDeleteSource(true);
			ai.setAttachmentFile(AttachmentFiles.resolveAttachmentFile(this,
					ai.getPath(),
					String.valueOf(ai.getRecordId()),
					ai.getName(), ai.isStoredPrivately()));
			addAttachment(ai);
		}
	}

	/**
	 * A match is by name ignoring case, also against the stored name plus ".bsf", so picking
	 * "notes.txt" matches an existing "NOTES.TXT.bsf". A removed entry that is also pending is left
	 * alone and the new one is appended. A removed entry that is not pending is restored instead of
	 * adding a copy. A visible match is a duplicate and is refused with a toast.
	 */
	private void addAttachment(AttachmentInfo aic) {
		boolean exists = false;
		boolean selected = false;
		for (Iterator i = attachments.iterator(); i.hasNext();) {
			AttachmentInfo att = (AttachmentInfo) i.next();
			if (aic.getName().equalsIgnoreCase(att.getName())
					|| (aic.getName() + ".bsf")
							.equalsIgnoreCase(att.getName())) {
				if (att.isRemoved() && att.isPending()) {
					// the new attachment is added next to the removed one
				} else if (att.isRemoved()) {
					att.setRemoved(false);
					selected = true;
				} else {
					exists = true;
				}
				break;
			}
		}
		if (!exists) {
			if (!selected) {
				aic.setPending(true);
				attachments.add(aic);
			}
			refreshAttachments();
		} else {
			LogManager.getLogger().debug("Acme",
					"The attachment already exits, filename: " + aic.getName());
			Toast
					.makeText(this, getResources()
							.getString(R.string.msgRecordAlreadyHasAttachment), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PMApp.hasValidCredentials()) {
			if (hasMissingFiles()) {
				refreshAttachments();
			}
			if (encryptInProgress) {
				progressLayout.setVisibility(RelativeLayout.VISIBLE);
			}
		}
	}

	/**
	 * Only visible attachments are checked, and the check has the side effect of setting
	 * warningAttachments for a file that no longer exists.
	 */
	private boolean hasMissingFiles() {
		if (attachments == null || attachments.isEmpty()) {
			return false;
		} else {
			for (Iterator i = attachments.iterator(); i.hasNext();) {
				AttachmentInfo a = (AttachmentInfo) i.next();
				if (!a.isRemoved() && checkAttachmentFile(a, false)) {
					return true;
				}
			}
			return false;
		}
	}

	public void refreshAttachments() {
		boolean noAttachments = true;
		attachmentAdapter = new ListItemAdapter(this, 20);

		if (attachments != null && !attachments.isEmpty()) {
			noAttachments = true;

			for (Iterator i = attachments.iterator(); i.hasNext();) {
				AttachmentInfo a = (AttachmentInfo) i.next();
				// A removed attachment stays in the list but is
				// never shown, and visible row positions count only the others.
				if (!a.isRemoved()) {
					if (!checkAttachmentFile(a, false)) {
						attachmentAdapter.addItem(new ListEntry(a.getName(), getResources().getDrawable(
								getMimeIcon(a)), false, false));
					} else {
						attachmentAdapter.addItem(new ListEntry(a.getName(), getResources().getDrawable(
								getMimeIcon(a)), false, false, getResources()
								.getDrawable(R.drawable.warning)));
					}
					noAttachments = false;
				}
			}

			attachmentList.setAdapter(attachmentAdapter);
		}
		noAttachmentsText.setVisibility((noAttachments) ? View.VISIBLE : View.GONE);
		// Rebuilding the adapter drops any selection, so callers must select again before acting
		// on selectedAttachment.
		selectedAttachment = null;
	}

	protected void loadAttachmentsFromIntent() {
		attachments = new ArrayList();
		// Every field of the record is cast to AttachmentInfo, so any other field type throws
		// ClassCastException. The list is non-null afterwards even without a record.
		Record rec = (Record) getIntent().getSerializableExtra(
				"RECORD_SELECTED");
		if (rec != null) {
			List fields = rec.getAttachments();
			if (fields != null && !fields.isEmpty()) {
				for (Iterator i = fields.iterator(); i.hasNext();) {
					attachments.add((AttachmentInfo) i.next());
				}
			}
		}
	}

	private AttachmentInfo getVisibleAttachment(int index) {
		return (AttachmentInfo) getVisibleAttachments().get(index);
	}

	private List getVisibleAttachments() {
		List resultList = new ArrayList();
		for (Iterator i = attachments.iterator(); i.hasNext();) {
			AttachmentInfo att = (AttachmentInfo) i.next();
			if (!att.isRemoved()) {
				resultList.add(att);
			}
		}
		return resultList;
	}

	/**
	 * True when the list is null, empty, or every entry is removed; the loop stops at the first
	 * visible entry.
	 */
	private boolean hasNoVisibleAttachments() {
		if ((attachments != null)) {
			boolean empty = attachments.isEmpty();
			if (!empty) {
				empty = true;
				for (Iterator i = attachments.iterator(); i.hasNext() && empty;) {
					AttachmentInfo att = (AttachmentInfo) i.next();
					empty = !att.isRemoved() ? false : empty;
				}
			}
			return empty;
		} else {
			return true;
		}
	}

	// Binds the click, selection and long click listeners of the attachments
	protected void bindListeners() {
		attachmentList.setOnItemClickListener(new AttachmentItemClickListener(this));
		attachmentList.setOnItemSelectedListener(new ItemSelectionListener(this));
		attachmentList.setOnItemLongClickListener(new RecordBaseItemLongClickListener(this));
		attachmentsLayout.setOnLongClickListener(new RecordBaseEmptyLongClickListener(this));
	}

	/**
	 * Handles the actions of the attachments context menu.
	 * 
	 * @param item
	 *            The clicked menu item.
	 * 
	 * @return True if the method was able to handle the action, false
	 *         otherwise.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) { // handle item selection
		case 105:
			startAttachmentAction(1, null);
			break;
		case 106:
			startAttachmentAction(
					2,
					selectedAttachment);
			break;
		case 107:
			confirmDelete(selectedAttachment);
			break;
		case 108:
			showExportInfo(selectedAttachment);
			break;
		case 109:
			showExportInfo((AttachmentInfo) null);
			break;
		case 110:
			takePicture();
			break;
		default:
			res = false;
		}
		return res;
	}

	/**
	 * Checks whether the file of an attachment is missing or unreachable.
	 * 
	 * @param a
	 *            The attachment file to be checked.
	 * @param warn
	 *            Whether to display a warning when the file is not available.
	 * @return True if the file is not available.
	 */
	private boolean checkAttachmentFile(final AttachmentInfo a, boolean warn) {
		// An external attachment on unmounted storage counts as unavailable but does not set
		// warningAttachments.
		if (!a.isStoredPrivately() && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (warn) {
				LogManager.getLogger().debug("Acme", getResources().getString(R.string.sdcard_unmounted));
				Toast.makeText(RecordBaseActivity.this, R.string.sdcard_unmounted, Toast.LENGTH_LONG).show();
			}
			return true;
		} else if (!new File(a.getPath()).exists()) {
			// The flag is only ever set here, never cleared in this class, and exportAllOrWarn
			// reads it.
			warningAttachments = true; // we have an attachment 'dangling'
			if (warn) {
				Dialog attachmentDeletedDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.attachmentsTab).setMessage(R.string.attachment_deleted)
						.setPositiveButton(R.string.yes,
								new RecordBaseConfirmListener(this, a)).setNegativeButton(
								R.string.no,
								new RecordBaseDismissListener(this)).create();
				// The dialog cannot be dismissed with back, so the user must answer yes or no.
				attachmentDeletedDialog.setCancelable(false);
				attachmentDeletedDialog.show();
			}
			return true;
		}
		return false;
	}

	private void startAttachmentAction(
			int attachmentAction,
			AttachmentInfo attachmentSelected) {
		Intent attachmentActivity = new Intent(RecordBaseActivity.this, AttachmentActivity.class);
		attachmentActivity.putExtra("ACTION_ATTACHMENT", attachmentAction);
		switch (attachmentAction) {
		case 1:
			startActivityForResult(attachmentActivity, 100);
			break;
		case 2:
			// Actions 2 and 4 need mounted storage and an existing file. The check with warn set
			// may show the missing-file dialog. Action codes other than 1, 2 and 4 start nothing.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& !checkAttachmentFile(attachmentSelected, true)) {
				attachmentActivity.putExtra("ATTACHMENT", attachmentSelected);
				startActivity(attachmentActivity);
			} else {
				Toast.makeText(this, getString(R.string.sdcard_unmounted), Toast.LENGTH_LONG).show();
			}
			break;
		case 4:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& !checkAttachmentFile(attachmentSelected, true)) {
				attachmentActivity.putExtra("ATTACHMENT", attachmentSelected);
				startActivity(attachmentActivity);
			} else {
				Toast.makeText(this, getString(R.string.sdcard_unmounted), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	protected void showExportInfo(AttachmentInfo ai) {
		String msg = getResources().getString(R.string.attachment_export_path) + " " + ExportActivity.dataDirectory;
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.information)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new RecordBaseDeleteListener(this, ai)).show();
	}

	/**
	 * Displays a Dialog to confirm the deletion of an attachment.
	 * 
	 * <p>
	 * The Dialog asks the user to confirm deletion. The deletion is performed
	 * when the user clicks on 'delete'.
	 * </p>
	 * 
	 */
	protected void confirmDelete(final AttachmentInfo ai) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.msgWarningDeleteAttachmentTitle)
				.setMessage(R.string.msgWarningDeleteAttachment)
				.setPositiveButton(R.string.msgWarningOptionDelete,
						new RecordBaseRetryListener(this, ai))
				.setNegativeButton(R.string.cancel, new RecordBaseCancelListener(this)).show();
	}

	public void exportAttachment(AttachmentInfo ai) {
		LogManager.getLogger().debug("Acme", "Export attachment: " + ai.getName());
		// Removed attachments are skipped, so export runs only for visible ones.
		if (ai.isRemoved()) // The attachment has been deleted
		{ // do nothing
		} else // The attachment has not been deleted and the
		{ // export option is available to do so
			startAttachmentAction(4, ai);
		}
	}

	public void exportAllAttachments() {
		Intent attachmentActivity = new Intent(RecordBaseActivity.this, AttachmentActivity.class);
		attachmentActivity.putExtra("ACTION_ATTACHMENT", 11);
		List attsToExport = new ArrayList();
		boolean exists = false;
		for (Iterator i = attachments.iterator(); i.hasNext();) {
			AttachmentInfo att = (AttachmentInfo) i.next();
			if (!att.isRemoved()) {
				attsToExport.add(att);
				exists = true;
			}
		}
		// Nothing is started when every attachment is removed. The array goes to
		// AttachmentActivity under action 11.
		if (exists) {
			AttachmentInfo excports[] = new AttachmentInfo[attsToExport.size()];
			attsToExport.toArray(excports);
			attachmentActivity.putExtra("ATTACHMENTS", excports);
			startActivity(attachmentActivity);
		}
	}


	public void exportAllOrWarn() {
		if (warningAttachments) {
			showMissingWarning();
		} else {
			exportAllAttachments();
		}
	}

	private void showMissingWarning() {
		Dialog attachmentDeletedDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.attachmentsTab)
				.setMessage(R.string.attachments_deleted)
				.setPositiveButton(
						R.string.yes,
						new DeleteMissingAttachmentsListener(this))
				.setNegativeButton(
						R.string.no,
						new DialogCancelListener(this))
				.create();
		attachmentDeletedDialog.setCancelable(false);
		attachmentDeletedDialog.show();
	}

	/**
	 * Creates the option menu with the attachment options.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.attachment_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean res = true;
		LogManager.getLogger().debug("Acme",
				"onMenuItemSelected option selected: " + item.getItemId());
		switch (item.getItemId()) {
		case R.id.takePicture:
			takePicture();
			break;
		case R.id.addMenuOption:
			// pass null to indicate that we haven't selected any attachment
			startAttachmentAction(1, null);
			break;
		case R.id.deleteMenuOption:
			confirmDelete(selectedAttachment);
			break;
		case R.id.exportMenuOption:
			showExportInfo(selectedAttachment);
			break;
		case R.id.exportMenuOptionAll:
			showExportInfo((AttachmentInfo) null);
			break;
		case R.id.viewMenuOption:
			startAttachmentAction(2, selectedAttachment);
			break;
		default:
			res = super.onMenuItemSelected(featureId, item);
			break;
		}
		return res;
	}

	private void takePicture() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			new File(Environment.getExternalStorageDirectory().getPath() + "/data/com.acme/").mkdirs();
			// The file name is the capture time down to the second, with "hh" giving the hour on a
			// 12-hour clock.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_hhmmss");
			String photoFileName = new String(dateFormat.format(new Date()));
			// Kept in a field because the camera result carries no path; onActivityResult reads it
			// for request 101.
			photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/data/com.acme/",
					photoFileName + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 101);
		} else {
			Toast.makeText(this, getString(R.string.sdcard_unmounted), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Internal attachments are refused with the same toast as unmounted storage. The name match
	 * here is case-sensitive and stops at the first entry.
	 */
	public void deleteAttachment(AttachmentInfo att) {
		LogManager.getLogger().debug("Acme", "Delete attachment: " + att.getName());
		if (att.isStoredPrivately() || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.sdcard_unmounted), Toast.LENGTH_LONG).show();
		} else {
			for (Iterator i = attachments.iterator(); i.hasNext();) {
				AttachmentInfo fileInfo = (AttachmentInfo) i.next();
				if (fileInfo.getName().equals(att.getName())) {
					// Marking the entry as pending as well as removed makes a later addAttachment
					// of the same name append a new entry instead of restoring this one.
					fileInfo.setPending(true);
					fileInfo.setRemoved(true);
					break;
				}
			}
			refreshAttachments();
		}
	}

	public boolean hasExportable(List atts) {
		boolean res = false;
		for (Iterator i = atts.iterator(); !res && i.hasNext();) {
			AttachmentInfo att = (AttachmentInfo) i.next();
			// Counts only pending entries that are not removed, and stops at the first one found.
			res = (att.isPending() && !att.isRemoved()) ? true : res;
		}
		return res;
	}

	@Override
	public void onCreateContextMenu(
			ContextMenu menu,
			View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getResources().getString(R.string.contextMenu));
		menu.add(0, 105, 0, R.string.add_attachment); // Action
		menu.add(0, 110, 1, R.string.picture); // Action
		if (selectedAttachment != null) {
			menu.add(0, 107, 1, R.string.delete); // Action
			menu.add(0, 106, 0, R.string.view); // Option
			// check attachment's size
			if ((selectedAttachment.getRecordId() != 0)) {
				menu.add(0, 108, 2, R.string.export_attachment); // Action
				menu.add(0, 109, 3, R.string.export_attachment_all); // Action
			}
		} else if (!hasNoVisibleAttachments()) {
			// This loop also covers removed entries. The export-all item is added once, for the
			// first entry with a nonzero record id that is not pending.
			for (Iterator i = attachments.iterator(); i.hasNext();) { // iterate
				AttachmentInfo att = (AttachmentInfo) i.next();
				if (att.getRecordId() == 0 || att.isPending()) {
					continue;
				} else {
					menu.add(
							0,
							109,
							3, R.string.export_attachment_all); // Action
					break;
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		LogManager.getLogger().debug("Acme", "onPrepareOptionsMenu RecordBaseActivity");
		boolean res = super.onPrepareOptionsMenu(menu);
		// The menu must contain these ids from attachment_menu, or findItem returns null and this
		// throws.
		menu.findItem(R.id.viewMenuOption).setVisible(selectedAttachment != null);
		menu.findItem(R.id.deleteMenuOption).setVisible(selectedAttachment != null);
		menu.findItem(R.id.exportMenuOption).setVisible((selectedAttachment != null) &&
				(selectedAttachment.getRecordId() != 0));
		menu.findItem(R.id.exportMenuOptionAll).setVisible(!hasNoVisibleAttachments());
		return res;
	}

	public void togglePasswordVisibility(ToggleButton showPasswordCheckBox,
			EditText passwordField) {
		// Checked means the password is shown as plain single-line text.
		if (showPasswordCheckBox.isChecked()) {
			showPasswordCheckBox.setText(R.string.hidePass);
			passwordField.setTransformationMethod(new SingleLineTransformationMethod());
		} else {
			showPasswordCheckBox.setText(R.string.showPass);
			passwordField.setTransformationMethod(new PasswordTransformationMethod());
		}
	}

	public void highlightTab(int index) {
		TextView textView;
		for (int i = 0; i <= tabHost.getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			if (view != null) {
				// Assumes each tab indicator's first touchable view is a RelativeLayout whose
				// second child is the title TextView.
				textView = (TextView) ((RelativeLayout) view.getTouchables().get(0)).getChildAt(1);
				if (i == index) {
					textView.setTextColor(getResources().getColor(R.color.orange_record_tabs_title_focused));
				} else {
					textView.setTextColor(getResources().getColor(R.color.orange_record_tabs_title));
				}
			}
		}
	}

	public void initAttachmentViews() {
		attachmentList = (ListView) findViewById(R.id.attachmentList);
		noAttachmentsText = (TextView) findViewById(R.id.msgNoAttachs);
		// attachmentsLayout and tabHost must be set before this call, since both are used below.
		loadAttachmentsFromIntent();
		highlightTab(0);
		tabHost.setOnTabChangedListener(tabChangeListener);
		registerForContextMenu(attachmentsLayout);
	}

	public void bindAttachmentsLayout() {
		attachmentsLayout = (LinearLayout) findViewById(R.id.recordAttachmentsLayout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// back is blocked while encryption is in progress
			return !encryptInProgress ? super.onKeyDown(keyCode, event) : false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void returnRecord(Record prec) {
		// The record is stored before the title is returned to the caller with the EDIT action.
		recordManager.updateRecord(prec);
		Intent ris = new Intent();
		ris.putExtra("RECORD_TITLE", prec.getName());
		ris.setAction("android.intent.action.EDIT");
		setResult(Activity.RESULT_OK, ris);
		this.finish();
	}

}
