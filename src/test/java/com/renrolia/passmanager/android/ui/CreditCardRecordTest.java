/*
 * Drives the credit card editor from the records screen. For each of four card kinds the first
 * test fills every field, saves, and checks the stored record's type, folder and values. It then
 * shows the details of one card, edits it and deletes it. A second test checks the three errors
 * the number check sets when focus leaves the number field. Each child editor is handed back to
 * the records screen with returnTo before the next step.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolia.signature.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppFixture;
import unnamed.CreditCardRecord;
import unnamed.Record;
import unnamed.RecordManager;

/**
 * The credit card editor from the records screen: the four kinds, details, edit, delete, and the
 * card number check.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardRecordTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    /**
     * Sets the text directly, with no key events or focus change, so the number is only checked
     * when checkNumber runs.
     */
    private static void type(RecordCreditCardActivity card, int id, String text) {
        ((EditText) card.findViewById(id)).setText(text);
    }

    /** Focus leaves the number field; returns the error the check put on it. */
    private static CharSequence checkNumber(RecordCreditCardActivity card) {
        // Calls the focus listener with hasFocus false because setting text does not move focus;
        // the error it leaves is null when the number passes.
        EditText number = card.findViewById(R.id.cardNumberEditText);
        number.getOnFocusChangeListener().onFocusChange(number, false);
        return number.getError();
    }

    /**
     * Sends the back key to the editor, which then finishes with the result the records screen
     * reads.
     */
    private static void pressBack(RecordCreditCardActivity card) {
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Picks Add, the card group and then the kind from successive pickers, and returns the
     * controller of the started editor.
     */
    private static ActivityController<RecordCreditCardActivity> startInsert(FolderRecordActivity root, int kind) {
        shadowOf(root).clickMenuItem(R.id.addRecord);
        pick(R.string.group_r_credit_card);
        pick(kind);
        return child(root, RecordCreditCardActivity.class);
    }

    @Test
    public void addEachKindThenViewEditAndDelete() {
        ActivityController<FolderRecordActivity> controller = openRecords();
        FolderRecordActivity root = controller.get();
        Long folder = rootFolderId(root);
        // Each row holds the kind's string id, the type the record is expected to get, and a
        // number. Numbers with spaces, with dashes, with no separators and with 15 digits all pass
        // the check and are stored exactly as typed.
        Object[][] kinds = {
            { R.string.cardVisa, 5, "4111 1111 1111 1111" },
            { R.string.cardMarsterCard, 6, "5555-5555-5555-4444" },
            { R.string.cardOther, 7, "6011111111111117" },
            { R.string.cardAmericanExpress, 8, "378282246310005" },
        };
        for (Object[] kind : kinds) {
            RecordCreditCardActivity card = startInsert(root, (Integer) kind[0]).get();
            // Titles are the kind's label plus " card", so each one is unique and can be found by
            // position later.
            String name = root.getString((Integer) kind[0]) + " card";
            type(card, R.id.cardDescriptionEditText, name);
            type(card, R.id.cardNumberEditText, (String) kind[2]);
            assertNull(checkNumber(card));
            type(card, R.id.cardOwnerEditText, "Alice Smith");
            type(card, R.id.cvcEditText, "123");
            type(card, R.id.pinEditText, "9876");
            type(card, R.id.phoneEditText, "555 0100");
            card.findViewById(R.id.expirationDateButton).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The picker's month is zero-based, so index 2 is stored as "03", followed by a slash
            // and the year's last two digits.
            picker.updateDate(2027, 2, 1);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Save is chosen from the menu and back then leaves the editor; the result action
            // tells the records screen to insert.
            shadowOf(card).clickMenuItem(R.id.cc_save);
            pressBack(card);
            assertEquals(Intent.ACTION_INSERT, shadowOf(card).getResultIntent().getAction());
            returnTo(controller, card);

            int pos = position(root, name);
            // The row is found by its title and reloaded by id and type, so the checks see the
            // stored values, not the list's copy.
            Record row = (Record) FolderRecordActivity.getRecords(root).get(pos);
            CreditCardRecord stored = (CreditCardRecord) new RecordManager().getRecord(row.getRecordId(), row.getType());
            assertEquals(kind[1], stored.getType());
            assertEquals(folder, stored.getFolderId());
            assertEquals(kind[2], stored.getCardNumber());
            assertEquals("Alice Smith", stored.getOwner());
            assertEquals("03/27", stored.getExpirationDate());
            assertEquals("123", stored.getCvc());
            assertEquals("9876", stored.getPin());
            assertEquals("555 0100", stored.getPhone());
        }

        // Details of the Visa card.
        ListView list = list(root);
        String visa = root.getString(R.string.cardVisa) + " card";
        int pos = position(root, visa);
        // Selecting a row, rather than clicking it, fills the detail views on the records screen,
        // PIN included.
        list.getOnItemSelectedListener().onItemSelected(list, null, pos, pos);
        assertEquals("4111 1111 1111 1111", ((TextView) root.findViewById(R.id.cardNumberText)).getText().toString());
        assertEquals("9876", ((TextView) root.findViewById(R.id.pinText)).getText().toString());

        // Edit: the card opens read-only, the edit option unlocks it.
        longPress(root, visa);
        pick(R.string.edit);
        RecordCreditCardActivity card = child(root, RecordCreditCardActivity.class).get();
        // Opened for editing, the card first shows its fields as read-only text; the edit option
        // then swaps in the editable fields.
        assertEquals("Alice Smith", ((TextView) card.findViewById(R.id.cardOwnerTextView)).getText().toString());
        shadowOf(card).clickMenuItem(R.id.cc_edit);
        type(card, R.id.cardOwnerEditText, "Alice Jones");
        shadowOf(card).clickMenuItem(R.id.cc_save);
        pressBack(card);
        assertEquals(Intent.ACTION_EDIT, shadowOf(card).getResultIntent().getAction());
        returnTo(controller, card);
        // The row at pos is read again after the edit; type 5 is the type the table gave the first
        // kind.
        Record row = (Record) FolderRecordActivity.getRecords(root).get(pos);
        assertEquals("Alice Jones",
                ((CreditCardRecord) new RecordManager().getRecord(row.getRecordId(), 5)).getOwner());

        // Delete.
        longPress(root, visa);
        pick(R.string.delete);
        confirm();
        // After confirming, the record is gone and three of the four cards remain in the folder.
        assertNull(new RecordManager().getRecord(row.getRecordId(), 5));
        List left = new RecordManager().getRecordsByFolder(folder);
        assertEquals(3, left.size());
    }

    @Test
    public void cardNumberCheckRefusesBadNumber() {
        FolderRecordActivity root = openRecords().get();
        RecordCreditCardActivity card = startInsert(root, R.string.cardVisa).get();
        // A MasterCard number in a Visa card.
        type(card, R.id.cardNumberEditText, "5555555555554444");
        // A number from another kind's range gets the chosen kind's own message.
        assertEquals(root.getString(R.string.validationVisa), checkNumber(card).toString());
        // Right prefix and length, wrong check digit.
        type(card, R.id.cardNumberEditText, "4111111111111112");
        // A number with the right prefix and length but a failing check digit gets the general
        // message.
        assertEquals(root.getString(R.string.validationOther), checkNumber(card).toString());
        // Letters.
        type(card, R.id.cardNumberEditText, "4111x");
        // Letters get the format message even though the prefix looks valid.
        assertEquals(root.getString(R.string.validationCardFormat), checkNumber(card).toString());
    }
}
