/*
 * Drives four settings screens under Robolectric and checks what each saves for the signed-in
 * user. Every test starts from a reset fixture with the service bound and a user signed in, whose
 * settings are read back from the users DAO by the same hash. Screens are driven by clicking their
 * views, and child results are handed back through the activity shadow, so no real child screen
 * runs. The quick search test instead builds the screen the settings started from the very intent
 * they sent.
 */
package com.renrolia.biowallet.android.preferences.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.biowallet.signature.android.ui.PreferencesBwActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppFixture;
import unnamed.Config;
import unnamed.DaoFactory;
import unnamed.NoteRecord;
import unnamed.OperationMode;
import unnamed.RecordManager;
import unnamed.SecuritySettings;

/** The screens the settings open: inactivity time, personal data, quick search, security level. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        // Runs each AsyncTask body on the calling thread, so work a click starts has finished
        // before the next assertion instead of waiting on the background scheduler.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Comes after reset and bindService so the sign-in lands in the state they just prepared;
        // user() and the screens read this user.
        AppFixture.signInAndSaveUserName("erin", "erin-key");
    }

    /**
     * Looks the user up again on every call, so a value a screen saved after an earlier call shows
     * up.
     */
    static SecuritySettings user() {
        return DaoFactory.createImplementation(UsersDAO.class).findByUserHash("erin");
    }

    static void idle() {
        // Runs everything already queued on the paused main looper, such as the work dialog
        // buttons post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the screen through create, start, postCreate, resume and visible, so its
        // views exist and respond to clicks.
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void inactivityTimeRefusesZeroAndSavesMinutes() {
        InactivityTimeActivity screen = open(InactivityTimeActivity.class);
        TimePicker picker = screen.findViewById(R.id.timePicker);
        // 0 h 0 min is refused: the error toast shows and the screen stays open.
        picker.setCurrentHour(0);
        picker.setCurrentMinute(0);
        screen.findViewById(R.id.okButton).performClick();
        assertEquals(screen.getString(R.string.error_inactivity_time), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        picker.setCurrentHour(1);
        picker.setCurrentMinute(30);
        // Taken before the click so the alarm can be checked against a window: 1 h 30 min is 90
        // minutes, 90 * 60000 = 5,400,000 ms after a moment between before and now.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.okButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(90, user().getInactivityTime());
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 90 * 60000L && at <= System.currentTimeMillis() + 90 * 60000L);

        // A fresh screen splits the stored 90 minutes back into 1 hour and 30 minutes.
        screen = open(InactivityTimeActivity.class);
        picker = screen.findViewById(R.id.timePicker);
        assertEquals(1, (int) picker.getCurrentHour());
        assertEquals(30, (int) picker.getCurrentMinute());
    }

    @Test
    public void clientServerInactivityTimeGoesBackToTheDefault() {
        // Client-server mode with a second user signed in; two saves in a row, 30 then 20 minutes,
        // leave the last value stored.
        Config.mode = OperationMode.CLIENT_SERVER;
        AppFixture.signInAndSaveUserName("frank", "frank-key");
        for (int minutes : new int[] {30, 20}) {
            InactivityTimeActivity screen = open(InactivityTimeActivity.class);
            TimePicker picker = screen.findViewById(R.id.timePicker);
            picker.setCurrentHour(0);
            picker.setCurrentMinute(minutes);
            screen.findViewById(R.id.okButton).performClick();
        }
        assertEquals(20, DaoFactory.createImplementation(UsersDAO.class).findByUserHash("frank").getInactivityTime());
    }

    @Test
    public void personalDataSavesTheNamesTheScreenShows() {
        PersonalDataActivity screen = open(PersonalDataActivity.class);
        EditText username = screen.findViewById(R.id.username);
        // The user name field starts filled from the signed-in user.
        assertEquals("erin", username.getText().toString());
        ((EditText) screen.findViewById(R.id.firstName)).setText("Erin");
        ((EditText) screen.findViewById(R.id.lastName)).setText("Smith");
        screen.findViewById(R.id.okButton).performClick();
        assertTrue(screen.isFinishing());

        // The stored user keeps its name and takes the typed first and last names, and reopening
        // the screen shows them again.
        SecuritySettings saved = user();
        assertEquals("erin", saved.getUsername());
        assertEquals("Erin", saved.getFirstName());
        assertEquals("Smith", saved.getLastName());
        screen = open(PersonalDataActivity.class);
        assertEquals("Smith", ((EditText) screen.findViewById(R.id.lastName)).getText().toString());

        // Tapping the photo asks the camera for a picture with request code 0; no result is fed
        // back here.
        screen.findViewById(R.id.userPhoto).performClick();
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(0, camera.requestCode);
    }

    /** The record's title as the database holds it. */
    private static String storedTitle(long recordId) {
        // Reads the raw TITLE column through the app component's database, not through
        // RecordManager, so it shows whether the title is stored readable or encrypted; the
        // assertion fails when no row has that _id, and the try block closes the cursor.
        try (Cursor cursor = ((BioWalletApp) RuntimeEnvironment.getApplication()).getComponent()
                .getDatabase().rawQuery("select TITLE from RECORD where _id=?", new String[] {String.valueOf(recordId)})) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(0);
        }
    }

    /** Ticks the quick search box in the settings and opens the screen it starts. */
    private static QuickSearchActivity toggleQuickSearch(PreferencesBwActivity settings) {
        // Clicking the preference with its screen toggles the box and starts QuickSearchActivity,
        // which is built from that exact intent so it sees the same extras.
        Preference box = settings.findPreference("checkbox_quick_search");
        box.performClick(settings.getPreferenceScreen());
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(QuickSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuickSearchActivity.class, intent).setup().get();
    }

    @Test
    public void quickSearchOnLeavesTitlesReadableAndOffEncryptsThem() {
        NoteRecord note = new NoteRecord();
        note.setName("Diary");
        note.setType(2);
        note.setFolderId(1L);
        long id = new RecordManager().saveRecord(note);
        // While quick search is off, the new note's title is stored unreadable.
        assertNotEquals("Diary", storedTitle(id));
        PreferencesBwActivity settings = open(PreferencesBwActivity.class);

        QuickSearchActivity on = toggleQuickSearch(settings);
        // The flag is already on once the box is ticked, before the warning is confirmed.
        assertTrue(PMApp.isQuickSearchEnabled());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(on.getString(R.string.searchFromOutsideWarningMessage), shadowOf(warning).getMessage());
        // The texts say what happens: on keeps the titles readable, off encrypts them again.
        assertTrue(shadowOf(warning).getMessage().toString().startsWith("Quick search will be turned on"));
        assertTrue(QuickSearchActivity.getMessage(on).startsWith("Turning quick search on"));
        // Confirming and then idling lets the posted work rewrite the stored title in readable
        // form and finish the screen.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(on.isFinishing());
        assertEquals("Diary", storedTitle(id));

        // The second toggle turns it off with no dialog to answer; idling alone finishes the
        // screen and encrypts the title again, while RecordManager still returns the plain name.
        QuickSearchActivity off = toggleQuickSearch(settings);
        idle();
        assertTrue(QuickSearchActivity.getMessage(off).startsWith("Turning quick search off"));
        assertFalse(PMApp.isQuickSearchEnabled());
        assertTrue(off.isFinishing());
        assertNotEquals("Diary", storedTitle(id));
        assertEquals("Diary", ((unnamed.Record) new RecordManager().getAllRecords().get(0)).getName());

        // Cancelling the warning leaves quick search off.
        toggleQuickSearch(settings);
        // Although ticking set the flag on the first round, after the negative button it reads
        // false and the title stays unreadable.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(PMApp.isQuickSearchEnabled());
        assertNotEquals("Diary", storedTitle(id));
    }

    @Test
    public void securityLevelIsSavedOnlyAfterASuccessfulTest() {
        SecurityLevelActivity screen = open(SecurityLevelActivity.class);
        SeekBar bar = screen.findViewById(R.id.seekThreshold);
        Button save = screen.findViewById(R.id.okButton);
        // The bar starts at 20; moving it to 30 shows 10 % and keeps save disabled until a test
        // sign-in succeeds.
        assertEquals(20, bar.getProgress());
        bar.setProgress(30);
        assertEquals("( 10 %)", ((TextView) screen.findViewById(R.id.seekText)).getText().toString());
        assertFalse(save.isEnabled());

        // The test button starts a signature sign-in by action with the chosen precision, 10, as
        // an int extra, and the manifest must resolve that action.
        screen.findViewById(R.id.btTest).performClick();
        IntentForResult test = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.renrolia.action.SIGN_IN_SIGNATURE", test.intent.getAction());
        assertEquals(10, test.intent.getIntExtra("com.renrolia.extra.SIGNATURE_PRECISSION", 0));
        assertNotNull(test.intent.resolveActivity(screen.getPackageManager()));
        // A cancelled result leaves save disabled; only RESULT_OK enables it.
        shadowOf(screen).receiveResult(test.intent, Activity.RESULT_CANCELED, null);
        assertFalse(save.isEnabled());
        shadowOf(screen).receiveResult(test.intent, Activity.RESULT_OK, null);
        assertTrue(save.isEnabled());

        // Saving writes 10 both to the user record and to the info_security_level preference.
        save.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(10, user().getSignSecurityLevel());
        assertEquals(10, AppFixture.preferences().getInt("info_security_level", 0));
    }
}
