/*
 * Robolectric tests of the screens and actions that other apps call. Each test builds an intent,
 * either by action or by exported class name, and starts the activity the manifest resolves to
 * through EnrollmentWizardTest.start. It requires that activity to finish at once, then checks the
 * result code, the returned extras and the stored users, templates and sessions. Helpers from
 * PasswordSignInTest enrol password users and reach the template store.
 */
package com.renrolia.bc.android.ui;

import static com.renrolia.bc.android.ui.EnrollmentWizardTest.start;
import static com.renrolia.bc.android.ui.PasswordSignInTest.enrolPassword;
import static com.renrolia.bc.android.ui.PasswordSignInTest.templates;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.UsersDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.AppFixture;
import unnamed.DaoFactory;

@RunWith(RobolectricTestRunner.class)
public class ApiActivitiesTest {

    /**
     * Extra key that names the user each call targets.
     */
    private static final String USER = "com.renrolia.extra.USER_NAME";
    /**
     * Extra key for the list of methods; PASSWORD is the password method value, used both as input
     * and in the expected status text.
     */
    private static final String METHODS = "com.renrolia.extras.BIOMETRIC_METHODS";
    private static final String PASSWORD = "com.renrolia.values.METHOD_PASSWORD";

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    /** An intent another app sends: the action, or the exported screen's class name when it has none. */
    private static Intent call(String actionOrClass) throws Exception {
        // Strings with the action prefix become implicit intents; any other string is treated as a
        // class name in the app's package.
        if (actionOrClass.startsWith("com.renrolia.action.")) {
            return new Intent(actionOrClass);
        }
        ComponentName screen = new ComponentName("com.renrolia.signature", actionOrClass);
        // Asserting exported first makes the test fail if another app could not reach the screen
        // at all.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(screen, 0).exported);
        return new Intent().setComponent(screen);
    }

    private static ShadowActivity run(Intent intent) throws Exception {
        // Every screen tested here must finish during start; a screen that stays open waiting for
        // input fails this assertion.
        Activity activity = start(intent);
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    private static UsersDAO users() {
        return DaoFactory.createImplementation(UsersDAO.class);
    }

    @Test
    public void checkUserStatusListsTheMethodsSignedInWith() throws Exception {
        AppFixture.signIn("erin", "key-e");
        // With flag 2 added for erin, the expected result lists the password value, then the
        // signature value, separated by a comma with no space. The lookup passes "Erin" in a
        // different case from the sign-in.
        BCApp.addUserFlag(2, "erin");
        ShadowActivity status = run(call("com.renrolia.action.CHECK_USER_STATUS").putExtra(USER, "Erin"));
        assertEquals(Activity.RESULT_OK, status.getResultCode());
        assertEquals(PASSWORD + ",com.renrolia.values.METHOD_SIGNATURE",
                status.getResultIntent().getStringExtra("com.renrolia.extra.CHECK_USER_STATUS_RESULT"));
    }

    @Test
    public void signOutRemovesOnlyThatUser() throws Exception {
        AppFixture.signIn("erin", "key-e");
        AppFixture.signIn("finn", "key-f");
        // Only erin is named in the intent, so finn's session must survive.
        ShadowActivity signOut = run(call("com.renrolia.action.SIGN_OUT").putExtra(USER, "erin"));
        assertEquals(Activity.RESULT_OK, signOut.getResultCode());
        assertNull(BCApp.getUserCredentials("erin"));
        assertNotNull(BCApp.getUserCredentials("finn"));
    }

    @Test
    public void deleteUserRemovesRowTemplatesAndSession() throws Exception {
        enrolPassword("gail", "pw", true);
        // The id is read before deletion because the template check afterwards needs it once the
        // row is gone.
        Long id = users().findIdByUserHash("gail");
        ShadowActivity delete = run(call(DeleteUserActivity.class.getName()).putExtra(USER, "gail"));
        assertEquals(Activity.RESULT_OK, delete.getResultCode());
        assertNull(users().findIdByUserHash("gail"));
        assertTrue(templates().findByUserAndMethod(id, 4, -1).isEmpty());
        assertNull(BCApp.getUserCredentials("gail"));
    }

    @Test
    public void deleteEnrollmentRemovesOneMethodsTemplates() throws Exception {
        enrolPassword("gail", "pw", true);
        Long id = users().findIdByUserHash("gail");
        DeleteUserEnrollmentActivity delete = start(call(DeleteUserEnrollmentActivity.class.getName())
                .putExtra(USER, "gail").putExtra(METHODS, PASSWORD));
        // The delete screen first starts another activity for a result; Robolectric does not run
        // it, so the test runs it by hand and feeds its result back.
        IntentForResult toStatus = shadowOf(delete).getNextStartedActivityForResult();
        ShadowActivity status = run(toStatus.intent);
        shadowOf(delete).receiveResult(toStatus.intent, status.getResultCode(), status.getResultIntent());

        assertTrue(delete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertTrue(templates().findByUserAndMethod(id, 4, -1).isEmpty());
        // Deleting one method's enrollment keeps the user row under the same id, unlike deleting
        // the user.
        assertEquals(id, users().findIdByUserHash("gail"));
        // The session is still cleared even though the user remains.
        assertNull(BCApp.getUserCredentials("gail"));
    }

    @Test
    public void deleteEnrollmentOfOneOfTwoSignedInMethods() throws Exception {
        enrolPassword("gail", "pw", true);
        // With a second method flagged for gail, removing the password enrollment must still
        // finish with RESULT_OK.
        BCApp.addUserFlag(2, "gail");
        Long id = users().findIdByUserHash("gail");
        DeleteUserEnrollmentActivity delete = start(call(DeleteUserEnrollmentActivity.class.getName())
                .putExtra(USER, "gail").putExtra(METHODS, PASSWORD));
        IntentForResult toStatus = shadowOf(delete).getNextStartedActivityForResult();
        ShadowActivity status = run(toStatus.intent);
        shadowOf(delete).receiveResult(toStatus.intent, status.getResultCode(), status.getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertTrue(templates().findByUserAndMethod(id, 4, -1).isEmpty());
    }

    @Test
    public void encryptsAndDecryptsTextForSignedInUser() throws Exception {
        AppFixture.signIn("hana", "key-h");
        // Encrypt takes a string array extra and returns the sealed array under the same key.
        ShadowActivity encrypt = run(call(EncryptActivity.class.getName()).putExtra(USER, "hana")
                .putExtra("com.renrolia.extra.ENCRYPT_BODY_ARRAY", new String[] {"one", "two"}));
        assertEquals(Activity.RESULT_OK, encrypt.getResultCode());
        String[] sealed = encrypt.getResultIntent().getStringArrayExtra("com.renrolia.extra.ENCRYPT_BODY_ARRAY");
        // Only checks that the text changed; the round trip below shows it can be reversed.
        assertNotEquals("one", sealed[0]);

        // Decrypting the second element on its own shows that each array element is sealed
        // separately.
        ShadowActivity decrypt = run(call(DecryptActivity.class.getName()).putExtra(USER, "hana")
                .putExtra("com.renrolia.extra.DECRYPT_BODY", sealed[1]));
        assertEquals(Activity.RESULT_OK, decrypt.getResultCode());
        assertEquals("two", decrypt.getResultIntent().getStringExtra("com.renrolia.extra.DECRYPT_BODY"));

        // a text that is not this user's ciphertext
        decrypt = run(call(DecryptActivity.class.getName()).putExtra(USER, "hana")
                .putExtra("com.renrolia.extra.DECRYPT_BODY", "zz-not-hex"));
        // The screen still finishes, through run, but with a result code other than OK and no
        // decrypted body checked.
        assertEquals(22, decrypt.getResultCode());
    }

    @Test
    public void launchCheckerRefusesIntentsThatFailTheirCheck() throws Exception {
        enrolPassword("gail", "pw", true);
        enrolPassword("ivan", "pw", false);
        // Each case pairs an intent with the result code it must finish with. The intents omit the
        // user, omit the methods, name ivan, ask signature verification for gail, or append "&x"
        // to the method list.
        Object[][] cases = {
            {call("com.renrolia.action.CHECK_USER_STATUS").putExtra(USER, "ivan"), 14},
            {call("com.renrolia.action.SIGN_OUT"), 10},
            {call(DeleteUserActivity.class.getName()).putExtra(USER, "ivan"), 14},
            {call(DeleteUserEnrollmentActivity.class.getName()).putExtra(USER, "gail"), 10},
            {call(EncryptActivity.class.getName()).putExtra(USER, "ivan")
                    .putExtra("com.renrolia.extra.ENCRYPT_BODY", "text"), 14},
            {call(DecryptActivity.class.getName()).putExtra(USER, "gail"), 10},
            {call("com.renrolia.action.SIGN_IN").putExtra(METHODS, "com.renrolia.values.METHOD_SIGNATURE")
                    .putExtra("com.renrolia.extra.SIGN_IN_MODE", "com.renrolia.values.MODE_VERIFICATION")
                    .putExtra(USER, "gail"), 17},
            {call("com.renrolia.action.ENROLL").putExtra(METHODS, PASSWORD + "&x"), 10},
        };
        // A refused intent must start no further activity, so a failed check never reaches the
        // next screen.
        for (Object[] c : cases) {
            Intent intent = (Intent) c[0];
            ShadowActivity refused = run(intent);
            assertEquals(intent.toString(), c[1], refused.getResultCode());
            assertNull(intent.toString(), refused.getNextStartedActivity());
        }
        // After all the refusals, ivan's row and gail's session are untouched, so the refused
        // delete and sign-out changed nothing.
        assertNotNull(users().findIdByUserHash("ivan"));
        assertNotNull(BCApp.getUserCredentials("gail"));
    }
}
