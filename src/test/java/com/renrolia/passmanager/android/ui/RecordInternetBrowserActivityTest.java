/*
 * Robolectric tests for the screen that receives a plain-text link shared from another app. Each
 * test builds the send intent with share(), which also proves the manifest routes it to
 * RecordInternetBrowserActivity, and then drives the screens as the system would. The first test
 * covers a signed-in user: the screen hands the link to the Internet record editor and finishes,
 * and saving stores the record. The second test covers the paths before the editor: no saved user,
 * a known user who must verify, a cancelled or successful sign-in, and a lock-out.
 */
package com.renrolia.passmanager.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.signature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppFixture;
import unnamed.DaoFactory;
import unnamed.InternetRecord;
import unnamed.Record;
import unnamed.RecordManager;

@RunWith(RobolectricTestRunner.class)
public class RecordInternetBrowserActivityTest {

    private static final String LINK = "https://www.example.com/news";

    @Before
    public void setUp() throws Exception {
        // Runs before each test. Sign-in is left to each test, because the second test must begin
        // with no user at all.
        AppFixture.reset();
        AppFixture.bindService();
    }

    /**
     * Asserts that the package manager resolves the intent to the browser screen. A broken intent
     * filter therefore fails here, instead of being hidden by building the activity directly.
     */
    private static Intent share() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK);
        assertEquals(RecordInternetBrowserActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(share, 0).activityInfo.name);
        return share;
    }

    /** A signed-in user shares a link: the Internet editor opens with it and files the record in the root folder. */
    @Test
    public void sharedLinkIsSavedAsInternetRecord() {
        AppFixture.signInAndSaveUserName("ann", "secret");
        // Building the menu first creates the default wallet and its root folder, as
        // FolderAndroidDAOTest shows. The final assertion on the folder id depends on that root
        // folder.
        Robolectric.buildActivity(MenuActivity.class).setup();
        Activity screen = Robolectric.buildActivity(RecordInternetBrowserActivity.class, share()).setup().get();
        // getNextStartedActivity takes the next recorded intent off the queue. It returns null
        // when nothing was started.
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordInternetActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The editor is built from the very intent the browser screen started, so the link arrives
        // the way the system would deliver it.
        Activity record = Robolectric.buildActivity(RecordInternetActivity.class, editor).setup().get();
        assertEquals(LINK, ((EditText) record.findViewById(R.id.url)).getText().toString());
        ((EditText) record.findViewById(R.id.pass)).setText("pw");
        record.findViewById(R.id.saveRecordBt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Record saved = (Record) new RecordManager().getAllRecords().get(0);
        // Type 1 is the Internet type, the same one WalletApiTest.internet sets. Reloading by id
        // and type yields the full InternetRecord, whereas getAllRecords yields base records.
        InternetRecord stored = (InternetRecord) new RecordManager().getRecord(saved.getRecordId(), 1);
        assertEquals("www.example.com", stored.getName());
        assertEquals(LINK, stored.getUrl());
        assertEquals("ann", stored.getUser());
        assertEquals(DaoFactory.createImplementation(FolderDAO.class).getRootFolder().getId(), stored.getFolderId());
    }

    /** Not signed in: sign-in first, the editor only on success; no user or a lock-out never reach it. */
    @Test
    public void sharedLinkNeedsSignIn() {
        // No user has signed in yet, so the screen shows a dialog and starts nothing.
        Activity screen = Robolectric.buildActivity(RecordInternetBrowserActivity.class, share()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Saving the user name and then clearing the credentials leaves a known user with no
        // session. In that state the screen asks for verification instead of showing the dialog.
        AppFixture.signInAndSaveUserName("ann", "secret");
        PMApp.clearUserCredentials();
        screen = Robolectric.buildActivity(RecordInternetBrowserActivity.class, share()).setup().get();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.renrolia.action.SIGN_IN", signIn.getAction());
        assertEquals("ann", signIn.getStringExtra("com.renrolia.extra.USER_NAME"));
        assertEquals("com.renrolia.values.MODE_VERIFICATION", signIn.getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
        assertEquals(5, signIn.getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 0));
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        // Idling the main looper runs work posted by the result handler before the assertions read
        // the finishing state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // Each scenario builds a new screen, because the previous one has finished.
        screen = Robolectric.buildActivity(RecordInternetBrowserActivity.class, share()).setup().get();
        signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordInternetActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(LINK, editor.getStringExtra(Intent.EXTRA_TEXT));

        // A stored last_attempt puts the app in the lock-out state. The screen then starts the
        // MAIN action instead of sign-in or the editor.
        AppFixture.preferences().edit().putLong("last_attempt", 1L).commit();
        screen = Robolectric.buildActivity(RecordInternetBrowserActivity.class, share()).setup().get();
        assertEquals("com.renrolia.action.MAIN", shadowOf(screen).getNextStartedActivity().getAction());
    }
}
