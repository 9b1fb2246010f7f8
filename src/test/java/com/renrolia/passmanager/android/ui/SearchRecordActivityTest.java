/*
 * Robolectric test of record search reached from the main menu, with "ann" signed in before each
 * test. The test saves one Internet record and one note, and opens search through the menu button.
 * It checks that the started intent resolves to SearchRecordActivity, then runs a query and taps
 * the only hit. Finally it checks that the Internet editor receives the whole record for editing.
 */
package com.renrolia.passmanager.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.signature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppFixture;
import unnamed.InternetRecord;
import unnamed.NoteRecord;
import unnamed.RecordManager;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("ann", "secret");
    }

    /** Menu, search: a part of a title finds the record, and a tap opens it in its editor. */
    @Test
    public void searchByTitleOpensTheHit() {
        // Reuses WalletApiTest's helper, which stores a type 1 record whose name and URL are both
        // this address.
        WalletApiTest.internet("https://bank.example.com", "ann", "pw1");
        NoteRecord note = new NoteRecord();
        // Type 2 is the note type. Folder 1 is the same folder the Internet helper uses.
        note.setType(2);
        note.setName("Shopping list");
        note.setText("milk");
        note.setFolderId(1L);
        new RecordManager().saveRecord(note);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonSearch).performClick();
        Intent search = shadowOf(menu).getNextStartedActivity();
        assertEquals(SearchRecordActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(search, 0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(SearchRecordActivity.class, search).setup().get();
        ((EditText) screen.findViewById(R.id.searchQuery)).setText("BANK.example");
        screen.findViewById(R.id.searchButton).performClick();
        ListView results = (ListView) screen.findViewById(R.id.searchResults);
        assertEquals(1, results.getAdapter().getCount());
        // The view argument may be null and position 0 is the only row. This is enough to fire the
        // list's item-click listener.
        results.performItemClick(null, 0, 0);

        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordInternetActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        // The RECORD_SELECTED extra carries the loaded record with its password, so the editor
        // needs no further lookup.
        assertEquals("pw1", ((InternetRecord) editor.getSerializableExtra("RECORD_SELECTED")).getPassword());
    }
}
