/*
 * Tests the settings screen itself: the summaries it computes, the list entries it saves to shared
 * preferences, and the screens its entries start, plus the delete, about, re-enrolment and
 * full-wipe screens it leads to. setUp resets the fixture, binds the service, signs in and builds
 * the settings screen; the test that needs wallet folders rebuilds it after the main menu has run.
 * choose() calls an entry's change listener and stores the value only when the listener accepts,
 * and click() presses a dialog button then idles the main looper so the posted handler runs.
 * open() checks that an intent resolves to the expected class before building that screen with it.
 */
package com.renrolia.biowallet.signature.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppFixture.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.TextView;

import com.renrolia.bc.android.ui.WelcomeEnrollmentLocalActivity;
import com.renrolia.biowallet.android.preferences.ui.InactivityTimeActivity;
import com.renrolia.biowallet.android.preferences.ui.PersonalDataActivity;
import com.renrolia.biowallet.android.preferences.ui.QuickSearchActivity;
import com.renrolia.biowallet.android.preferences.ui.SecurityLevelActivity;
import com.renrolia.biowallet.android.ui.DeleteUserInformationActivity;
import com.renrolia.biowallet.android.ui.LogoutActivity;
import com.renrolia.passmanager.android.ui.DeleteFolderRecordActivity;
import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.AppFixture;
import unnamed.NoteRecord;
import unnamed.RecordManager;

/** The settings screen, its summaries and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesBwActivityTest {

    /**
     * Rebuilt in each test's setUp; the summaries test replaces it once the wallet exists.
     */
    private PreferencesBwActivity settings;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("erin", "erin-key");
        settings = Robolectric.buildActivity(PreferencesBwActivity.class).setup().get();
    }

    /**
     * Looks the entry up by its key in the screen's preference hierarchy.
     */
    private Preference preference(String key) {
        return settings.findPreference(key);
    }

    /** Chooses a list entry as the list's dialog does. */
    private void choose(String key, String value) {
        Preference list = preference(key);
        // Calls the listener directly instead of opening the dialog; the value is stored only when
        // the listener returns true, as the dialog would do, so a refused value leaves the old
        // one.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            ((ListPreference) list).setValue(value);
        }
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs work the button handler posted, such as a following dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: each entry is added before the entries inside it, so nested categories and
     * screens are reached too.
     */
    private static void collect(PreferenceGroup group, List<Preference> into) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            into.add(preference);
            if (preference instanceof PreferenceGroup) {
                collect((PreferenceGroup) preference, into);
            }
        }
    }

    /** Opens the screen a settings entry starts, as the system would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails before the screen is built if the intent does not resolve to exactly this class.
        assertEquals(screen.getName(), intent.resolveActivity(
                RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void showsItsSummariesAndOpensEveryScreen() {
        // The main menu makes the wallet with its root and four default folders.
        Robolectric.buildActivity(com.renrolia.biowallet.android.ui.MenuActivity.class).setup();
        // Rebuilt after the menu ran so the storage summary counts the folders the menu made.
        settings = Robolectric.buildActivity(PreferencesBwActivity.class).setup().get();
        assertEquals("Folders: 5, Records: 0, Attachments: 0", preference("storage_data").getSummary());
        assertEquals("Version: 0.6", preference("info_version").getSummary());
        // Before any choice, attempts shows 5 and block shows no block.
        assertEquals("Sign-in attempts allowed: 5", preference("attempts").getSummary());
        assertEquals("Block after failed sign-in: No block", preference("block").getSummary());

        // The lists count from 1 (attempts) and from 0 (block).
        choose("attempts", "3");
        // Block value "4" reads as one hour; both values are stored as the strings passed.
        choose("block", "4");
        assertEquals("Sign-in attempts allowed: 3", preference("attempts").getSummary());
        assertEquals("Block after failed sign-in: 1 hour", preference("block").getSummary());
        assertEquals("3", preferences().getString("attempts", null));
        assertEquals("4", preferences().getString("block", null));

        List<Preference> all = new ArrayList<>();
        collect(settings.getPreferenceScreen(), all);
        List<String> opened = new ArrayList<>();
        // Every entry with an intent is clicked and its screen opened, failing if one cannot be
        // resolved or built; the opened list must then hold at least these eight screens, both
        // re-enrolment classes among them.
        for (Preference preference : all) {
            if (preference.getIntent() != null) {
                preference.performClick(settings.getPreferenceScreen());
                Intent intent = shadowOf(settings).getNextStartedActivity();
                Activity screen = open(activityClass(intent), intent);
                opened.add(screen.getClass().getName());
            }
        }
        assertTrue(opened.toString(), opened.containsAll(List.of(
                SecurityLevelActivity.class.getName(), InactivityTimeActivity.class.getName(),
                PersonalDataActivity.class.getName(), QuickSearchActivity.class.getName(),
                ReEnrollmentActivity.class.getName(),
                com.renrolia.biowallet.android.ui.ReEnrollmentActivity.class.getName(),
                DeleteUserInformationActivity.class.getName(), AboutActivity.class.getName())));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the started intent so open can build it; an unknown name
            // fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void deletingTheWalletDataHandsItsResultBack() {
        // Runs the deletion's background work inline within the button click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NoteRecord note = new NoteRecord();
        note.setName("Diary");
        note.setType(2);
        note.setFolderId(1L);
        new RecordManager().saveRecord(note);
        preference("delete_info").performClick(settings.getPreferenceScreen());
        IntentForResult toDelete = shadowOf(settings).getNextStartedActivityForResult();
        // Request code 0 is what the settings screen passes when it starts the delete screen.
        assertEquals(0, toDelete.requestCode);
        // A copy of the intent is used so the original stays available to deliver the result back
        // to settings.
        DeleteFolderRecordActivity delete = open(DeleteFolderRecordActivity.class, new Intent(toDelete.intent));
        delete.findViewById(R.id.buttonOk).performClick();
        // The confirm dialog's positive button deletes every record and finishes the delete
        // screen.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(delete.isFinishing());
        assertTrue(new RecordManager().getAllRecords().isEmpty());
        // The delete screen's result code is delivered back as if it returned; settings then
        // finishes with its own result set to the delete screen's requestCode constant.
        shadowOf(settings).receiveResult(toDelete.intent, shadowOf(delete).getResultCode(), null);
        assertEquals(DeleteFolderRecordActivity.requestCode, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
        // Opened again in the same process, the screen offers its button once more.
        delete = open(DeleteFolderRecordActivity.class, new Intent(toDelete.intent));
        assertNotNull(delete.findViewById(R.id.buttonOk));
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's version text matches the info_version summary.
        assertEquals("Version: 0.6", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Pressing the positive button finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
        assertTrue(about.isFinishing());
    }

    @Test
    public void reEnrolmentStartsTheEnrolmentForTheSignedInUser() {
        // The first class takes the method list from its intent; the second is started with no
        // extras and must supply its own list of four methods.
        Intent withMethods = new Intent().putExtra("com.renrolia.extras.BIOMETRIC_METHODS",
                "com.renrolia.values.METHOD_SIGNATURE|com.renrolia.values.METHOD_PASSWORD");
        String[] methods = {withMethods.getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"),
                "com.renrolia.values.METHOD_IRIS|com.renrolia.values.METHOD_SIGNATURE|"
                        + "com.renrolia.values.METHOD_VOICE|com.renrolia.values.METHOD_PASSWORD"};
        for (int i = 0; i < methods.length; i++) {
            // create() alone is enough: each screen starts the enrolment and finishes inside
            // onCreate.
            Activity screen = i == 0
                    ? Robolectric.buildActivity(ReEnrollmentActivity.class, withMethods).create().get()
                    : Robolectric.buildActivity(com.renrolia.biowallet.android.ui.ReEnrollmentActivity.class).create().get();
            assertTrue(screen.isFinishing());
            Intent enrol = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.renrolia.action.ENROLL", enrol.getAction());
            // The user name passed on is the signed-in user's.
            assertEquals("erin", enrol.getStringExtra("com.renrolia.extra.USER_NAME"));
            assertEquals(methods[i], enrol.getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
            // The enrolment intent must resolve to the welcome enrolment screen.
            open(WelcomeEnrollmentLocalActivity.class, enrol);
        }
    }

    @Test
    public void deletingAllUserInformationWipesTheDataAndSignsOut() throws Exception {
        // Sets values so the wipe can be seen to keep some keys and remove others.
        preferences().edit().putBoolean("show_eula", false).putBoolean("show_bw2browser", true)
                .putBoolean("checkbox_sounds", false).commit();
        // Creates an empty photo file so its removal can be checked.
        RuntimeEnvironment.getApplication().openFileOutput("user_photo", 0).close();
        DeleteUserInformationActivity delete =
                Robolectric.buildActivity(DeleteUserInformationActivity.class).setup().get();
        delete.findViewById(R.id.buttonOk).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        // After confirmation the database file and the photo file are both gone.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("BW_SIGNATURE_DB").exists());
        assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("user_photo").exists());
        // show_eula stays false and show_bw2browser stays true, the version code is written with
        // the value checked, and other keys such as sounds and the saved user name are removed.
        assertFalse(preferences().getBoolean("show_eula", true));
        assertTrue(preferences().getBoolean("show_bw2browser", false));
        assertEquals(20110215, preferences().getInt("version_code", 0));
        assertFalse(preferences().contains("checkbox_sounds"));
        assertFalse(preferences().contains("com.renrolia.extra.USER_NAME"));

        // A second dialog follows the wipe; confirming it starts the logout screen and finishes
        // this one.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(LogoutActivity.class.getName(),
                shadowOf(delete).getNextStartedActivity().getComponent().getClassName());
        assertTrue(delete.isFinishing());

        // Opened again, the screen shows no dialog until its button is pressed.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(DeleteUserInformationActivity.class).setup();
        // The same dialog object means the new instance showed no dialog when created.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }
}
