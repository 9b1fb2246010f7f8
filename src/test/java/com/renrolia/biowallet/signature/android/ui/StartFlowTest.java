/*
 * Runs the app's start-up as a chain of Robolectric activities whose results are passed back by
 * hand. The launcher MainActivity starts a screen for result, the test builds that screen from the
 * same intent and drives it, then answer() feeds the child's result code and data to the caller.
 * The request codes show which step MainActivity is at: 0 splash, 1 EULA, 2 enrolment, 3 sign-in,
 * 4 menu, 5 welcome, 6 rejected, 7 block screen. Shared preferences carry state from one launch to
 * the next, mainly show_eula, version_code, the saved user name and last_attempt. Sounds are
 * caught through a media player create listener and kills through ShadowProcess, and setUp clears
 * both.
 */
package com.renrolia.biowallet.signature.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AppFixture.preferences;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import bwsdk.StatusServer;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.android.ui.BiometricMethodEnrollmentActivity;
import com.renrolia.bc.android.ui.PasswordActivity;
import com.renrolia.bc.android.ui.SignInRemoteActivity;
import com.renrolia.bc.android.ui.UserEnrollmentActivity;
import com.renrolia.bc.android.ui.WelcomeEnrollmentRemoteActivity;
import com.renrolia.bc.common.UserCredentials;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.ui.AcceptedActivity;
import com.renrolia.biowallet.android.ui.EulaActivity;
import com.renrolia.biowallet.android.ui.LogoutActivity;
import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.biowallet.android.ui.RejectedActivity;
import com.renrolia.biowallet.android.ui.SplashActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.WalletDAO;
import com.renrolia.signature.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import unnamed.AppFixture;
import unnamed.BiometricTemplate;
import unnamed.Config;
import unnamed.DaoFactory;
import unnamed.FileEntry;
import unnamed.NoteRecord;
import unnamed.OperationMode;
import unnamed.RecordManager;
import unnamed.SecuritySettings;

/** The app's start as the launcher runs it: splash, EULA, enrolment or sign-in, lock-out, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** The sounds the screens played, in order. */
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without this, a kill recorded by an earlier test would make killed() true from the
        // start.
        ShadowProcess.clearKilledProcesses();
        players.clear();
        // Every media source reports a 500 ms duration and no preparation delay, so the sounds
        // screens play can prepare and complete as the looper advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each created player's shadow is appended, and sound() reads the newest.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs everything due by then;
        // 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher activity with the package's launch intent. */
    static MainActivity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Uses the package manager's launch intent, so the manifest's launcher entry is what gets
        // tested.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The screen the caller started for result, checked by class and request code. */
    static IntentForResult next(Activity caller, Class<?> screen, int requestCode) {
        // Takes the next intent started for result from the caller's shadow; a null screen skips
        // the class check for intents addressed only by action.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(requestCode, started.requestCode);
        if (screen != null) {
            assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        }
        return started;
    }

    static <T extends Activity> T start(Class<T> screen, IntentForResult started) {
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished child's result back to the caller. */
    static void answer(Activity caller, IntentForResult started, Activity child) {
        // The child must have finished, so its result code and data are final before they reach
        // the caller's onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs whatever the button posted to the main looper.
        idle(0);
    }

    static boolean killed() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    /** Runs the splash screen to its end; returns the what's-new dialog, if it showed. */
    static AlertDialog runSplash(MainActivity main) {
        IntentForResult toSplash = next(main, SplashActivity.class, 0);
        SplashActivity splash = start(SplashActivity.class, toSplash);
        // 2000 ms of looper time lets the splash run its timed step and show the what's-new dialog
        // if it will; a dialog that is no longer showing counts as none.
        idle(2000);
        AlertDialog features = ShadowAlertDialog.getLatestAlertDialog();
        if (features != null && features.isShowing()) {
            click(features, AlertDialog.BUTTON_POSITIVE);
        } else {
            features = null;
        }
        answer(main, toSplash, splash);
        return features;
    }

    /**
     * A user enrolled on an earlier start (password template), signed out, who accepted the EULA
     * and saw this version's news. Returns the credentials its sign-in will hand the session.
     */
    static UserCredentials enrolledEarlier(String name) {
        // Signs the user in and stores a template under method id 4, so a later start finds
        // something to sign in with.
        Long id = AppFixture.signIn(name, name + "-key");
        BiometricTemplate password = new BiometricTemplate();
        password.setUserId(id);
        password.setBiometricMethodId(4);
        password.setAverageTemplate(1);
        password.setPseudoBt("template");
        DaoFactory.createImplementation(BiometricTemplateDAO.class).insertTemplate(password);
        // The preferences a finished first start leaves behind: EULA accepted, this version_code,
        // the current algorithm and the saved user name, so the splash shows no news and no EULA
        // step follows.
        preferences().edit().putBoolean("show_eula", false).putInt("version_code", 20110215)
                .putString("algorithm", BCApp.getEncryptionAlgorithm())
                .putString("com.renrolia.extra.USER_NAME", name).commit();
        // The credentials are kept before the service drops them, so a test can restore them with
        // BCApp.addUser as a successful sign-in would.
        UserCredentials credentials = BCApp.getUserCredentials(name);
        BCApp.service.removeCredentials(name);
        return credentials;
    }

    /** Starts the app up to the sign-in screen it asks for. */
    static IntentForResult startToSignIn(MainActivity main) {
        assertNull(runSplash(main));
        // After a splash with no news, the next request is code 3, addressed by action rather than
        // by class.
        IntentForResult toSignIn = next(main, null, 3);
        assertEquals("com.renrolia.action.SIGN_IN", toSignIn.intent.getAction());
        return toSignIn;
    }

    /** The sound the screen played last, by the raw id of its sound. */
    static Uri sound(int rawId) {
        assertFalse(players.isEmpty());
        // The last path segment of the player's source URI is the raw resource id.
        Uri sound = players.get(players.size() - 1).getSourceUri();
        assertEquals(String.valueOf(rawId), sound.getLastPathSegment());
        return sound;
    }

    @Test
    public void firstStartRunsSplashAndEulaThenEnrolsIntoTheMenu() {
        MainActivity main = launch();
        AlertDialog features = runSplash(main);

        assertNotNull("what's new shows on the first start", features);
        // The splash records the version and the algorithm on the first start.
        assertEquals(20110215, preferences().getInt("version_code", 0));
        assertEquals(BCApp.getEncryptionAlgorithm(), preferences().getString("algorithm", null));

        IntentForResult toEula = next(main, EulaActivity.class, 1);
        EulaActivity eula = start(EulaActivity.class, toEula);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        answer(main, toEula, eula);
        // Accepting stores show_eula as false.
        assertFalse(preferences().getBoolean("show_eula", true));

        IntentForResult toEnrol = next(main, null, 2);
        // Enrolment is asked for by action, with two methods joined by "|".
        assertEquals("com.renrolia.action.ENROLL", toEnrol.intent.getAction());
        assertEquals("com.renrolia.values.METHOD_SIGNATURE|com.renrolia.values.METHOD_PASSWORD",
                toEnrol.intent.getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
        // The enrolment screens store the user and sign it in before they answer.
        Long userId = AppFixture.signIn("alice", "alice-key");
        // The USER_NAME extra in the result is what MainActivity saves as the current user.
        shadowOf(main).receiveResult(toEnrol.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.renrolia.extra.USER_NAME", "alice"));

        assertEquals("alice", preferences().getString("com.renrolia.extra.USER_NAME", null));
        start(MenuActivity.class, next(main, MenuActivity.class, 4));
        WalletDAO wallets = DaoFactory.createImplementation(WalletDAO.class);
        // Reaching the menu creates exactly one wallet, owned by the user that was signed in.
        assertEquals(1, wallets.getAllWallets().size());
        assertEquals(userId.longValue(), ((FileEntry) wallets.getAllWallets().get(0)).getUserId());
        // the wallet's root folder and the four default folders
        assertEquals(5, DaoFactory.createImplementation(FolderDAO.class).countFolders());

        // The next start knows this version and the accepted EULA. A user who has no template
        // to sign in with is dropped and enrolled again.
        PMApp.clearUserCredentials();
        // Binding the service again after the credentials are cleared prepares the second launch
        // as after a sign-out.
        AppFixture.bindService();
        MainActivity again = launch();
        assertNull(runSplash(again));
        assertEquals("com.renrolia.action.ENROLL", next(again, null, 2).intent.getAction());
        // No template was stored for this user, so the users table ends empty.
        assertEquals(0, DaoFactory.createImplementation(UsersDAO.class).count());
    }

    @Test
    public void declinedEulaEndsTheApp() {
        MainActivity main = launch();
        runSplash(main);
        IntentForResult toEula = next(main, EulaActivity.class, 1);
        EulaActivity eula = start(EulaActivity.class, toEula);
        // Declining does not kill the process by itself; that happens only when MainActivity
        // receives the EULA's result.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(killed());
        answer(main, toEula, eula);

        assertTrue(killed());
        // show_eula stays true and no further screen is started after the kill.
        assertTrue(preferences().getBoolean("show_eula", true));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void laterStartSignsInToTheWelcomeScreenAndTheMenu() {
        UserCredentials bob = enrolledEarlier("bob");
        // A password kept by an older version becomes a template on the way to sign-in.
        preferences().edit().putString("mp2", "legacy-template").putString("mph", "legacy-hash").commit();
        MainActivity main = launch();
        IntentForResult toSignIn = startToSignIn(main);
        Intent asked = toSignIn.intent;
        assertEquals("com.renrolia.values.METHOD_PASSWORD", asked.getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
        assertEquals("bob", asked.getStringExtra("com.renrolia.extra.USER_NAME"));
        assertEquals("com.renrolia.values.MODE_VERIFICATION", asked.getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
        // The sign-in asks for verification of the saved user with at most 5 attempts.
        assertEquals(5, asked.getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 0));
        BiometricTemplateDAO templates = DaoFactory.createImplementation(BiometricTemplateDAO.class);
        // The legacy mp2/mph pair adds a second template under method id 4, making 2, and mp2 is
        // blanked to an empty string.
        assertEquals(2, templates.countByMethod(4));
        assertEquals("", preferences().getString("mp2", null));

        // Restoring the kept credentials stands for the sign-in screen having succeeded, since no
        // sign-in screen runs here.
        BCApp.addUser(bob, "bob");
        // The inactivity time bob set earlier is armed, not the new process's 20 minutes.
        PMApp.scheduleInactivityAlarm(20);
        UsersDAO users = DaoFactory.createImplementation(UsersDAO.class);
        SecuritySettings stored = users.findByUserHash("bob");
        stored.setInactivityTime(3);
        users.updateUser(stored, BCApp.getUserKeys("bob"));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("com.renrolia.extra.USER_NAME", "bob"));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // 3 minutes is 180,000 ms; the next alarm must fall no later than now plus that, which the
        // 20-minute one, 1,200,000 ms, would not.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime <= System.currentTimeMillis() + 3 * 60000L);
        IntentForResult toWelcome = next(main, AcceptedActivity.class, 5);
        AcceptedActivity welcome = start(AcceptedActivity.class, toWelcome);
        // The welcome screen shows the greeting string followed by the user name.
        assertEquals(welcome.getString(R.string.welcomeAuthUser) + " bob",
                ((TextView) welcome.findViewById(R.id.welcomeUser)).getText().toString());
        // The ok sound plays, and after 2000 ms the welcome screen has finished itself.
        sound(R.raw.authenticated_ok);
        idle(2000);
        answer(main, toWelcome, welcome);
        // A successful sign-in leaves last_attempt at -1.
        assertEquals(-1, preferences().getLong("last_attempt", 0));
        start(MenuActivity.class, next(main, MenuActivity.class, 4));
    }

    @Test
    public void rejectedSignInLocksTheAppOutUntilTheBlockTimeHasPassed() {
        enrolledEarlier("carol");
        preferences().edit().putString("block", "1").commit();
        MainActivity main = launch();
        IntentForResult toSignIn = startToSignIn(main);
        // With the block preference set, result code 14 from sign-in leads to the rejected screen,
        // request 6.
        shadowOf(main).receiveResult(toSignIn.intent, 14, null);

        IntentForResult toRejected = next(main, RejectedActivity.class, 6);
        RejectedActivity rejected = start(RejectedActivity.class, toRejected);
        sound(R.raw.authenticated_ko);
        idle(2000);
        // After 2000 ms the rejected screen finishes with RESULT_CANCELED; on receiving it,
        // MainActivity kills the process and stores a positive last_attempt.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rejected).getResultCode());
        answer(main, toRejected, rejected);
        assertTrue(killed());
        assertTrue(preferences().getLong("last_attempt", 0) > 0);

        // Next start: the block screen counts the five minutes down; Back does not leave it.
        MainActivity locked = launch();
        // Because last_attempt is set, the next launch goes to the block screen before the splash.
        IntentForResult toBlock = next(locked, BlockScreenActivity.class, 7);
        BlockScreenActivity block = start(BlockScreenActivity.class, toBlock);
        idle(1000);
        String shown = ((TextView) block.findViewById(R.id.time_to_unlock)).getText().toString();
        // 1000 ms into the five minutes, 4:59 remain, shown as 00 : 04 : 5x; the pattern accepts
        // any last digit so small timing shifts still pass.
        assertTrue(shown, shown.matches("00 : 04 : 5\\d"));
        block.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(block.isFinishing());

        // Advancing 300,000 ms ends the count: the screen finishes with RESULT_OK and resets
        // last_attempt to 0, after which MainActivity goes on to the splash.
        idle(5 * 60 * 1000);
        assertEquals(Activity.RESULT_OK, shadowOf(block).getResultCode());
        assertEquals(0, preferences().getLong("last_attempt", -1));
        answer(locked, toBlock, block);
        next(locked, SplashActivity.class, 0);
    }

    @Test
    public void logoutFromTheMenuEndsTheSessionAndTheNextStartBeginsAtTheSplash() {
        AppFixture.signInAndSaveUserName("dave", "dave-key");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(menu).clickMenuItem(R.id.opLogout);
        // The logout item starts LogoutActivity for result with request code 0.
        IntentForResult toLogout = next(menu, LogoutActivity.class, 0);
        // It finishes in onCreate, so the system never resumes it.
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class, toLogout.intent).create().get();
        answer(menu, toLogout, logout);
        assertTrue(menu.isFinishing());
        // Once the finished logout answers, the menu finishes too and the session no longer has
        // valid credentials.
        assertFalse(PMApp.hasValidCredentials());

        Intent signOut = shadowOf(logout).getNextStartedActivity();
        // Logout then starts an intent that the package manager resolves to MainActivity, and
        // running it kills the process.
        assertEquals(MainActivity.class.getName(), signOut.resolveActivity(logout.getPackageManager()).getClassName());
        Robolectric.buildActivity(MainActivity.class, signOut).setup();
        assertTrue(killed());

        AppFixture.bindService();
        // A fresh launch with the service bound again goes straight to the splash, request 0.
        next(launch(), SplashActivity.class, 0);
    }

    /** Types the password into the screen the caller started (as the manifest maps its action) and answers. */
    private static void password(Activity caller, IntentForResult toPassword, String password) {
        // Checks that the manifest maps the intent to PasswordActivity, then builds the screen
        // from a copy of it; the same text fills both the password and the confirmation field.
        assertEquals(PasswordActivity.class.getName(), toPassword.intent.resolveActivity(caller.getPackageManager()).getClassName());
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, new Intent(toPassword.intent)).setup().get();
        ((EditText) screen.findViewById(R.id.pass)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_pass)).setText(password);
        screen.findViewById(R.id.nextButton).performClick();
        answer(caller, toPassword, screen);
    }

    /**
     * Client-server mode against the stand-in: the launcher enrols through the remote screens into
     * the menu; after sign-out it signs in through them and the record added before opens.
     */
    @Test
    public void clientServerModeEnrolsAndSignsInThroughTheRemoteScreens() throws Exception {
        // The server is built on port 0 with one user name mapped to a status string, and its URL
        // becomes the status server address for this test only.
        StatusServer server = new StatusServer(0, Collections.singletonMap("alice", "4"));
        Config.mode = OperationMode.CLIENT_SERVER;
        Config.statusServerUrl = server.getUrl();
        try {
            // splash and EULA as in the local first start
            preferences().edit().putBoolean("show_eula", false).putInt("version_code", 20110215).commit();
            MainActivity main = launch();
            runSplash(main);
            // In client-server mode, enrolment goes to WelcomeEnrollmentRemoteActivity by class
            // rather than through the ENROLL action.
            IntentForResult toEnrol = next(main, WelcomeEnrollmentRemoteActivity.class, 2);
            WelcomeEnrollmentRemoteActivity welcome = start(WelcomeEnrollmentRemoteActivity.class, toEnrol);
            idle(0);
            welcome.findViewById(R.id.nextButton).performClick();
            IntentForResult toUser = next(welcome, UserEnrollmentActivity.class, 0);
            UserEnrollmentActivity user = start(UserEnrollmentActivity.class, toUser);
            for (int field : new int[] {R.id.username, R.id.firstName, R.id.lastName}) {
                ((EditText) user.findViewById(field)).setText("alice");
            }
            user.findViewById(R.id.nextButton).performClick();
            IntentForResult toMethods = next(user, BiometricMethodEnrollmentActivity.class, 1);
            BiometricMethodEnrollmentActivity methods = start(BiometricMethodEnrollmentActivity.class, toMethods);
            // The view with id 4 is the method button; clicking it starts the password screen for
            // result.
            methods.findViewById(4).performClick();
            password(methods, shadowOf(methods).getNextStartedActivityForResult(), "pw-alice");
            methods.findViewById(R.id.nextButton).performClick();
            // Results go back from the innermost screen outward: methods to user, user to welcome,
            // welcome to main, each to the caller that started it.
            answer(user, toMethods, methods);
            answer(welcome, toUser, user);
            answer(main, toEnrol, welcome);
            start(MenuActivity.class, next(main, MenuActivity.class, 4));
            NoteRecord note = new NoteRecord();
            note.setType(2);
            note.setName("Codes");
            note.setText("1234");
            note.setFolderId(1L);
            long id = new RecordManager().saveRecord(note);

            // The precision 10 stored here is what the remote sign-in request must carry on the
            // next start.
            UsersDAO users = DaoFactory.createImplementation(UsersDAO.class);
            SecuritySettings stored = users.findByUserHash("alice");
            stored.setSignSecurityLevel(10);
            users.updateUser(stored, BCApp.getUserKeys("alice"));

            // Signed out, the next start asks the server and signs in with the password.
            PMApp.clearUserCredentials();
            AppFixture.bindService();
            MainActivity again = launch();
            IntentForResult toSignIn = startToSignIn(again);
            // The sign-in request carries the stored precision and names SignInRemoteActivity by
            // class.
            assertEquals(10, toSignIn.intent.getIntExtra("com.renrolia.extra.SIGNATURE_PRECISSION", -1));
            assertEquals(SignInRemoteActivity.class.getName(), toSignIn.intent.getComponent().getClassName());
            SignInRemoteActivity signIn = start(SignInRemoteActivity.class, toSignIn);
            idle(0);
            signIn.findViewById(4).performClick();
            password(signIn, shadowOf(signIn).getNextStartedActivityForResult(), "pw-alice");
            answer(again, toSignIn, signIn);
            next(again, AcceptedActivity.class, 5);
            // The note saved before sign-out reads back with its text after the remote sign-in.
            assertEquals("1234", ((NoteRecord) new RecordManager().getRecordById(id)).getText());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
