/*
 * Robolectric tests for the screens that other apps start for a result, with "ann" signed in
 * before each test. internet() stores fixture records, start() clears the recorded started intents
 * and builds a screen, and answerStatus() plays the status reply and returns the screen's own
 * result. Each test sends a request intent and checks the reply extras. The last test walks
 * through every refusal path: a cancelled status check, a missing or short extra, no session, and
 * no stored user.
 */
package com.renrolia.passmanager.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renrolia.passmanager.android.PMApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppFixture;
import unnamed.BankAccessRecord;
import unnamed.InternetRecord;
import unnamed.RecordManager;

/** The screens other apps start for a result: each asks CHECK_USER_STATUS first where it reads or writes data. */
@RunWith(RobolectricTestRunner.class)
public class WalletApiTest {

    /**
     * Extra keys shared by request and reply intents. MISSING is the value a screen puts in its
     * result extra when a required extra is absent.
     */
    private static final String USER = "com.renrolia.extra.USER_NAME";
    private static final String DOMAIN = "com.renrolia.extra.DOMAIN_INFO";
    private static final String MISSING = "com.renrolia.values.REQUIRED_PARAMETER_NOT_FOUND";

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("ann", "secret");
    }

    /**
     * Stores a type 1 record in folder 1, with the URL also used as its name, and returns the id
     * from saveRecord. It is package-private so SearchRecordActivityTest can reuse it.
     */
    static long internet(String url, String user, String password) {
        InternetRecord record = new InternetRecord();
        record.setType(1);
        record.setName(url);
        record.setUrl(url);
        record.setUser(user);
        record.setPassword(password);
        record.setFolderId(1L);
        return new RecordManager().saveRecord(record);
    }

    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        // Clears leftover started intents, so a later getNextStartedActivity check sees only what
        // this screen starts, even when one test builds several screens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the screen's CHECK_USER_STATUS request; returns the screen's own result. */
    private static Intent answerStatus(Activity screen, int resultCode) {
        // Precondition: the screen must already have started CHECK_USER_STATUS for a result, or
        // there is no intent to read here.
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.renrolia.action.CHECK_USER_STATUS", check.getAction());
        assertEquals("ann", check.getStringExtra(USER));
        shadowOf(screen).receiveResult(check, resultCode, null);
        // The screen reacts to the result via the main looper, so it must be idle before the
        // finishing state and result code are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(resultCode, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** Records of the domain whose host is the one asked for are preferred to the domain's others. */
    @Test
    public void getInfoByDomainReturnsTheDomainsCredentials() {
        internet("login.example.com", "ann@example.com", "pw1");
        internet("https://www.example.com", "bob", "pw3");
        internet("https://other.org", "ann", "pw2");
        Activity screen = start(GetInfoByDomainActivity.class, new Intent()
                .putExtra(DOMAIN, "https://login.example.com/form").putExtra(USER, "ann"));
        Map info = (Map) answerStatus(screen, Activity.RESULT_OK)
                .getSerializableExtra("com.renrolia.extra.GET_INFO_BY_DOMAIN_RESULT");
        assertEquals(Collections.singletonMap("ann@example.com", "pw1"), info);
    }

    @Test
    public void getAllInfoReturnsEveryUrlWithItsCredentials() {
        internet("https://www.example.com", "ann", "pw1");
        // Type 10 is a bank-access record. Its user id and PIN appear in the reply as the user and
        // password, next to the Internet record's.
        BankAccessRecord bank = new BankAccessRecord();
        bank.setType(10);
        bank.setName("Bank");
        bank.setUrl("https://bank.example.net");
        bank.setUserId("4711");
        bank.setPassword("pin");
        bank.setOperationKey("");
        bank.setFolderId(1L);
        new RecordManager().saveRecord(bank);
        Activity screen = start(GetAllInfoActivity.class, new Intent().putExtra(USER, "ann"));
        Map info = (Map) answerStatus(screen, Activity.RESULT_OK)
                .getSerializableExtra("com.renrolia.extra.GET_ALL_INFO_RESULT");
        // The expected reply maps each URL to a one-entry map of user to password.
        Map expected = new HashMap();
        expected.put("https://www.example.com", Collections.singletonMap("ann", "pw1"));
        expected.put("https://bank.example.net", Collections.singletonMap("4711", "pin"));
        assertEquals(expected, info);
    }

    /** A new domain makes a record in the default wallet; the same domain and user again updates it. */
    @Test
    public void setInfoByDomainSavesThenUpdatesTheRecord() {
        // DOMAIN holds an array: URL, user, password and an optional fourth entry. The host
        // mail.example.com is stored under the domain "example.com", which the reply also returns.
        Activity screen = start(SetInfoByDomainActivity.class, new Intent().putExtra(USER, "ann")
                .putExtra(DOMAIN, new String[] {"https://mail.example.com/in", "ann", "pw1"}));
        Intent result = answerStatus(screen, Activity.RESULT_OK);
        // The two reads use different defaults, -1 and -2, so a missing RECORD_ID can never equal
        // the stored id by chance.
        long id = result.getLongExtra("com.renrolia.extra.RECORD_ID", -1L);
        assertEquals("example.com", result.getStringExtra("com.renrolia.extra.DOMAIN_NAME"));

        screen = start(SetInfoByDomainActivity.class, new Intent().putExtra(USER, "ann")
                .putExtra(DOMAIN, new String[] {"https://www.example.com", "ann", "pw2", "new hint"}));
        assertEquals(id, answerStatus(screen, Activity.RESULT_OK).getLongExtra("com.renrolia.extra.RECORD_ID", -2L));
        assertEquals(1, new RecordManager().getAllRecords().size());
        InternetRecord stored = (InternetRecord) new RecordManager().getRecord(id, 1);
        assertEquals("example.com", stored.getUrl());
        assertEquals("ann", stored.getUser());
        assertEquals("pw2", stored.getPassword());
    }

    @Test
    public void checkDomainTellsWhetherTheDomainIsStored() {
        internet("https://www.example.com", "ann", "pw1");
        Activity screen = start(CheckDomainActivity.class, new Intent()
                .putExtra(DOMAIN, "http://shop.example.com").putExtra(USER, "ann"));
        // No status answer is needed: the result is already set right after setup.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("com.renrolia.extra.CHECK_DOMAIN_RESULT", false));
        screen = start(CheckDomainActivity.class, new Intent()
                .putExtra(DOMAIN, "http://example.org").putExtra(USER, "ann"));
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra("com.renrolia.extra.CHECK_DOMAIN_RESULT", true));
    }

    @Test
    public void viewRecordInternetOpensTheRecordForEditing() {
        long id = internet("https://www.example.com", "ann", "pw1");
        // The screen looks the record up by id and forwards it to the editor with ACTION_EDIT,
        // then finishes.
        Activity screen = start(ViewRecordInternetActivity.class,
                new Intent().putExtra("com.renrolia.extra.RECORD_ID", id));
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordInternetActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals("pw1", ((InternetRecord) editor.getSerializableExtra("RECORD_SELECTED")).getPassword());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void getEnrolledUserReturnsTheStoredUserName() {
        // The reply carries the user name stored at sign-in, with no status check.
        Activity screen = start(GetEnrolledUserActivity.class, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ann", shadowOf(screen).getResultIntent().getStringExtra(USER));
    }

    /** pm SignInActivity forwards the caller's extras to sign-in and hands its answer back. */
    @Test
    public void signInWrapperPassesTheAnswerBack() {
        // The wrapper forwards USER and SIGN_IN_MODE and adds MAX_ATTEMPTS 5. It then returns
        // sign-in's result code and data unchanged.
        Activity screen = start(SignInActivity.class, new Intent().putExtra(USER, "ann")
                .putExtra("com.renrolia.extra.SIGN_IN_MODE", "com.renrolia.values.MODE_VERIFICATION"));
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.renrolia.action.SIGN_IN", signIn.getAction());
        assertEquals("ann", signIn.getStringExtra(USER));
        assertEquals("com.renrolia.values.MODE_VERIFICATION", signIn.getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
        assertEquals(5, signIn.getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 0));
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(USER, "ann"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ann", shadowOf(screen).getResultIntent().getStringExtra(USER));
        assertTrue(screen.isFinishing());
    }

    /** Without OK from CHECK_USER_STATUS nothing is read or written; a missing extra refuses at once. */
    @Test
    public void refusedWithoutStatusOkOrRequiredExtras() {
        long id = internet("https://www.example.com", "ann", "pw1");
        String[] domainInfo = {"https://www.example.com", "ann", "pw9"};
        // Each row holds a screen, a complete request and the extra key its refusal reply uses.
        Object[][] cases = {
            {GetInfoByDomainActivity.class, new Intent().putExtra(DOMAIN, "example.com").putExtra(USER, "ann"),
                "com.renrolia.extra.GET_INFO_BY_DOMAIN_RESULT"},
            {GetAllInfoActivity.class, new Intent().putExtra(USER, "ann"), "com.renrolia.extra.GET_ALL_INFO_RESULT"},
            {SetInfoByDomainActivity.class, new Intent().putExtra(DOMAIN, domainInfo).putExtra(USER, "ann"),
                "com.renrolia.extra.SET_INFO_BY_DOMAIN_RESULT"},
        };
        for (Object[] c : cases) {
            Activity screen = start((Class<? extends Activity>) c[0], (Intent) c[1]);
            // A cancelled status answer ends the screen with the same code and no result intent,
            // so nothing is read or written.
            assertNull(answerStatus(screen, Activity.RESULT_CANCELED));

            // The copy keeps the table's intent intact. GetAllInfo requires only USER, so that is
            // the extra it loses; the others lose DOMAIN.
            Intent missing = new Intent((Intent) c[1]);
            missing.removeExtra(c[0] == GetAllInfoActivity.class ? USER : DOMAIN);
            screen = start((Class<? extends Activity>) c[0], missing);
            // A missing extra is refused before CHECK_USER_STATUS is ever started.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            assertEquals(MISSING, shadowOf(screen).getResultIntent().getStringExtra((String) c[2]));
        }
        // An array with only URL and user is too short. The request is cancelled, and the stored
        // record keeps password pw1.
        Activity screen = start(SetInfoByDomainActivity.class, new Intent().putExtra(USER, "ann")
                .putExtra(DOMAIN, new String[] {"https://www.example.com", "ann"}));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(1, new RecordManager().getAllRecords().size());
        assertEquals("pw1", ((InternetRecord) new RecordManager().getRecordById(id)).getPassword());

        // Without USER, the domain check is cancelled and carries no result extra.
        screen = start(CheckDomainActivity.class, new Intent().putExtra(DOMAIN, "example.com"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(shadowOf(screen).getResultIntent().hasExtra("com.renrolia.extra.CHECK_DOMAIN_RESULT"));

        // Without RECORD_ID the screen finishes having started nothing. After the credentials are
        // cleared, even a valid id opens no editor.
        screen = start(ViewRecordInternetActivity.class, new Intent());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
        PMApp.clearUserCredentials();
        screen = start(ViewRecordInternetActivity.class, new Intent().putExtra("com.renrolia.extra.RECORD_ID", id));
        assertNull(shadowOf(screen).getNextStartedActivity());

        PMApp.buildNotification(null);
        // With the stored user name removed, the screen answers with result code 13 instead of
        // RESULT_OK, and no USER extra.
        AppFixture.preferences().edit().remove(USER).commit();
        screen = start(GetEnrolledUserActivity.class, new Intent());
        assertEquals(13, shadowOf(screen).getResultCode());
        assertFalse(shadowOf(screen).getResultIntent().hasExtra(USER));
    }
}
