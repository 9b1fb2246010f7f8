/*
 * Follows a password from the generator into a saved Internet record. The records screen opens the
 * Internet editor, the editor opens the generator, and each child's result is handed back with
 * returnTo from FolderRecordActivityTest. Two controllers are kept: the generator returns to the
 * editor, and the editor returns to the records screen.
 */
package com.renrolia.passmanager.android.ui;

import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.child;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.openRecords;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.pick;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.returnTo;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.rootFolderId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;
import com.renrolia.signature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppFixture;
import unnamed.InternetRecord;
import unnamed.Record;
import unnamed.RecordManager;

/** A generated password goes into a new Internet record. */
@RunWith(RobolectricTestRunner.class)
public class PasswordGeneratorTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    @Test
    public void generatePasswordIntoInternetRecord() {
        ActivityController<FolderRecordActivity> records = openRecords();
        FolderRecordActivity root = records.get();
        // Add record, then the web site group, opens the Internet editor for a result.
        shadowOf(root).clickMenuItem(R.id.addRecord);
        pick(R.string.group_r_web_site);
        ActivityController<RecordInternetActivity> controller = child(root, RecordInternetActivity.class);
        RecordInternetActivity editor = controller.get();
        ((EditText) editor.findViewById(R.id.title)).setText("bank");

        // The generator button starts PasswordGeneratorActivity for a result from the editor.
        editor.findViewById(R.id.btPassGen).performClick();
        PasswordGeneratorActivity generator = child(editor, PasswordGeneratorActivity.class).get();
        ((SeekBar) generator.findViewById(R.id.ProgressBarLength)).setProgress(12);
        ((CheckBox) generator.findViewById(R.id.checkSpecials)).setChecked(false);
        // Lower, upper and numbers weigh 2 each: 12 * 6 / 10 stars.
        assertEquals(7.2f, ((RatingBar) generator.findViewById(R.id.ratingbarPass)).getRating(), 0.5f);
        // Generating finishes the screen with RESULT_OK and the password in the PASSWORD extra.
        // With specials off the password holds only letters and digits, and its length follows the
        // seek bar value of 12.
        generator.findViewById(R.id.generateBt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(generator).getResultCode());
        String password = shadowOf(generator).getResultIntent().getStringExtra("PASSWORD");
        assertEquals(12, password.length());
        assertTrue(password.matches("[a-zA-Z0-9]+"));

        // Handing the result back fills the editor's password field; saving then hands the
        // editor's own result to the records screen.
        returnTo(controller, generator);
        assertEquals(password, ((EditText) editor.findViewById(R.id.pass)).getText().toString());
        editor.findViewById(R.id.saveRecordBt).performClick();
        returnTo(records, editor);
        // The saved row, reloaded in full as type 1, holds the generated password.
        Record row = (Record) new RecordManager().getRecordsByFolder(rootFolderId(root)).get(0);
        assertEquals(password, ((InternetRecord) new RecordManager().getRecord(row.getRecordId(), 1)).getPassword());
    }
}
