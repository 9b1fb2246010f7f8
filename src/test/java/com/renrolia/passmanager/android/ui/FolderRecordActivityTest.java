/*
 * Exercises the records screen reached from the main menu: browsing into sub-folders, adding,
 * renaming and deleting a folder, copying a password, and cutting and pasting records and folders.
 * The static helpers form a small driver that the other screen tests import. openRecords signs in
 * and opens the screen, position finds a row by name, and longPress, pick and confirm drive the
 * dialogs. child builds a screen started for a result, and returnTo hands that screen's result
 * back. child only peeks at the started intent, so returnTo can still take it; returnTo fails if
 * no started-for-result intent is pending. Each test begins from a reset fixture with the service
 * bound.
 */
package com.renrolia.passmanager.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.signature.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import unnamed.AppFixture;
import unnamed.DaoFactory;
import unnamed.FolderRecord;
import unnamed.InternetRecord;
import unnamed.ListEntry;
import unnamed.Record;
import unnamed.RecordManager;

/**
 * Folder browsing, folder editing, copy password and cut/paste on the records screen that the
 * main menu opens for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    /** Signs "alice" in, opens the main menu and taps its records button; returns that screen. */
    static ActivityController<FolderRecordActivity> openRecords() {
        // The user taps the screen: a list in touch mode selects no row by itself.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Each call signs the user in again, so it must follow the reset in setUp; the records
        // button starts the screen with a plain startActivity, not for a result.
        AppFixture.signInAndSaveUserName("alice", "secret-key");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonViewRecords).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(FolderRecordActivity.class, intent).setup();
    }

    /**
     * Every row in this list is a ListEntry, which position relies on when reading names.
     */
    static ListView list(Activity activity) {
        return activity.findViewById(R.id.foldersAndRecordsList);
    }

    static int position(Activity activity, String name) {
        ListView list = list(activity);
        // Linear scan that returns the first row whose name matches, so with duplicate names the
        // earliest row wins; a missing name fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ListEntry) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Long-presses a row, which selects it and opens the context dialog. */
    static void longPress(Activity activity, String name) {
        ListView list = list(activity);
        int pos = position(activity, name);
        // The listener is called directly with a null view and the position reused as the id,
        // since touch mode leaves no row selected; idling lets the dialog show.
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the option with the given label in the picker dialog that is showing. */
    static void pick(int stringId) {
        // Only the most recently shown dialog is searched, and its options are ListEntry rows
        // matched against the localized label; idling after the click lets the chosen action run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String label = dialog.getContext().getString(stringId);
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (label.equals(((ListEntry) dialog.getListView().getAdapter().getItem(i)).getName())) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Presses OK in the confirmation dialog that is showing. */
    static void confirm() {
        // Acts on the latest dialog, so it must come right after the step that opened the
        // confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen the activity started for a result, checking its class. */
    static <T extends Activity> ActivityController<T> child(Activity parent, Class<T> cls) {
        // peek leaves the intent queued so returnTo can consume it later with getNext; the class
        // check catches a flow that started some other screen.
        Intent intent = shadowOf(parent).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Hands the finished child's result back to the parent, which then resumes. */
    static void returnTo(ActivityController<? extends Activity> parent, Activity child) {
        assertTrue(child.isFinishing());
        // Pausing before receiveResult and resuming after mirrors how a parent gets a result on
        // Android, so whatever the parent does on resume runs after it has handled the result.
        parent.pause();
        shadowOf(parent.get()).receiveResult(shadowOf(parent.get()).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        parent.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Long rootFolderId(Activity activity) {
        // The root screen's intent carries its folder id; -1 comes back if the extra is absent,
        // and the long is boxed so it compares with stored Long ids.
        return activity.getIntent().getLongExtra("ID_PARENT_FOLDER", -1);
    }

    static InternetRecord storeInternetRecord(Long folderId) {
        InternetRecord record = new InternetRecord();
        // Type 1 is the type the Internet editor test stores. The id returned by saveRecord is set
        // on the object so tests can compare it later.
        record.setType(1);
        record.setName("mail site");
        record.setFolderId(folderId);
        record.setUrl("https://mail.example.org");
        record.setUser("alice");
        record.setPassword("pa55word");
        record.setNotes("");
        record.setRecordId(new RecordManager().saveRecord(record));
        return record;
    }

    @Test
    public void browseFoldersAndOpenSubfolder() {
        FolderRecordActivity root = openRecords().get();
        // The first sign-in makes the default wallet with its four folders.
        assertEquals(4, list(root).getAdapter().getCount());
        String work = root.getString(R.string.workFolderName);
        int pos = position(root, work);
        // A tap on a folder row starts another FolderRecordActivity, whose intent carries the
        // folder path with a ../ prefix and the folder id.
        list(root).performItemClick(null, pos, pos);

        Intent open = shadowOf(root).getNextStartedActivity();
        assertEquals(FolderRecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("../" + work, open.getStringExtra("FOLDER_PATH"));
        // The id extra is read as a Serializable Long and must resolve to the tapped folder.
        FolderRecord folder = DaoFactory.createImplementation(FolderDAO.class)
                .getFolder((Long) open.getSerializableExtra("ID_PARENT_FOLDER"));
        assertEquals(work, folder.getTitle());

        FolderRecordActivity sub = Robolectric.buildActivity(FolderRecordActivity.class, open).setup().get();
        // Only the row that goes up one level; a tap on it closes the sub-folder screen.
        assertEquals(1, list(sub).getAdapter().getCount());
        list(sub).performItemClick(null, 0, 0);
        assertTrue(sub.isFinishing());
    }

    @Test
    public void createEditAndDeleteFolder() {
        ActivityController<FolderRecordActivity> controller = openRecords();
        FolderRecordActivity root = controller.get();
        FolderDAO folders = DaoFactory.createImplementation(FolderDAO.class);

        // Options menu, add folder: the folder editor finishes with a result that returnTo hands
        // back, after which the root lists five rows, the four defaults plus Travel.
        shadowOf(root).clickMenuItem(R.id.addFolder);
        FolderActivity add = child(root, FolderActivity.class).get();
        ((EditText) add.findViewById(R.id.nameFolder)).setText("Travel");
        ((EditText) add.findViewById(R.id.descFolder)).setText("trips");
        add.findViewById(R.id.saveRecordBt).performClick();
        returnTo(controller, add);
        assertEquals(5, list(root).getAdapter().getCount());

        // Renaming keeps the description and the parent, so the renamed folder stays under the
        // root.
        longPress(root, "Travel");
        pick(R.string.edit);
        FolderActivity edit = child(root, FolderActivity.class).get();
        assertEquals("trips", ((EditText) edit.findViewById(R.id.descFolder)).getText().toString());
        ((EditText) edit.findViewById(R.id.nameFolder)).setText("Holidays");
        edit.findViewById(R.id.saveRecordBt).performClick();
        returnTo(controller, edit);
        FolderRecord folder = (FolderRecord) folders.findFoldersByName("Holidays").get(0);
        assertEquals("trips", folder.getSubtitle());
        assertEquals(rootFolderId(root), folder.getParentId());

        // The renamed row opens under its new name.
        int pos = position(root, "Holidays");
        list(root).performItemClick(null, pos, pos);
        assertEquals("../Holidays", shadowOf(root).getNextStartedActivity().getStringExtra("FOLDER_PATH"));

        // A record cut in the root and pasted into the folder leaves the root's list on return.
        storeInternetRecord(rootFolderId(root));
        // refreshList reloads the root so the new record shows as a row before it is pressed.
        FolderRecordActivity.refreshList(root);
        longPress(root, "mail site");
        pick(R.string.group_cut);
        // The tap reuses pos from the rename check, which relies on the new record row not being
        // listed ahead of Holidays.
        list(root).performItemClick(null, pos, pos);
        Intent open = shadowOf(root).getNextStartedActivity();
        FolderRecordActivity sub = Robolectric.buildActivity(FolderRecordActivity.class, open).setup().get();
        shadowOf(sub).clickMenuItem(R.id.pasteMenuOption);
        // Pausing and resuming the root reloads it: it is back to five rows because the record has
        // moved into Holidays.
        controller.pause().resume();
        assertEquals(5, list(root).getAdapter().getCount());

        // The record inside goes with the folder.
        longPress(root, "Holidays");
        pick(R.string.delete);
        // Confirming the delete removes the folder and the record pasted into it, leaving the four
        // default folders.
        confirm();
        assertEquals(null, folders.getFolder(folder.getId()));
        assertTrue(new RecordManager().getRecordsByFolder(folder.getId()).isEmpty());
        assertEquals(4, list(root).getAdapter().getCount());
    }

    @Test
    public void copyPasswordToClipboard() {
        FolderRecordActivity root = openRecords().get();
        storeInternetRecord(rootFolderId(root));
        FolderRecordActivity.refreshList(root);
        // The context dialog offers what fits the row pressed last, not the one pressed first.
        longPress(root, root.getString(R.string.workFolderName));
        // Cancelling this first dialog without a choice must not leave the folder's options in
        // place for the next press.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        longPress(root, "mail site");
        pick(R.string.group_copy_password);
        // The password goes to the system clipboard as the first item of the primary clip.
        ClipboardManager clipboard = (ClipboardManager) root.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pa55word", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cutAndPasteRecordIntoSubfolder() {
        FolderRecordActivity root = openRecords().get();
        Record record = storeInternetRecord(rootFolderId(root));
        FolderRecordActivity.refreshList(root);

        // Cut only marks the record; the move happens when paste is chosen in the Work folder's
        // screen, which is opened by tapping its row.
        longPress(root, "mail site");
        pick(R.string.group_cut);
        int pos = position(root, root.getString(R.string.workFolderName));
        list(root).performItemClick(null, pos, pos);
        Intent open = shadowOf(root).getNextStartedActivity();
        FolderRecordActivity sub = Robolectric.buildActivity(FolderRecordActivity.class, open).setup().get();
        shadowOf(sub).clickMenuItem(R.id.pasteMenuOption);

        // The Work folder id from the sub-screen intent now holds exactly the cut record, which
        // also shows as a row there, and after the paste the app holds no selection.
        Long workId = (Long) open.getSerializableExtra("ID_PARENT_FOLDER");
        List moved = new RecordManager().getRecordsByFolder(workId);
        assertEquals(1, moved.size());
        assertEquals(record.getRecordId(), ((Record) moved.get(0)).getRecordId());
        position(sub, "mail site");
        assertTrue(PMApp.hasNoSelection());
    }

    @Test
    public void cutAndPasteFolderIntoAnother() {
        FolderRecordActivity root = openRecords().get();
        String banking = root.getString(R.string.bankingFolderName);
        // Cutting a default folder and pasting it into Work reparents it, so its parent id becomes
        // Work's id.
        longPress(root, banking);
        pick(R.string.group_cut);
        int pos = position(root, root.getString(R.string.workFolderName));
        list(root).performItemClick(null, pos, pos);
        Intent open = shadowOf(root).getNextStartedActivity();
        FolderRecordActivity work = Robolectric.buildActivity(FolderRecordActivity.class, open).setup().get();
        shadowOf(work).clickMenuItem(R.id.pasteMenuOption);

        FolderRecord moved = (FolderRecord) DaoFactory.createImplementation(FolderDAO.class)
                .findFoldersByName(banking).get(0);
        assertEquals(open.getSerializableExtra("ID_PARENT_FOLDER"), moved.getParentId());
        position(work, banking);
        // After a refresh the root shows the three defaults left.
        FolderRecordActivity.refreshList(root);
        assertEquals(3, list(root).getAdapter().getCount());
    }
}
