/*
 * Checks the search suggestion provider end to end. While the quick search preference is on, a
 * query URI ending in typed text returns one row per matching record title. Each row carries
 * intent data and extra data that let SearchRecordActivity open the record editor. The same
 * activity also answers a typed ACTION_SEARCH by listing the matches, and with the preference off
 * the provider returns no cursor. Each test starts from a reset fixture with the service bound.
 */
package com.renrolia.passmanager.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.ui.RecordNoteActivity;
import com.renrolia.passmanager.android.ui.SearchRecordActivity;
import com.renrolia.signature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppFixture;
import unnamed.NoteRecord;
import unnamed.RecordManager;

@RunWith(RobolectricTestRunner.class)
public class SearchRecordProviderTest {

    /**
     * The last path segment is the typed text; "ba" matches "Bank codes" and "Bakery" whatever the
     * case, but not "Mail", which gives the count of 2 asserted below.
     */
    private static final Uri QUERY = Uri.parse("content://com.renrolia.signature.search/"
            + SearchManager.SUGGEST_URI_PATH_QUERY + "/ba");

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    /**
     * Saves a note with type 2 in folder 1 and returns the new record id; the suggestion row later
     * carries this id as intent data and the type as the extra data "2".
     */
    private static long note(String title) {
        NoteRecord note = new NoteRecord();
        note.setType(2);
        note.setName(title);
        note.setText("text");
        note.setFolderId(1L);
        return new RecordManager().saveRecord(note);
    }

    /** With quick search on, titles starting with the typed text are suggested; a suggestion opens its record. */
    @Test
    public void suggestsTitlesByPrefixAndOpensTheChosenOne() {
        // The provider answers only while this preference is true; it is switched off at the end
        // to check the null result.
        AppFixture.preferences().edit().putBoolean("checkbox_quick_search", true).commit();
        AppFixture.signInAndSaveUserName("ann", "secret");
        BCApp.getUserCredentials("ann").setEnabled(false);
        long bank = note("Bank codes");
        note("Bakery");
        note("Mail");

        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(QUERY, null, null, null, null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        // The first row must be "Bank codes", so a change in row order fails this check.
        assertEquals("Bank codes", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        String data = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        assertEquals(String.valueOf(bank), data);
        assertEquals("2", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA)));

        // The id comes back as the suggestion's intent data, so it is parsed into a Uri to build
        // the intent the system would send.
        Intent suggestion = new Intent("com.renrolia.intent.SEARCH", Uri.parse(data));
        Activity screen = Robolectric.buildActivity(SearchRecordActivity.class, suggestion).setup().get();
        // Opening a suggestion shows no list; the activity at once starts the note editor with the
        // loaded record as the RECORD_SELECTED extra.
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordNoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Bank codes", ((NoteRecord) editor.getSerializableExtra("RECORD_SELECTED")).getName());

        // A query typed in the system search box, not a suggestion, lists the matching titles.
        Intent typed = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ba");
        // Resolving through the package manager checks that ACTION_SEARCH is routed to this
        // activity, not only that the activity copes when started directly.
        assertEquals(SearchRecordActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(typed, 0).activityInfo.name);
        screen = Robolectric.buildActivity(SearchRecordActivity.class, typed).setup().get();
        assertEquals(2, ((ListView) screen.findViewById(R.id.searchResults)).getAdapter().getCount());

        AppFixture.preferences().edit().putBoolean("checkbox_quick_search", false).commit();
        // With the preference off the query yields null rather than an empty cursor.
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(QUERY, null, null, null, null));
    }
}
