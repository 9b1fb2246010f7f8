/*
 * Runs one add, view, edit and delete cycle per tabbed record editor through addViewEditAndDelete,
 * plus a check of the title rule in the Internet editor. Each test passes the menu option, the
 * record type code, the editor class and the field ids in order. It also passes a function that
 * reads those fields back from the stored record in the same order, and the id of the details text
 * that should show the second field. typeInto writes v0, v1 and so on, so the title becomes the
 * row name and v1 becomes the details text. stored reloads the only record in the folder by id and
 * type.
 */
package com.renrolia.passmanager.android.ui;

import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.child;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.confirm;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.list;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.longPress;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.openRecords;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.pick;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.position;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.returnTo;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.rootFolderId;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolia.signature.R;

import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppFixture;
import unnamed.ApplicationRecord;
import unnamed.BankAccessRecord;
import unnamed.BankAccountRecord;
import unnamed.InternetRecord;
import unnamed.ListEntry;
import unnamed.MailRecord;
import unnamed.NoteRecord;
import unnamed.PhoneBookRecord;
import unnamed.Record;
import unnamed.RecordManager;
import unnamed.UserPassRecord;

/**
 * Add, view the details of, edit and delete a record with each tabbed editor, from the records
 * screen. One test per record type: the add-record option, the type, the editor, the fields it
 * fills (title first), how the stored record reads them back, and the details row that shows the
 * second field (the credit card editor is in CreditCardRecordTest).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEditorsTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    @Test
    public void internetEditor() {
        // Field ids and read-back values line up by index; a mismatch in order shows up as an
        // assertArrayEquals failure.
        addViewEditAndDelete(R.string.group_r_web_site, 1, RecordInternetActivity.class,
                new int[] { R.id.title, R.id.url, R.id.user, R.id.pass, R.id.notes },
                r -> new Object[] { r.getName(), ((InternetRecord) r).getUrl(), ((InternetRecord) r).getUser(),
                    ((InternetRecord) r).getPassword(), r.getNotes() },
                R.id.urlText);
    }

    @Test
    public void noteEditor() {
        addViewEditAndDelete(R.string.group_r_note, 2, RecordNoteActivity.class,
                new int[] { R.id.title, R.id.note, R.id.notes },
                r -> new Object[] { r.getName(), ((NoteRecord) r).getText(), r.getNotes() },
                R.id.notesText);
    }

    @Test
    public void mailEditor() {
        addViewEditAndDelete(R.string.group_r_mail, 9, RecordMailActivity.class,
                new int[] { R.id.title, R.id.user, R.id.pass, R.id.smtp, R.id.pop, R.id.imap, R.id.notes },
                r -> new Object[] { r.getName(), ((MailRecord) r).getUser(), ((MailRecord) r).getPassword(),
                    ((MailRecord) r).getSmtp(), ((MailRecord) r).getPop(), ((MailRecord) r).getImap(),
                    r.getNotes() },
                R.id.mailAccount);
    }

    @Test
    public void bankAccessEditor() {
        addViewEditAndDelete(R.string.group_r_internet_bankin, 10, RecordBankAccessActivity.class,
                new int[] { R.id.title, R.id.url, R.id.userId, R.id.pass, R.id.operationKey, R.id.notes },
                r -> new Object[] { r.getName(), ((BankAccessRecord) r).getUrl(), ((BankAccessRecord) r).getUserId(),
                    ((BankAccessRecord) r).getPassword(), ((BankAccessRecord) r).getOperationKey(), r.getNotes() },
                R.id.urlBAccess);
    }

    @Test
    public void bankAccountEditor() {
        addViewEditAndDelete(R.string.group_r_bank_account, 11, RecordBankAccountActivity.class,
                new int[] { R.id.title, R.id.userId, R.id.accountNumber, R.id.accountHolder, R.id.accountHolder2,
                    R.id.notes },
                r -> new Object[] { r.getName(), ((BankAccountRecord) r).getUserId(),
                    ((BankAccountRecord) r).getAccountNumber(), ((BankAccountRecord) r).getAccountHolder(),
                    ((BankAccountRecord) r).getAccountHolder2(), r.getNotes() },
                R.id.userIdBAccount);
    }

    @Test
    public void documentEditor() {
        // Without attachments the details show the unknown file type.
        addViewEditAndDelete(R.string.group_r_document, 12, RecordDocumentActivity.class,
                new int[] { R.id.title, R.id.notes },
                r -> new Object[] { r.getName(), r.getNotes() },
                0);
    }

    @Test
    public void userPassEditor() {
        addViewEditAndDelete(R.string.group_r_userpass, 13, RecordUserPassActivity.class,
                new int[] { R.id.title, R.id.user, R.id.pass, R.id.notes },
                r -> new Object[] { r.getName(), ((UserPassRecord) r).getUsername(),
                    ((UserPassRecord) r).getPassword(), r.getNotes() },
                R.id.usernameUPText);
    }

    @Test
    public void applicationEditor() {
        // Here the password comes before the user, so the details text checked is the password
        // one.
        addViewEditAndDelete(R.string.group_r_application, 14, RecordApplicationActivity.class,
                new int[] { R.id.title, R.id.pass, R.id.user, R.id.notes },
                r -> new Object[] { r.getName(), ((ApplicationRecord) r).getPassword(),
                    ((ApplicationRecord) r).getUser(), r.getNotes() },
                R.id.passwordAppText);
    }

    @Test
    public void phoneBookEditor() {
        addViewEditAndDelete(R.string.group_r_phone_book, 15, RecordPhoneBookActivity.class,
                new int[] { R.id.title, R.id.contactName, R.id.contactMail, R.id.contactPhone, R.id.notes },
                r -> new Object[] { r.getName(), ((PhoneBookRecord) r).getContactName(),
                    ((PhoneBookRecord) r).getMail(), ((PhoneBookRecord) r).getPhone(), r.getNotes() },
                R.id.phoneBookNameText);
    }

    @Test
    public void titleIsRequiredUnlessTheUrlGivesIt() {
        ActivityController<FolderRecordActivity> controller = openRecords();
        FolderRecordActivity root = controller.get();
        shadowOf(root).clickMenuItem(R.id.addRecord);
        pick(R.string.group_r_web_site);
        RecordInternetActivity editor = child(root, RecordInternetActivity.class).get();

        // Saving with every field empty keeps the editor open, shows a toast naming the title as
        // required, and stores nothing.
        editor.findViewById(R.id.saveRecordBt).performClick();
        assertFalse(editor.isFinishing());
        assertEquals("\n" + editor.getString(R.string.title) + editor.getString(R.string.validationMessageRequired)
                + "\n", ShadowToast.getTextOfLatestToast());
        assertTrue(new RecordManager().getRecordsByFolder(rootFolderId(root)).isEmpty());

        ((EditText) editor.findViewById(R.id.url)).setText("https://login.example.org/start");
        editor.findViewById(R.id.saveRecordBt).performClick();
        returnTo(controller, editor);
        assertEquals("login.example.org", stored(rootFolderId(root), 1).getName());
    }

    private static String[] typeInto(Activity editor, int[] ids, String prefix) {
        String[] values = new String[ids.length];
        // Field i gets the prefix plus i, for example v0, v1, v2, so every value is distinct and
        // the first field, the title, names the row.
        for (int i = 0; i < ids.length; i++) {
            values[i] = prefix + i;
            ((EditText) editor.findViewById(ids[i])).setText(values[i]);
        }
        return values;
    }

    private static Record stored(Long folderId, int type) {
        // Fails unless the folder holds exactly one record of the expected type; the full record
        // is then fetched with getRecord by id and type.
        List records = new RecordManager().getRecordsByFolder(folderId);
        assertEquals(1, records.size());
        Record row = (Record) records.get(0);
        assertEquals(type, row.getType());
        return new RecordManager().getRecord(row.getRecordId(), row.getType());
    }

    private static void addViewEditAndDelete(int option, int type, Class<? extends Activity> editor, int[] fields,
            Function<Record, Object[]> readBack, int details) {
        ActivityController<FolderRecordActivity> controller = openRecords();
        FolderRecordActivity root = controller.get();
        Long folder = rootFolderId(root);

        // Add: options menu, add record, the record group.
        shadowOf(root).clickMenuItem(R.id.addRecord);
        pick(option);
        Activity add = child(root, editor).get();
        // A new record opens the editor with ACTION_INSERT; a saved edit answers with ACTION_EDIT.
        assertEquals(Intent.ACTION_INSERT, add.getIntent().getAction());
        String[] typed = typeInto(add, fields, "v");
        add.findViewById(R.id.saveRecordBt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        returnTo(controller, add);
        Record record = stored(folder, type);
        // The stored record keeps the typed values in field order and lands in the folder the
        // screen shows.
        assertArrayEquals(typed, readBack.apply(record));
        assertEquals(folder, record.getFolderId());

        // Details: selecting the row shows the record's fields below the list.
        ListView list = list(root);
        int pos = position(root, "v0");
        // Called directly because touch mode selects no row on its own; the selection makes the
        // details panel visible.
        list.getOnItemSelectedListener().onItemSelected(list, null, pos, pos);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutDescription).getVisibility());
        // A details id of 0 marks the document editor, whose panel shows the unknown file type
        // when there is no attachment.
        if (details != 0) {
            assertEquals("v1", ((TextView) root.findViewById(details)).getText().toString());
        } else {
            assertEquals(root.getString(R.string.unknown_file),
                    ((TextView) root.findViewById(R.id.documentTypeText)).getText().toString());
        }

        // Edit: the editor opens with the stored values and saves the new ones in place.
        longPress(root, "v0");
        pick(R.string.edit);
        Activity edit = child(root, editor).get();
        // The editor opens with the stored values: the second field shows v1 before it is
        // overwritten with w values.
        assertEquals("v1", ((EditText) edit.findViewById(fields[1])).getText().toString());
        typed = typeInto(edit, fields, "w");
        edit.findViewById(R.id.saveRecordBt).performClick();
        assertEquals(Intent.ACTION_EDIT, shadowOf(edit).getResultIntent().getAction());
        returnTo(controller, edit);
        Record edited = stored(folder, type);
        // The edit updates in place: same record id, still one record in the folder, and the row
        // at the same position now reads w0.
        assertEquals(record.getRecordId(), edited.getRecordId());
        assertArrayEquals(typed, readBack.apply(edited));
        assertEquals("w0", ((ListEntry) list(root).getAdapter().getItem(pos)).getName());

        // Delete after confirmation.
        longPress(root, "w0");
        pick(R.string.delete);
        confirm();
        // After deletion the folder is empty, the record id resolves to null, and the list is back
        // to the four default folders.
        assertTrue(new RecordManager().getRecordsByFolder(folder).isEmpty());
        assertEquals(null, new RecordManager().getRecord(record.getRecordId(), type));
        assertEquals(4, list(root).getAdapter().getCount());
    }
}
