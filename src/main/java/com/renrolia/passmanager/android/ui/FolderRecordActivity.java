/*
 * Shows the contents of one folder of a wallet as a list: a ".." row first where one applies, then
 * subfolders, then records. The `records` list and the adapter rows are filled in the same order,
 * so a list position picks both the row and its object. Taps and long presses arrive through
 * listener classes that call back via the static accessors. They set `selectedFolder` or
 * `selectedRecord` plus a matching flag, and the flags drive the menus, the details panel and the
 * option dialogs. `initContent` must read the intent extras and find the views before `onResume`
 * calls `setUpViews`, which creates the DAOs, the record manager and the adapter. Editors are
 * started for a result, and `onActivityResult` sets `pendingAction` and resets the selection
 * before the next `onResume` decides whether to rebuild the list; the cut-and-paste selection is
 * held in static `PMApp` state shared by every instance of this screen.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.WalletDAO;
import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.passmanager.expimp.android.ui.ImportActivity;
import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import unnamed.ApplicationRecord;
import unnamed.AttachmentInfo;
import unnamed.BankAccessRecord;
import unnamed.BankAccountRecord;
import unnamed.CategoryIconProvider;
import unnamed.CategoryPickerDialog;
import unnamed.ClipboardClearTask;
import unnamed.CreditCardRecord;
import unnamed.DeleteFolderDialogListener;
import unnamed.DeletePasswordDialogListener;
import unnamed.DocumentRecord;
import unnamed.FieldListAdapter;
import unnamed.FileTypeUtils;
import unnamed.FolderRecord;
import unnamed.InternetRecord;
import unnamed.ListEntry;
import unnamed.LogManager;
import unnamed.MailRecord;
import unnamed.NoteRecord;
import unnamed.PhoneBookRecord;
import unnamed.Record;
import unnamed.RecordActionClickListener;
import unnamed.RecordDialogCancelListener;
import unnamed.RecordDialogNoOpListener;
import unnamed.RecordItemClickListener;
import unnamed.RecordItemLongClickListener;
import unnamed.RecordItemSelectionListener;
import unnamed.RecordManager;
import unnamed.RecordViewLongClickListener;
import unnamed.ResourceIdProvider;
import unnamed.SecuritySettings;
import unnamed.DaoFactory;
import unnamed.UserPassRecord;

/**
 * 
 * Activity which displays the records stored in the application. In this Activity or any of the activity called
 * from this one the user will perform the most of the common operations with the records: 
 * 
 *   - Add 
 *   - Rename 
 *   - Delete 
 *   - View Details (Folders and attachments)
 *   - Cut & Paste
 * 
 */
public class FolderRecordActivity extends PMBaseActivity implements CategoryIconProvider {

    /**
     * Created anew in each setUpViews call; loads the records of a folder and reloads a single
     * record by its id and type whenever a selection or edit needs the stored state.
     */
    private RecordManager recordManager;

    /**
     * The main layout is registered for the context menu and given a long-click listener in
     * setUpViews; it is looked up again there only if findViews left it null.
     */
    private LinearLayout mainLayout;
    /**
     * Details panel holding one sub-layout per record type; whether it is visible decides what the
     * back key does in onKeyDown.
     */
    private LinearLayout descriptionLayout;

    private TextView nameText;
    private TextView descriptionText;
    private ListView listView;

    /**
     * Assigned in setUpViews; copySecret and launchApplication write passwords here and then
     * schedule a timed clear.
     */
    public ClipboardManager clipboard;

    /**
     * Replaced by a new adapter on every reloadAdapter, so row highlights set on an earlier
     * instance are dropped with it.
     */
    private FieldListAdapter adapter;
    /**
     * Mixed list of FolderRecord and Record objects kept parallel to the adapter rows; positions
     * from the list view index it directly, and resetSelection writes refreshed objects back at
     * the same position.
     */
    private List records;
    /**
     * selectEntry sets one of these two fields and nulls the other; resetSelection clears both,
     * and the menu builders check them for null before use.
     */
    private FolderRecord selectedFolder;
    private Record selectedRecord;
    private FolderDAO folderDao;
    /**
     * Shown as the window title and extended with "/" plus a subfolder title when a child list is
     * opened.
     */
    private String folderPath;
    /**
     * Looked up in loadItems on every reload; null leaves the list empty, and selectItem reads its
     * advanced-user flag to decide how row 0 behaves.
     */
    private SecuritySettings user;
    private Long walletId;

    /**
     * Id of the folder whose contents are listed; it is passed on as the parent for new folders,
     * new records, imports and pastes.
     */
    private Long parentFolderId = null;

    /**
     * True only for a real folder row; a ".." row leaves it false even though selectedFolder is
     * set, which keeps edit and delete off for that row.
     */
    private boolean folderSelected = false;
    /**
     * Row index of the current selection, or -1 for none; resetSelection uses it to refresh the
     * edited row and cutSelectedItem stores it as the highlight position.
     */
    public int selectedPosition = -1;
    private boolean recordSelected = false;

    /**
     * Root folder of the wallet, read in initContent; loadItems compares it with parentFolderId to
     * decide which ".." row to build.
     */
    private Long rootFolderId = null;
    /**
     * Only read in loadItems, where it fills the subtitle of the wallet ".." row.
     */
    private String walletName = "";

    /**
     * Intent action returned by the last editor, or ACTION_EDIT when an editor returned no intent;
     * onResume reads it to skip one rebuild and then clears it.
     */
    private String pendingAction = "";

    // Accessors used by the listener classes
    public static FolderDAO getFolderDao(FolderRecordActivity activity) {
        // Gives the listener classes the DAO created in setUpViews; it is null until the first
        // successful onResume.
        return activity.folderDao;
    }

    public static RecordManager getRecordManager(FolderRecordActivity activity) {
        return activity.recordManager;
    }

    public static List getRecords(FolderRecordActivity activity) {
        return activity.records;
    }

    /**
     * Returns the result of selectEntry: true when the chosen object is a ".." row, false for any
     * other object.
     */
    public static boolean handleEntrySelect(FolderRecordActivity activity, Object object) {
        return activity.selectEntry(object);
    }

    /**
     * Rebuilds the adapter and the records list from storage and sets the new adapter on the list
     * view.
     */
    public static void refreshList(FolderRecordActivity activity) {
        activity.reloadAdapter();
    }

    public static void setDetailsVisible(FolderRecordActivity activity, boolean show) {
        activity.updateDetailsVisibility(show);
    }

    /**
     * Sets the field directly without touching folderSelected or selectedRecord, so the caller
     * keeps the flags and the other field consistent itself.
     */
    public static void setFolder(FolderRecordActivity activity, FolderRecord folder) {
        activity.selectedFolder = folder;
    }

    public static void setRecord(FolderRecordActivity activity, Record record) {
        activity.selectedRecord = record;
    }

    /**
     * The flags are read separately from the selection fields by onPrepareOptionsMenu,
     * onCreateDialog and updateDetailsVisibility.
     */
    public static void setFolderSelected(FolderRecordActivity activity, boolean selected) {
        activity.folderSelected = selected;
    }

    public static void setRecordSelected(FolderRecordActivity activity, boolean selected) {
        activity.recordSelected = selected;
    }

    /**
     * Lets the item-click listener run the navigation or edit logic in clickItem for the tapped
     * row.
     */
    public static void triggerItemClick(FolderRecordActivity activity, int position, long id) {
        activity.clickItem(position, id);
    }

    /**
     * Lets the selection listener mark a row and show its details through selectItem.
     */
    public static void triggerItemSelect(FolderRecordActivity activity, int position, long id) {
        activity.selectItem(position, id);
    }

    @Override
    protected void onDestroy() {
        // Detaches every listener and the adapter from the list view, and the activity from the
        // adapter, so neither keeps a reference to this destroyed activity through them.
        if (listView != null) {
            listView.setOnItemClickListener(null);
            listView.setOnItemLongClickListener(null);
            listView.setOnItemSelectedListener(null);
            listView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.setActivity((Activity) null);
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is not inflated again here; the background is reset and setUpViews rebuilds
        // the DAOs, manager, adapter and listeners on the views found in findViews.
        super.onConfigurationChanged(newConfig);
        getWindow().setBackgroundDrawableResource(R.drawable.metal_skin);
        setUpViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an editor first sets pendingAction to ACTION_EDIT in onActivityResult,
        // and resetSelection then updates the edited row in place. That resume does not rebuild
        // the list, so the in-place update is kept; the action is then cleared so the next resume
        // rebuilds it.
        if (PMApp.hasValidCredentials() && !Intent.ACTION_EDIT.equals(pendingAction)) {
            // This is also where the DAOs, record manager and adapter are first created, since
            // initContent does not create them; without valid credentials the list is left
            // unbuilt.
            setUpViews();
        }
        pendingAction = "";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Each extra is optional and is read as a Serializable, so a missing key simply leaves the
        // matching field at its default.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.getSerializable("ID_PARENT_FOLDER") != null) {
                // Left null when absent, in which case loadItems treats the list as the root when
                // rootFolderId is also null.
                parentFolderId = (Long) extras.getSerializable("ID_PARENT_FOLDER");
            }
            if (extras.getSerializable("FOLDER_PATH") != null) {
                folderPath = (String) extras.getSerializable("FOLDER_PATH");
                this.setTitle(folderPath);
            }
            if (extras.getSerializable("ID_WALLET") != null) {
                walletId = (Long) extras.getSerializable("ID_WALLET");
                WalletDAO walletDao = DaoFactory.createImplementation(WalletDAO.class);
                // The wallet is loaded only to read its root folder id; loadItems compares that id
                // with parentFolderId to tell whether this is the wallet's top level.
                rootFolderId = walletDao.getWallet(walletId.longValue()).getRootFolderId();
            }
        }
        // The layout must be set before findViews, because findViewById searches the content view
        // inflated here.
        setContentView(R.layout.folder_records);

        findViews();
    }

    private void setUpViews() {
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Created here rather than in initContent, so they exist only after the first onResume
        // with valid credentials.
        folderDao = DaoFactory.createImplementation(FolderDAO.class);
        recordManager = new RecordManager();

        // Initialize list adapter
        adapter = new FieldListAdapter(this, 20);
        // Click and selection listeners are attached before the list is filled so they cover the
        // rows set by reloadAdapter.
        listView.setOnItemClickListener(new RecordItemClickListener(this));
        listView.setOnItemSelectedListener(new RecordItemSelectionListener(this));
        // reloadAdapter replaces the adapter made just above with a new one, fills it with
        // loadItems, and sets it on the list; the next line sets that same filled adapter again.
        reloadAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new RecordItemLongClickListener(this));

        // Add a listener to open the context menu
        if (mainLayout == null)
            mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        if (mainLayout != null) {
            // Registering the main layout makes the platform context menu open on it, which
            // onContextItemSelected then handles.
            registerForContextMenu(mainLayout);
            mainLayout.setOnLongClickListener(new RecordViewLongClickListener(this));
        }

        // The details panel gets no touch handling and cannot take focus; clicks on it go to the
        // action listener instead.
        descriptionLayout.setOnTouchListener(null);

        descriptionLayout.setFocusable(false);
        descriptionLayout.setFocusableInTouchMode(false);
        descriptionLayout.setOnClickListener(new RecordActionClickListener(this));

        // Reapplies the cut highlight after the rebuild, using the position saved by
        // cutSelectedItem; clickItem and the back key reset that position to -1 when this folder
        // view is left.
        if (!PMApp.hasNoSelection()) {
            adapter.setItemSelected(PMApp.getSelection().getPosition(), true);
        }
    }

    /**
     * Selects the specified item from the choice list, this will generate a mark in the interface to indicate
     * the user which record is selected.
     */
    private void selectItem(int position, long id) {
        // Logs the adapter id, not the position, of the selected row.
        LogManager.getLogger().debug("Valdora", "Selected:" + id);
        // Row 0 for an advanced user is a ".." row, at the root or below it, so selecting it
        // clears the selection instead; for other users row 0 goes through selectEntry, which
        // marks a ".." row with no flag.
        if (position > 0 || !user.isAdvancedUser()) {
            Object object = records.get(position);

            // Select the current Record
            selectEntry(object);
            // The position is stored after selectEntry so resetSelection can later refresh this
            // row in place.
            selectedPosition = position;

            // Details are shown only for records; for a folder this call just hides every panel
            // and the details layout.
            showRecordDetails(!(object instanceof FolderRecord));

        } else {
            resetSelection();
        }
    }

    /**
     * Called from selectItem and after every editor or import result; the refresh part runs only
     * when pendingAction is ACTION_EDIT and a row exists at selectedPosition.
     */
    private void resetSelection() {
        // After an edit, refresh the selected entry with its stored state
        if (Intent.ACTION_EDIT.equals(pendingAction) && adapter != null
                && adapter.getItem(selectedPosition) != null) {
            if (selectedRecord != null) {
                // Rereads the record by id and type so the row shows the saved name and attachment
                // state, then stores the fresh object so records stays in step with the adapter.
                selectedRecord = recordManager.getRecord(selectedRecord.getRecordId(), selectedRecord.getType());
                adapter.updateField(selectedPosition, selectedRecord.getName(), null, selectedRecord.hasAttachments(), this);
                records.set(selectedPosition, selectedRecord);
            } else if (selectedFolder != null) {
                // Folders are reread by id and the row shows the stored title and subtitle; the
                // attachment marker is always off for folders.
                selectedFolder = folderDao.getFolder(selectedFolder.getId());
                adapter.updateField(selectedPosition, selectedFolder.getTitle(), selectedFolder.getSubtitle(), false,
                        this);
                records.set(selectedPosition, selectedFolder);
            }
        }

        // The selection is cleared after the refresh, since the refresh needs the old selection
        // and position.
        selectedFolder = null;
        folderSelected = false;

        selectedRecord = null;
        recordSelected = false;

        selectedPosition = -1;
        // Hides every record panel and the details layout, since both flags are now false.
        updateDetailsVisibility(false);
    }

    /**
     * Handle the click of one item form list.
     */
    private void clickItem(int position, long id) {
        LogManager.getLogger().debug("Valdora", "Clicked:" + id);

        // The object at the clicked position decides the action: folders navigate and records open
        // their editor.
        Object object = records.get(position);

        if (object instanceof FolderRecord) {
            // The stored cut position belongs to this folder's row order, so it is reset before
            // leaving this list.
            PMApp.getSelection().setPosition(-1);

            // Go Up One Level
            if (((FolderRecord) object).getTitle().equals("..")) {
                // The ".." row finishes this activity, returning to whatever started it, which is
                // the parent folder's list when this list was opened from one.
                finish();
            }
            // Go to a Folder below
            else {
                Long subfolderId = ((FolderRecord) object).getId();

                // Clears a cut selection that is this very subfolder (cutSelectedItem stores
                // folders with type 0); otherwise a paste inside it would move the folder into
                // itself.
                if (!PMApp.hasNoSelection() && subfolderId.equals(PMApp.getSelection().getId())
                        && PMApp.getSelection().getType() == 0) {
                    PMApp.clearSelection();
                }

                Intent intent = new Intent(this, FolderRecordActivity.class);
                // The child's path is this path plus "/" and the subfolder title; for example
                // "Home" and "Bank" give "Home/Bank".
                intent.putExtra("FOLDER_PATH", folderPath + "/"
                        + ((FolderRecord) object).getTitle());
                intent.putExtra("ID_PARENT_FOLDER", subfolderId);
                intent.putExtra("ID_WALLET", walletId);
                startActivity(intent);
            }
        }
        // View Record Details
        else if (object instanceof Record) {
            Record record = (Record) object;
            // The stored record is reloaded by id and type so the editor receives its current
            // state instead of the list copy.
            selectedRecord = recordManager.getRecord(record.getRecordId(), record.getType());

            editRecord();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids used here are 0 for the context menu, 1 for record groups and 3 for card
        // types; onItemSelected switches on the same ids, and subMenus stays null for every case.
        Dialog dialog = null;
        int[][] subMenus = null;

        switch (id) {
            // Context menu
            case 0: {
                int[] options = null;
                // An item menu is built only when an object is set and its flag is true; a ".."
                // row sets selectedFolder but no flag, so it gets the default menu.
                if ((selectedFolder != null || selectedRecord != null) && (folderSelected || recordSelected)) {
                    if (selectedFolder != null) {
                        options = editMenuItems();
                    } else if (selectedRecord != null) {
                        // The attachment check decides whether a document offers its view action
                        // in buildContextMenu.
                        boolean hasFields = (selectedRecord.getAttachments() != null && selectedRecord.getAttachments().size() > 0);
                        // copySecret(false) only checks whether the record has a non-empty
                        // password and leaves the clipboard alone.
                        options = buildContextMenu(
                                copySecret(false),
                                selectedRecord.getType(), hasFields);
                    }
                } else {
                    options = defaultMenuItems();
                }

                if (options != null) {
                    int titleId = R.string.contextMenu;
                    // This activity is passed as the icon provider and as the callback target, so
                    // getIcon supplies the option images and onItemSelected receives the choice.
                    dialog = new CategoryPickerDialog().createDialog(options, subMenus, titleId, this, id, this);
                }
                break;
            }
            // Record groups
            case 1: {
                // Offers the record groups; the chosen string id goes to insertRecord via
                // onItemSelected.
                int[] options = new ResourceIdProvider().groupResourceIds(this);
                int titleId = R.string.add_record_title;
                dialog = new CategoryPickerDialog().createDialog(options, null, titleId, this, id, this);
                break;
            }
            // Credit card types
            case 3: {
                // Offers the card subtypes; the chosen string id goes to insertCreditCardRecord.
                int[] options = new ResourceIdProvider().cardResourceIds(this);
                int titleId = R.string.add_record_title;
                dialog = new CategoryPickerDialog().createDialog(options, null, titleId, this, id, this);
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
            }
        }

        return dialog;
    }

    /**
     * Called once from initContent right after setContentView; the list view and the details
     * layout found here are used without null checks later on.
     */
    private void findViews() {
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        listView = (ListView) findViewById(R.id.foldersAndRecordsList);
        descriptionLayout = (LinearLayout) findViewById(R.id.layoutDescription);
        nameText = (TextView) findViewById(R.id.elementName);
        descriptionText = (TextView) findViewById(R.id.elementDescription);

    }

    /**
     * Rereads the chosen object from storage and sets the matching field and flag; an object that
     * is neither a folder nor a record clears both flags and leaves both fields as they were.
     */
    private boolean selectEntry(Object object) {

        // Both flags are reset first so that a ".." row or an unknown object ends up with neither
        // flag set.
        folderSelected = false;
        recordSelected = false;

        if (object instanceof FolderRecord) {
            selectedRecord = null;
            // The folder is reread by id; for a ".." row that id is the parent's parent, or the
            // current folder at the wallet root.
            selectedFolder = folderDao.getFolder(((FolderRecord) object).getId());

            // Either the stored title or the list title being ".." returns true early, before
            // folderSelected is set.
            if (selectedFolder.getTitle().equals("..")
                    || ((FolderRecord) object).getTitle().equals("..")) {
                return true;
            }
            folderSelected = true;
        } else if (object instanceof Record) {
            selectedFolder = null;
            // The record is reread by id and type so menus and details use the stored values.
            selectedRecord = recordManager.getRecord(((Record) object).getRecordId(), ((Record) object).getType());

            recordSelected = true;
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handles the platform context menu registered on the main layout, whose item ids 0 to 6
        // map to edit, delete, add folder, add record, cut, paste and copy password.
        boolean value = true;

        switch (item.getItemId()) {
            // Handle all the options selected in the context menu
            case 0:
                if (folderSelected) {
                    // folderSelected picks folder editing; otherwise editRecord runs, which does
                    // nothing when no record is selected.
                    startFolderActivity(Intent.ACTION_EDIT, selectedFolder);
                } else {
                    editRecord();
                }
                break;
            case 1:
                if (folderSelected) {
                    confirmDeleteFolder();
                } else {
                    confirmDeleteRecord();
                }
                break;
            case 2:
                startFolderActivity(Intent.ACTION_INSERT, null);
                // The folder editor has only just been started here; the list refresh after it
                // returns comes from onActivityResult and onResume.
                reloadAdapter();
                break;
            case 3:
                showDialog(1);
                break;
            case 4:
                cutSelectedItem();
                break;
            case 5:
                pasteItem();
                break;
            case 6:
                copySecret(true);
                break;
            default:
                value = false;
                break;
        }
        return value;
    }

    /**
     * Collect the set password for the selected record.
     * 
     * @param copy
     *            indicates if the password is taken to be copied to the clipboard or not.
     * @return true if the Record has a registered password match.
     */
    public boolean copySecret(boolean copy) {
        // Each password-holding record type is tested in turn; other types leave the password
        // empty, so the method returns false for them.
        String pass = "";
        if (selectedRecord instanceof InternetRecord) {
            pass = ((InternetRecord) selectedRecord).getPassword();
        }
        if (selectedRecord instanceof BankAccessRecord) {
            pass = ((BankAccessRecord) selectedRecord).getPassword();
        }
        if (selectedRecord instanceof MailRecord) {
            pass = ((MailRecord) selectedRecord).getPassword();
        }
        if (selectedRecord instanceof UserPassRecord) {
            pass = ((UserPassRecord) selectedRecord).getPassword();
        }
        if (selectedRecord instanceof ApplicationRecord) {
            pass = ((ApplicationRecord) selectedRecord).getPassword();
        }
        if (copy) {
            // The password stays on the clipboard for 60 seconds before the clear task runs.
            clipboard.setText(pass);
            scheduleClipboardClear(60);
        }
        // A non-empty password returns true; onCreateDialog uses this to decide whether to offer
        // the copy option.
        return (pass.length() > 0);
    }

    /**
     * Set the selection mode to display the cut presentation.
     */
    public void cutSelectedItem() {
        // With nothing selected the stored pair is id 0 and type 0; folders always keep type 0 and
        // records store their own type, e.g. record 42 of type 9 at row 3 stores (42, 9, 3).
        long id = (long) 0;
        int type = 0;

        if (selectedFolder != null) {
            id = selectedFolder.getId();
        } else if (selectedRecord != null) {
            type = selectedRecord.getType();
            id = selectedRecord.getRecordId();
        }

        PMApp.setSelection(id, type, selectedPosition);
        // The highlight uses the position just stored in PMApp, so it marks the current row of
        // this list.
        adapter.setItemSelected(PMApp.getSelection().getPosition(), true);
    }

    /**
     * Clears the cut selection if it is the selected entry.
     */
    public void uncutSelectedItem() {
        // Builds the id and type the same way as cutSelectedItem, so only a matching cut selection
        // is cleared.
        long id = (long) 0;
        int type = 0;

        if (selectedFolder != null) {
            id = selectedFolder.getId();
        } else if (selectedRecord != null) {
            type = selectedRecord.getType();
            id = selectedRecord.getRecordId();
        }

        // The id and type pair is handed to PMApp, which holds the cut selection across every
        // instance of this screen.
        PMApp.clearSelectionIfMatches(id, type);
    }

    /**
     * Executes the paste operation using the selected folder as destination.
     */
    public void pasteItem() {
        // The destination is the folder this activity lists, not a selected folder, and the list
        // is rebuilt afterwards to show the moved entry.
        PMApp.moveSelectedTo(parentFolderId);

        reloadAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.folder_record_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Visibility is recomputed each time the menu is prepared, so the items follow the current
        // selection and the shared cut state.
        boolean value = super.onPrepareOptionsMenu(menu);

        // A selected ".." row also counts here, because selectEntry sets selectedFolder for it;
        // edit and delete follow the flags instead, which stay false for that row.
        menu.findItem(R.id.cutMenuOption).setVisible(selectedFolder != null || selectedRecord != null);
        // Paste is offered whenever any cut selection exists, including one made in another
        // folder's list.
        menu.findItem(R.id.pasteMenuOption).setVisible(!PMApp.hasNoSelection());

        menu.findItem(R.id.editFolderMenuOption).setVisible(folderSelected);
        menu.findItem(R.id.deleteFolderMenuOption).setVisible(folderSelected);

        menu.findItem(R.id.editRecordMenuOption).setVisible(recordSelected);
        menu.findItem(R.id.deleteRecordMenuOption).setVisible(
                recordSelected);

        return value;
    }

    @Override
    public boolean onMenuItemSelected(int panel, MenuItem item) {
        boolean value = true;

        // Request codes 19 (export), 18 (import) and 16 (settings) are matched again in
        // onActivityResult.
        switch (item.getItemId()) {
            // exportUserInformation Information button press
            case R.id.exportUserInformation: {
                Intent intent = new Intent();
                intent = new Intent(FolderRecordActivity.this, ExportActivity.class);
                // Export only needs the wallet; import also gets the current folder as its target.
                intent.putExtra("ID_WALLET", walletId);
                startActivityForResult(intent, 19);
                break;
            }
            case R.id.importUserInformation: {
                Intent intent = new Intent();
                intent = new Intent(FolderRecordActivity.this, ImportActivity.class);
                intent.putExtra("ID_WALLET", walletId);
                intent.putExtra("ID_PARENT_FOLDER", parentFolderId);
                startActivityForResult(intent, 18);
                break;
            }
            // SETTINGS button press
            case R.id.opSetting: {
                // Settings, sign-out, main menu and search are reached by custom intent actions
                // rather than by class.
                Intent intent = new Intent("com.renrolia.action.SET_PREFERENCES");
                startActivityForResult(intent, 16);
                break;
            }
            // HELP button press
            case R.id.opHelp: {
                // The help address comes from a string resource and opens in whatever app handles
                // VIEW for it.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(
                        R.string.help_url)));
                startActivity(viewIntent);
                break;
            }
            // LOGOUT button press
            case R.id.opLogout: {
                Intent intent = new Intent("com.renrolia.action.SIGN_OUT");
                startActivity(intent);
                break;
            }
            // Main menu button press
            case R.id.mainMenuOption:
                Intent signInIntent = new Intent("com.renrolia.action.MAIN");
                signInIntent.putExtra("com.renrolia.action", "com.renrolia.action.SHOW_MENU");
                // NEW_TASK with CLEAR_TOP removes the activities above the main screen if it is
                // already in the task, returning the user there.
                signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(signInIntent);
                break;

            case R.id.addFolder:
                startFolderActivity(Intent.ACTION_INSERT, null);
                break;
            case R.id.addRecord:
                showDialog(1);
                break;
            case R.id.editFolderMenuOption:
                if (folderSelected) {
                    startFolderActivity(Intent.ACTION_EDIT, selectedFolder);
                }
                break;
            case R.id.deleteFolderMenuOption:
                if (folderSelected) {
                    confirmDeleteFolder();
                }
                break;
            case R.id.editRecordMenuOption:
                // editRecord checks selectedRecord itself, so this item needs no flag test here.
                editRecord();
                break;
            case R.id.deleteRecordMenuOption:
                if (recordSelected) {
                    confirmDeleteRecord();
                }
                break;
            case R.id.cutMenuOption:
                cutSelectedItem();
                break;
            case R.id.pasteMenuOption:
                pasteItem();
                break;
            // SEARCH button press
            case R.id.opSearch: {
                Intent intent = new Intent("com.renrolia.intent.SEARCH");
                startActivity(intent);
                break;
            }
            default: {
                // Unhandled items go to the base activity, and its result is returned.
                value = super.onMenuItemSelected(panel, item);
                break;
            }
        }
        return value;
    }

    /**
     * 
     * Change the visibility of the details layout.
     * 
     * @param show
     *            whether the details of the selected record are shown
     */
    private void showRecordDetails(boolean show) {
        // Every panel is hidden first, so at most one record panel is visible after the switch
        // below.
        updateDetailsVisibility(show);
        if (selectedRecord != null && show) {
            LinearLayout group;

            // The casts rely on the type codes: 1 internet, 9 mail, 4 to 8 card, 2 note, 10 bank
            // access, 11 bank account, 12 document, 13 user and password, 14 application, 15 phone
            // book.
            switch (selectedRecord.getType()) {
                // Internet
                case 1: {

                    InternetRecord record = (InternetRecord) selectedRecord;

                    ((TextView) findViewById(R.id.urlText)).setText(record.getUrl());
                    ((TextView) findViewById(R.id.usernameText)).setText(record.getUser());
                    ((TextView) findViewById(R.id.passwordText)).setText(record.getPassword());

                    group = (LinearLayout) findViewById(R.id.layoutRecordInternet);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // Mail
                case 9: {
                    MailRecord record = (MailRecord) selectedRecord;

                    ((TextView) findViewById(R.id.mailAccount)).setText(record.getUser());
                    ((TextView) findViewById(R.id.passAccount)).setText(record.getPassword());

                    group = (LinearLayout) findViewById(R.id.layoutRecordMail);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // Credit cards
                case 4:
                case 5:
                case 6:
                case 7:
                case 8: {

                    CreditCardRecord record = (CreditCardRecord) selectedRecord;

                    ((TextView) findViewById(R.id.cardNumberText)).setText(record.getCardNumber());
                    ((TextView) findViewById(R.id.cardNameText)).setText(record.getOwner());
                    ((TextView) findViewById(R.id.expirationDateText)).setText(record.getExpirationDate());
                    ((TextView) findViewById(R.id.cvcText)).setText(record.getCvc());
                    ((TextView) findViewById(R.id.pinText)).setText(record.getPin());

                    group = (LinearLayout) findViewById(R.id.layoutRecordCCard);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // Note
                case 2: {

                    NoteRecord record = (NoteRecord) selectedRecord;

                    ((TextView) findViewById(R.id.notesText)).setText(record.getText());
                    group = (LinearLayout) findViewById(R.id.layoutRecordN);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // Bank access
                case 10: {

                    BankAccessRecord record = (BankAccessRecord) selectedRecord;

                    ((TextView) findViewById(R.id.urlBAccess)).setText(record.getUrl());
                    ((TextView) findViewById(R.id.userIdBAccess)).setText(record.getUserId());
                    ((TextView) findViewById(R.id.passBAccess)).setText(record.getPassword());
                    ((TextView) findViewById(R.id.operationKey)).setText(record.getOperationKey());

                    group = (LinearLayout) findViewById(R.id.layoutRecordBankAccess);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // Bank account
                case 11: {
                    BankAccountRecord record = (BankAccountRecord) selectedRecord;

                    ((TextView) findViewById(R.id.userIdBAccount)).setText(record.getUserId());
                    ((TextView) findViewById(R.id.accountNumber)).setText(record.getAccountNumber());
                    ((TextView) findViewById(R.id.accountHolder)).setText(record.getAccountHolder());

                    group = (LinearLayout) findViewById(R.id.layoutRecordBankAccount);
                    group.setVisibility(View.VISIBLE);
                }
                    break;

                // Document
                case 12: {
                    DocumentRecord record = (DocumentRecord) selectedRecord;

                    // The document type indexes the label table to get a string resource id, which
                    // is then resolved to text.
                    String elementName = getResources().getString(FileTypeUtils.fileTypeLabels[record.getDocumentType()]);

                    ((TextView) findViewById(R.id.documentTypeText)).setText(elementName);

                    group = (LinearLayout) findViewById(R.id.layoutRecordDocument);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // User and password
                case 13: {
                    UserPassRecord record = (UserPassRecord) selectedRecord;
                    ((TextView) findViewById(R.id.usernameUPText)).setText(record.getUsername());
                    ((TextView) findViewById(R.id.passwordUPText)).setText(record.getPassword());

                    group = (LinearLayout) findViewById(R.id.layoutRecordUserPass);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // Application
                case 14: {
                    ApplicationRecord record = (ApplicationRecord) selectedRecord;
                    ((TextView) findViewById(R.id.applicationText)).setText(record.getAppName());
                    ((TextView) findViewById(R.id.passwordAppText)).setText(record.getPassword());

                    group = (LinearLayout) findViewById(R.id.layoutRecordApplication);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                // Phone book
                case 15: {
                    PhoneBookRecord record = (PhoneBookRecord) selectedRecord;
                    ((TextView) findViewById(R.id.phoneBookNameText)).setText(record.getContactName());
                    ((TextView) findViewById(R.id.phoneBookMailText)).setText(record.getMail());
                    ((TextView) findViewById(R.id.phoneBookText)).setText(record.getPhone());

                    group = (LinearLayout) findViewById(R.id.layoutRecordPhoneBook);
                    group.setVisibility(View.VISIBLE);
                }
                    break;
                default:
                    break;
            }

            // The font is applied only after the panel is filled and shown, and only when a record
            // is selected and show is true.
            applyFont(selectedRecord.getType(), "fonts/ardley.ttf");
        }
    }

    /**
     * All ten record panels are hidden on every call; the caller shows one afterwards if needed.
     */
    private void updateDetailsVisibility(boolean show) {
        ((LinearLayout) findViewById(R.id.layoutRecordInternet)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordMail)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordCCard)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordN)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordBankAccess)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordBankAccount)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordUserPass)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordDocument)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordApplication)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutRecordPhoneBook)).setVisibility(View.GONE);
        // The details layout becomes visible only when show is true and a folder or record flag is
        // set, so a selected ".." row never opens it.
        if (show && (folderSelected || recordSelected)) {
            descriptionLayout.setVisibility(View.VISIBLE);
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }
    }

    private void applyFont(int recordType, String fontName) {

        // The typeface is loaded from the app's assets on each call.
        Typeface font = Typeface.createFromAsset(getAssets(), fontName);

        switch (recordType) {
            // Folder
            case 0: {
                nameText.setTypeface(font, Typeface.BOLD);
                descriptionText.setTypeface(font);
            }
                break;
            case 1: {

                ((TextView) findViewById(R.id.urlText)).setTypeface(font);
                ((TextView) findViewById(R.id.usernameText)).setTypeface(font);
                ((TextView) findViewById(R.id.passwordText)).setTypeface(font);

                ((TextView) findViewById(R.id.labelUrl)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelUsername)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPassword)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 2: {
                ((TextView) findViewById(R.id.notesText)).setTypeface(font);
                ((TextView) findViewById(R.id.labelNotes)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                ((TextView) findViewById(R.id.cardNumberText)).setTypeface(font);
                ((TextView) findViewById(R.id.cardNameText)).setTypeface(font);
                ((TextView) findViewById(R.id.expirationDateText)).setTypeface(font);
                ((TextView) findViewById(R.id.cvcText)).setTypeface(font);
                ((TextView) findViewById(R.id.pinText)).setTypeface(font);

                ((TextView) findViewById(R.id.labelNumber)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelOwner)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelExpires)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelCPV)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPin)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 9: {
                ((TextView) findViewById(R.id.mailAccount)).setTypeface(font);
                ((TextView) findViewById(R.id.passAccount)).setTypeface(font);

                ((TextView) findViewById(R.id.labelMailAccount)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPassAccount)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 10: {
                ((TextView) findViewById(R.id.urlBAccess)).setTypeface(font);
                ((TextView) findViewById(R.id.userIdBAccess)).setTypeface(font);
                ((TextView) findViewById(R.id.passBAccess)).setTypeface(font);
                ((TextView) findViewById(R.id.operationKey)).setTypeface(font);

                ((TextView) findViewById(R.id.labelUrlBAccess)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelUserIdBAccess)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPassBAccess)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelOperationKey)).setTypeface(font, Typeface.BOLD);
            }
                break;

            case 11: {
                ((TextView) findViewById(R.id.userIdBAccount)).setTypeface(font);
                ((TextView) findViewById(R.id.accountNumber)).setTypeface(font);
                ((TextView) findViewById(R.id.accountHolder)).setTypeface(font);

                ((TextView) findViewById(R.id.labelUserIdBAccount)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelAccountNumber)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelAccountHolder)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 12: {
                ((TextView) findViewById(R.id.documentTypeText)).setTypeface(font);
                ((TextView) findViewById(R.id.labelDocumentType)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 13: {
                ((TextView) findViewById(R.id.usernameUPText)).setTypeface(font);
                ((TextView) findViewById(R.id.passwordUPText)).setTypeface(font);

                ((TextView) findViewById(R.id.labelUsernameUP)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPasswordUP)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 14: {
                ((TextView) findViewById(R.id.applicationText)).setTypeface(font);
                ((TextView) findViewById(R.id.passwordAppText)).setTypeface(font);

                ((TextView) findViewById(R.id.labelApplication)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPasswordApp)).setTypeface(font, Typeface.BOLD);
            }
                break;
            case 15: {
                ((TextView) findViewById(R.id.phoneBookNameText)).setTypeface(font);
                ((TextView) findViewById(R.id.phoneBookMailText)).setTypeface(font);
                ((TextView) findViewById(R.id.phoneBookText)).setTypeface(font);

                ((TextView) findViewById(R.id.labelPhoneBookName)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPhoneBookMail)).setTypeface(font, Typeface.BOLD);
                ((TextView) findViewById(R.id.labelPhoneBook)).setTypeface(font, Typeface.BOLD);
            }
                break;
            default:
                break;
        }

    }

    /**
     * Fills the list and the adapter with the entries of the current folder.
     */
    private void loadItems() {
        // A new list is built to match the fresh adapter from reloadAdapter; rows are appended to
        // both in the same order so positions line up.
        records = new ArrayList();

        // The user is looked up by the hash of the signed-in name; when none is found both the
        // list and the adapter stay empty.
        user = DaoFactory.createImplementation(UsersDAO.class).findByUserHash(PMApp.getUserName());
        if (user != null) {

            // Both ids null counts as the root; for example parentFolderId 7 with rootFolderId 7
            // is the root, while 8 with 7 is not.
            boolean atRootFolder = parentFolderId == null ? rootFolderId == null
                    : parentFolderId.equals(rootFolderId);
            if (!atRootFolder) {
                // Entry to go up one level
                FolderRecord parentFolder = folderDao.getFolder(parentFolderId);
                FolderRecord folder = new FolderRecord();
                // This ".." row carries the parent folder's parent id as its id.
                // selectEntry later passes that id to folderDao.getFolder.
                folder.setId(parentFolder.getParentId());
                folder.setTitle("..");
                folder.setSubtitle(getResources().getString(R.string.parentFolderDesc) + " ("
                        + parentFolder.getTitle() + ")");
                records.add(folder);
                adapter.addField(new ListEntry(folder.getTitle(), getResources().getDrawable(R.drawable.folder), false,
                        false));
            } else {
                // At the root only advanced users get the ".." row back to the wallet; selectItem
                // clears the selection for this row 0 for them.
                if (user.isAdvancedUser()) {
                    FolderRecord parentFolder = folderDao.getFolder(parentFolderId);
                    FolderRecord folder = new FolderRecord();
                    // At the root, the ".." row for the wallet takes the current folder's id
                    // and has no parent id.
                    folder.setId(parentFolder.getId());
                    folder.setParentId((Long) null);
                    folder.setTitle("..");
                    folder.setSubtitle(getResources().getString(R.string.parentWalletDesc) + " (" + walletName + ")");
                    records.add(folder);
                    adapter.addField(new ListEntry(folder.getTitle(), getResources()
                            .getDrawable(R.drawable.wallet_list), false, false));
                }
            }

            // Get the subfolder for the current Wallet/Folder
            List folders = folderDao.getSubfolders(walletId, parentFolderId);
            if (!folders.isEmpty()) {
                Iterator it = folders.iterator();
                Drawable image;
                while (it.hasNext()) {
                    FolderRecord folder = (FolderRecord) it.next();
                    image = getResources().getDrawable(R.drawable.folder);
                    adapter.addField(new ListEntry(folder.getTitle(), folder.getSubtitle(), image, false, false));
                    records.add(folder);
                }
            }

            // Get the records for the current Wallet/Folder
            List recordsForFolder = recordManager.getRecordsByFolder(parentFolderId);
            if (!recordsForFolder.isEmpty()) {
                Iterator it = recordsForFolder.iterator();
                while (it.hasNext()) {
                    Record record = (Record) it.next();
                    records.add(record);

                    addRecordItem(record);
                }
            }
        }
    }

    private void addRecordItem(Record record) {
        Drawable image = null;
        // Application records show the icon of the installed application
        if (record.getType() == 14) {
            image = loadAppIcon(record);
        }

        if (image == null) {
            image = getResources().getDrawable(getRecordIcon(record));
        }

        // The last argument marks rows of records that carry attachments.
        adapter.addField(new ListEntry(record.getName(), image, false, false, record.hasAttachments()));
    }

    private Drawable loadAppIcon(Record record) {
        Drawable image = null;
        // The record is reloaded by id and type to read its package name; a null result leaves the
        // icon null.
        ApplicationRecord appRecord = (ApplicationRecord) recordManager.getRecord(record.getRecordId(),
                record.getType());
        if (appRecord != null) {
            try {
                // When the package is not installed the exception leaves the image null, so
                // addRecordItem falls back to the type icon.
                image = getPackageManager().getApplicationIcon(appRecord.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                // the application is not installed
            }
        }
        return image;
    }

    /**
     * Maps a record type to a drawable resource; types without a case, such as 4, take the generic
     * document icon, and type 12 depends on its first attachment.
     */
    public static int getRecordIcon(Record record) {
        int icon = 0;
        switch (record.getType()) {
            case 1: {
                icon = R.drawable.internet;
                break;
            }
            case 9: {
                icon = R.drawable.mail;
                break;
            }
            case 2: {
                icon = R.drawable.note;
                break;
            }
            case 3: {
                icon = R.drawable.card;
                break;
            }
            case 5: {
                icon = R.drawable.creditcard_visa;
                break;
            }
            case 6: {
                icon = R.drawable.creditcard_mastercard;
                break;
            }
            case 8: {
                icon = R.drawable.creditcard_american_express;
                break;
            }
            case 7: {
                icon = R.drawable.creditcard_other;
                break;
            }
            case 10: {
                icon = R.drawable.bank_access;
                break;
            }
            case 11: {
                icon = R.drawable.bank_account;
                break;
            }
            case 12: {
                icon = getDocumentIcon(record);
                break;
            }
            case 13: {
                icon = R.drawable.mimetype_encrypted;
                break;
            }
            case 14: {
                icon = R.drawable.record_application;
                break;
            }
            case 15: {
                icon = R.drawable.record_phonebook;
                break;
            }
            default: {
                icon = R.drawable.record_document;
                break;
            }
        }
        return icon;
    }

    /**
     * Returns an icon that represents the first attachment of the Document.
     */
    private static int getDocumentIcon(Record record) {
        // Only the first attachment decides the icon; a null or empty attachment list gives the
        // generic document icon.
        List attachments = new ArrayList();
        attachments = record.getAttachments();
        if (attachments != null && attachments.size() > 0) {
            return RecordBaseActivity.getMimeIcon((AttachmentInfo) attachments.get(0));
        }
        return R.drawable.record_document;
    }

    /**
     * Reloads the adapter to update the information.
     */
    private void reloadAdapter() {
        // A new adapter is filled and set each time; setUpViews reapplies the cut highlight after
        // calling this.
        adapter = new FieldListAdapter(this, 20);
        loadItems();
        listView.setAdapter(adapter);
    }

    public void confirmDeleteFolder() {

        String alertText = getResources().getString(R.string.warningDeleteFolder);
        String title = getResources().getString(R.string.delete);

        // The folder is captured when the dialog is built, so the delete listener acts on that
        // folder even if the selection changes before the user confirms.
        FolderRecord selectedFolder = this.selectedFolder;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(alertText)
                .setPositiveButton(R.string.ok, new DeleteFolderDialogListener(this, selectedFolder))
                .setNegativeButton(R.string.cancel, new RecordDialogNoOpListener(this)).show();
    }

    /**
     * Returns the editor activity for a record type; types without a case, such as 0 or 3, return
     * null.
     */
    static Class getRecordActivityClass(int recordType) {
        Class targetClass = null;
        switch (recordType) {
            case 1:
                targetClass = RecordInternetActivity.class;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                targetClass = RecordCreditCardActivity.class;
                break;
            case 2:
                targetClass = RecordNoteActivity.class;
                break;
            case 10:
                targetClass = RecordBankAccessActivity.class;
                break;
            case 11:
                targetClass = RecordBankAccountActivity.class;
                break;
            case 12:
                targetClass = RecordDocumentActivity.class;
                break;
            case 9:
                targetClass = RecordMailActivity.class;
                break;
            case 13:
                targetClass = RecordUserPassActivity.class;
                break;
            case 14:
                targetClass = RecordApplicationActivity.class;
                break;
            case 15:
                targetClass = RecordPhoneBookActivity.class;
                break;
        }

        return targetClass;
    }

    /**
     * Returns the request code used to start the activity of the given record type.
     */
    static int getRecordTypeCode(int recordType) {
        // Request codes for the editors: card types 4 to 8 share 4, internet uses 7, note uses 6,
        // and the rest reuse their type; all of these fall in the range onActivityResult handles,
        // and unknown types give -1.
        int typeCode = -1;

        switch (recordType) {
            case 1:
                typeCode = 7;
                break;
            case 9:
                typeCode = 9;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                typeCode = 4;
                break;
            case 2:
                typeCode = 6;
                break;
            case 10:
                typeCode = 10;
                break;
            case 11:
                typeCode = 11;
                break;
            case 12:
                typeCode = 12;
                break;
            case 13:
                typeCode = 13;
                break;
            case 14:
                typeCode = 14;
                break;
            case 15:
                typeCode = 15;
                break;
        }

        return typeCode;
    }

    private Bundle buildExtras(int recordType) {
        Bundle bundle = new Bundle();
        // The current folder is always passed as the parent of the new record.
        bundle.putLong("ID_PARENT_FOLDER", parentFolderId);

        // Only card subtypes 5 to 8 add the card type extra; for example launchInsert(6) starts
        // the card editor with request code 4, this folder as parent and card type 6.
        switch (recordType) {
            case 8:
            case 6:
            case 5:
            case 7:
                bundle.putInt("EXTRA_CREDIT_CARD_TYPE", recordType);
                break;
        }

        return bundle;
    }

    private void launchInsert(int recordType) {
        // The class, request code and extras are all derived from the same record type, so they
        // stay consistent for one insert.
        Class clazz = getRecordActivityClass(recordType);
        int typeCode = getRecordTypeCode(recordType);

        Bundle extras = buildExtras(recordType);

        startRecordActivity(Intent.ACTION_INSERT, clazz, typeCode, extras);
    }

    private void editRecord() {
        // Does nothing without a selected record, which lets menu handlers call it without
        // checking first.
        if (selectedRecord != null) {
            Class clazz = getRecordActivityClass(selectedRecord.getType());
            int typeCode = getRecordTypeCode(selectedRecord.getType());

            Bundle extras = new Bundle();
            extras.putLong("ID_PARENT_FOLDER", parentFolderId);
            // The whole selected record is passed as a Serializable, and its type is also sent as
            // the card type extra for every record type.
            extras.putSerializable("RECORD_SELECTED", selectedRecord);
            extras.putInt("EXTRA_CREDIT_CARD_TYPE", selectedRecord.getType());

            startRecordActivity(Intent.ACTION_EDIT, clazz, typeCode, extras);
        }
    }

    private void confirmDeleteRecord() {
        // The message is the warning text, a space, the record name and a question mark.
        String alertText = getResources().getText(R.string.alert_delete_dialog) + " " + selectedRecord.getName() + "?";

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        // The record is captured when the dialog is built, so the delete listener acts on it even
        // if the selection changes before confirmation.
        Record record = selectedRecord;

        alert.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.warning).setMessage(alertText)
                .setPositiveButton(R.string.ok, new DeletePasswordDialogListener(this, record))
                .setNegativeButton(R.string.cancel, new RecordDialogCancelListener(this)).show();
    }

    private void startRecordActivity(String action, Class clazz, int requestType, Bundle extras) {
        Intent i = new Intent(this, clazz);
        // The action tells the editor whether it is inserting or editing; the result comes back to
        // onActivityResult under requestType.
        i.setAction(action);
        i.putExtras(extras);
        startActivityForResult(i, requestType);
    }

    private void startFolderActivity(String action, FolderRecord folderSelected) {
        Intent intent = new Intent(this, FolderActivity.class);
        intent.putExtra("ID_PARENT_FOLDER", parentFolderId);
        // On insert the selected folder extra is null; on edit it carries the folder being
        // changed.
        intent.putExtra("FOLDER_SELECTED", folderSelected);
        intent.putExtra("ID_WALLET", walletId);
        // Set the action for the intent (insert or edit)
        intent.setAction(action);
        // Request code 5 falls in the editor range of onActivityResult, so folder edits refresh
        // the list the same way record edits do.
        startActivityForResult(intent, 5);
    }

    private void launchApplication() {
        ApplicationRecord selection = (ApplicationRecord) selectedRecord;

        // Three checks run in order: the record has a package name, the package has a launch
        // intent, and that intent resolves to at least one activity; each failure shows its own
        // message.
        if (selection.getPackageName() != null) {
            Intent appIntent = getPackageManager().getLaunchIntentForPackage(selection.getPackageName());
            if (appIntent != null) {
                List<ResolveInfo> nfos = getPackageManager().queryIntentActivities(appIntent, 0);
                if (nfos != null && nfos.size() > 0) {
                    if (selection.getPassword() != null && selection.getPassword().length() > 0) {
                        // The password is copied only when non-empty, before the app starts, with
                        // the usual 60-second clear.
                        clipboard.setText(selection.getPassword());
                        scheduleClipboardClear(60);
                    }
                    // The target app is started as a new task so it runs apart from this task.
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(appIntent);
                } else {
                    Toast.makeText(this, R.string.application_uninstalled, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.application_uninstalled, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.complete_record_before_launch, Toast.LENGTH_LONG).show();
        }
    }

    private void sendMail() {
        PhoneBookRecord record = (PhoneBookRecord) selectedRecord;
        // An empty or null address shows a message instead of opening a mail app.
        String mail = record.getMail();
        if (mail != null && mail.length() > 0) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("plain/text");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
            // A chooser lets the user pick the mail app; the address is the only extra set.
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.send_mail)));
        } else {
            Toast.makeText(this, R.string.complete_record_before_mail, Toast.LENGTH_LONG).show();
        }
    }

    private void dialNumber() {
        PhoneBookRecord record = (PhoneBookRecord) selectedRecord;
        String phone = record.getPhone();
        if (phone != null && phone.length() > 0) {
            try {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call; any failure to start it is logged.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + record.getPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                LogManager.getLogger().error("Valdora", "Failed to invoke call", e);
            }
        } else {
            Toast.makeText(this, R.string.complete_record_before_call, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Display the attachment for the current selected Document.
     */
    private void showAttachment() {
        DocumentRecord document = (DocumentRecord) selectedRecord;
        // Only the first attachment is shown, and nothing happens when the document has none.
        if (document.getAttachments() != null && document.getAttachments().size() > 0) {
            AttachmentInfo attach = (AttachmentInfo) document.getAttachments().get(0);
            LogManager.getLogger().debug("Valdora", "Show attachment: " + attach.getName());
            Intent intent = new Intent(this, AttachmentActivity.class);
            intent.putExtra("ACTION_ATTACHMENT", 2);
            intent.putExtra("ATTACHMENT", attach);
            startActivity(intent);
        }
    }

    private void openWebsite() {
        InternetRecord record = (InternetRecord) selectedRecord;

        String uri = record.getUrl();
        // An empty or null address shows a message instead of opening anything.
        if (uri != null && uri.length() > 0) {

            ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The password is copied to the clipboard before the browser opens, with the 60-second
            // clear scheduled.
            copy.setText(record.getPassword());
            scheduleClipboardClear(60);

            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(uri);
            viewIntent.setData(data);

            try {
                startActivity(viewIntent);
            } catch (ActivityNotFoundException e) {

                uri = "http://" + uri;

                data = Uri.parse(uri);
                viewIntent.setData(data);
                try {
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e1) {
                    // no activity to handle the intent means the URL is not a valid one
                }
            }

        } else {
            Toast.makeText(this, R.string.complete_record_before_go_web, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // onActivityResult runs before the following onResume, so the pendingAction set here
        // decides whether that resume rebuilds the list.
        super.onActivityResult(requestCode, resultCode, resultIntent);

        switch (requestCode) {
            // Record and folder activities, and import
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18: {
                if (resultIntent != null) {
                    // An editor that returns an intent passes its action through; anything other
                    // than ACTION_EDIT makes onResume rebuild the whole list.
                    pendingAction = resultIntent.getAction();
                } else if (requestCode != 18) {
                    pendingAction = Intent.ACTION_EDIT;
                }
                // resetSelection refreshes the edited row when the action is ACTION_EDIT and
                // always clears the selection.
                resetSelection();
            }
                break;
            // Preferences
            case 16:
                // When the settings screen returns this result code, this list finishes with
                // RESULT_CANCELED.
                if (resultCode == DeleteFolderRecordActivity.requestCode) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            // Export
            case 19:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful export reports the export directory from ExportActivity; a
                    // cancelled one shows the error message.
                    String text = getResources().getString(R.string.export_success_message) + ": "
                            + ExportActivity.dataDirectory;
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, R.string.export_error_message, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Schedules a task to remove any password that could be in clipboard.
     * 
     * @param timeOut
     *            Elapsed time before clean the clipboard.
     */
    private void scheduleClipboardClear(int timeOut) {
        // Each call creates its own Timer, whose thread runs the clear task once; for example
        // timeOut 60 schedules it after 60000 milliseconds.
        Timer timer = new Timer();
        ClipboardClearTask clipboardClear = new ClipboardClearTask(this);
        timer.schedule(clipboardClear, timeOut * 1000);

        // The toast tells the user after how many seconds the clipboard will be cleared.
        String message = getResources().getString(R.string.password_removed) + " " + String.valueOf(timeOut) + " "
                + getResources().getString(R.string.seconds);

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        LogManager.getLogger().debug("Valdora", "Clipboard cleaner timer task started");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;

        // Back first closes an open details panel and stays on this list; only a second back, with
        // the panel hidden, leaves it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (descriptionLayout.getVisibility() == View.VISIBLE) {
                updateDetailsVisibility(false);
            } else {
                // Leaving resets the stored cut position, whose row order belongs to this list,
                // and finishes with result code 2.
                PMApp.getSelection().setPosition(-1);

                setResult(2);
                finish();
            }
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

    @Override
    public Drawable getIcon(int id) {
        // Maps the option string ids used by the dialogs to drawables; ids without a case return
        // null.
        Drawable image = null;
        switch (id) {
            case R.string.edit: {
                image = getResources().getDrawable(R.drawable.edit);
                break;
            }
            case R.string.view: {
                image = getResources().getDrawable(android.R.drawable.ic_menu_view);
                break;
            }
            case R.string.delete: {
                image = getResources().getDrawable(R.drawable.delete);
                break;
            }
            case R.string.group_cut: {
                image = getResources().getDrawable(R.drawable.cut);
                break;
            }
            case R.string.group_paste: {
                image = getResources().getDrawable(R.drawable.paste);
                break;
            }
            case R.string.group_copy_password: {
                image = getResources().getDrawable(R.drawable.copy);
                break;
            }
            // Several options share an image, such as the website group and its open action.
            case R.string.go:
            case R.string.group_r_web_site: {
                image = getResources().getDrawable(R.drawable.internet);
                break;
            }
            case R.string.send_mail:
            case R.string.group_r_mail: {
                image = getResources().getDrawable(R.drawable.mail);
                break;
            }
            case R.string.group_r_note: {
                image = getResources().getDrawable(R.drawable.note);
                break;
            }
            case R.string.group_r_credit_card: {
                image = getResources().getDrawable(R.drawable.creditcard_visa_48);
                break;
            }
            case R.string.group_r_internet_bankin: {
                image = getResources().getDrawable(R.drawable.bank_access);
                break;
            }
            case R.string.group_r_bank_account: {
                image = getResources().getDrawable(R.drawable.bank_account);
                break;
            }
            case R.string.group_r_document: {
                image = getResources().getDrawable(R.drawable.record_document);
                break;
            }
            case R.string.group_r_userpass: {
                image = getResources().getDrawable(R.drawable.record_userpass);
                break;
            }
            case R.string.group_r_application: {
                image = getResources().getDrawable(R.drawable.record_application);
                break;
            }
            case R.string.group_r_phone_book: {
                image = getResources().getDrawable(R.drawable.record_phonebook);
                break;
            }
            case R.string.child_add_folder: {
                image = getResources().getDrawable(R.drawable.folder_add);
                break;
            }
            case R.string.child_add_record: {
                image = getResources().getDrawable(R.drawable.record_add);
                break;
            }
            case R.string.cardVisa: {
                image = getResources().getDrawable(R.drawable.creditcard_visa_48);
                break;
            }
            case R.string.cardMarsterCard: {
                image = getResources().getDrawable(R.drawable.creditcard_mastercard_48);
                break;
            }
            case R.string.cardAmericanExpress: {
                image = getResources().getDrawable(R.drawable.creditcard_american_express_48);
                break;
            }
            case R.string.cardOther: {
                image = getResources().getDrawable(R.drawable.creditcard_other_48);
                break;
            }
            case R.string.group_launch_app: {
                image = getResources().getDrawable(R.drawable.record_application);
                break;
            }
            case R.string.call: {
                image = getResources().getDrawable(R.drawable.record_phonebook);
                break;
            }
        }
        return image;
    }

    @Override
    public void onItemSelected(int action, int menuId) {
        // menuId is the id of the dialog the choice came from, and action is the string resource
        // id of the chosen option.
        switch (menuId) {
            // Credit card types dialog
            case 3:
                insertCreditCardRecord(action);
                break;
            // Record groups dialog
            case 1:
                insertRecord(action);
                break;
            // Context menu dialog
            case 0:
                handleActionButton(action);
                break;
        }
    }

    private void insertCreditCardRecord(int action) {
        // Each card label maps to a card type from 5 to 8, which launchInsert turns into the card
        // editor with its request code and type extra.
        switch (action) {
            case R.string.cardVisa:
                launchInsert(5);
                break;
            case R.string.cardMarsterCard:
                launchInsert(6);
                break;
            case R.string.cardOther:
                launchInsert(7);
                break;
            case R.string.cardAmericanExpress:
                launchInsert(8);
                break;
        }
    }

    private void insertRecord(int action) {
        switch (action) {
            case R.string.group_r_web_site:
                launchInsert(1);
                break;
            case R.string.group_r_mail:
                launchInsert(9);
                break;
            case R.string.group_r_note:
                launchInsert(2);
                break;
            // The card group opens the card-type dialog instead of inserting right away; that
            // dialog's choice then comes back through onItemSelected as id 3.
            case R.string.group_r_credit_card:
                showDialog(3);
                break;
            case R.string.group_r_internet_bankin:
                launchInsert(10);
                break;
            case R.string.group_r_bank_account:
                launchInsert(11);
                break;
            case R.string.group_r_document:
                launchInsert(12);
                break;
            case R.string.group_r_userpass:
                launchInsert(13);
                break;
            case R.string.group_r_application:
                launchInsert(14);
                break;
            case R.string.group_r_phone_book:
                launchInsert(15);
                break;
        }
    }

    private void handleActionButton(int action) {

        switch (action) {
            case R.string.edit:
                // Edit and delete prefer the folder when one is set, so a selected ".." row
                // reaches the folder actions only through this dialog path.
                if (selectedFolder != null) {
                    startFolderActivity(Intent.ACTION_EDIT, selectedFolder);
                } else if (selectedRecord != null) {
                    editRecord();
                }
                break;
            case R.string.view:
                if (selectedRecord != null) {
                    // View is offered only for documents with attachments, which keeps the cast in
                    // showAttachment to those records.
                    showAttachment();
                }
                break;
            case R.string.delete:
                if (selectedFolder != null) {
                    confirmDeleteFolder();
                } else if (selectedRecord != null) {
                    confirmDeleteRecord();
                }
                break;
            case R.string.group_cut:
                cutSelectedItem();
                break;
            case R.string.group_paste:
                pasteItem();
                break;
            case R.string.group_copy_password:
                if (selectedRecord != null) {
                    copySecret(true);
                }
                break;
            case R.string.go:
                if (selectedRecord != null) {
                    openWebsite();
                }
                break;
            case R.string.group_launch_app:
                if (selectedRecord != null) {
                    launchApplication();
                }
                break;
            case R.string.child_add_folder:
                startFolderActivity(Intent.ACTION_INSERT, null);
                break;
            case R.string.child_add_record:
                showDialog(1);
                break;
            case R.string.call:
                if (selectedRecord != null) {
                    dialNumber();
                }
                break;
            case R.string.send_mail:
                if (selectedRecord != null) {
                    sendMail();
                }
                break;
        }
    }

    private int[] defaultMenuItems() {
        int[] options;
        // Paste is appended only when a cut selection exists anywhere in the app.
        if (PMApp.hasNoSelection()) {
            options = new int[] { R.string.child_add_folder, R.string.child_add_record };
        } else {
            options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.group_paste };
        }
        return options;
    }

    private int[] editMenuItems() {
        int[] options;
        // Folder rows get edit, delete and cut on top of the add options, plus paste when
        // something is cut.
        if (PMApp.hasNoSelection()) {
            options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                    R.string.delete, R.string.group_cut };
        } else {
            options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                    R.string.delete, R.string.group_cut, R.string.group_paste };
        }
        return options;
    }

    private int[] buildContextMenu(boolean hasPass, int recordType, boolean hasFields) {

        int[] options;
        // Documents with attachments and phone book entries are checked first and never get paste
        // or copy password, whatever the cut state.
        if (recordType == 12 && hasFields) {
            options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                    R.string.delete, R.string.group_cut, R.string.view };
        } else if (recordType == 15) {
            options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                    R.string.delete, R.string.group_cut, R.string.call, R.string.send_mail };
        } else if (!PMApp.hasNoSelection()) {
            if (hasPass) {
                if (recordType == 14) {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_paste, R.string.group_copy_password,
                            R.string.group_launch_app };
                } else if (recordType == 1) {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_paste, R.string.group_copy_password,
                            R.string.go };
                } else {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_paste, R.string.group_copy_password };
                }
            } else {
                if (recordType == 14) {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_paste, R.string.group_launch_app };
                } else if (recordType == 1) {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_paste, R.string.go };
                } else {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_paste };
                }
            }
        } else {
            if (hasPass) {
                if (recordType == 14) {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_copy_password,
                            R.string.group_launch_app };
                } else if (recordType == 1) {
                    // For example an internet record with a password and nothing cut offers add
                    // folder, add record, edit, delete, cut, copy password and open website.
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_copy_password, R.string.go };
                } else {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_copy_password };
                }
            } else {
                if (recordType == 14) {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.group_launch_app };
                } else if (recordType == 1) {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut, R.string.go };
                } else {
                    options = new int[] { R.string.child_add_folder, R.string.child_add_record, R.string.edit,
                            R.string.delete, R.string.group_cut };
                }
            }
        }

        return options;
    }
}
