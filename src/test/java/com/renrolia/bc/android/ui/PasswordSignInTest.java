/*
 * Robolectric tests of the password method, from a stored user through local sign-in and a
 * password change. enrolPassword seeds what an enrolled user needs: credentials from
 * AppFixture.signIn, a key file, and one template whose pseudo BT is the user's key encrypted
 * under the password. Each test then starts screens from intents and hands each screen's result
 * back to the screen that asked for it with receiveResult. The order is fixed: take the started
 * intent from the caller's shadow, run that screen, deliver its result, and only then check the
 * caller. setUp resets the fixture before every test.
 */
package com.renrolia.bc.android.ui;

import static com.renrolia.bc.android.ui.EnrollmentWizardTest.start;
import static com.renrolia.bc.android.ui.EnrollmentWizardTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.signature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.AppFixture;
import unnamed.BioUtils;
import unnamed.BiometricTemplate;
import unnamed.CipherHelper;
import unnamed.DaoFactory;

@RunWith(RobolectricTestRunner.class)
public class PasswordSignInTest {

    @Before
    public void setUp() throws Exception {
        // The tests count templates and expect no credentials, so state from an earlier test has
        // to be cleared before the service is bound.
        AppFixture.reset();
        AppFixture.bindService();
    }

    /**
     * Stores a user enrolled with the password method the way BiometricMethodEnrollmentActivity
     * and PasswordActivity leave it (USER row, key file, template); signed in when asked.
     */
    static String enrolPassword(String name, String password, boolean signedIn) {
        String alg = BCApp.getEncryptionAlgorithm();
        byte[] key = CipherHelper.generateKey(alg);
        // AppFixture.signIn stores the key's string form for the user and returns the id the
        // template is tied to; it leaves the user signed in, so a signed-out user has the
        // credentials removed right after.
        Long id = AppFixture.signIn(name, CipherHelper.keyToString(key));
        if (!signedIn) {
            // Credentials are removed under the lower-cased name.
            BCApp.service.removeCredentials(name.toLowerCase());
        }
        // The key file is stored under the encoded digest of the user name.
        BioUtils.storeEncryptedKey(RuntimeEnvironment.getApplication(), key,
                CipherHelper.encode(CipherHelper.digest(name)));
        BiometricTemplate template = new BiometricTemplate();
        template.setUserId(id);
        // Method id 4 is the password method in all these tests: the sign-in button with view id 4
        // and getMethodIds {4} both use it.
        template.setBiometricMethodId(4);
        template.setAverageTemplate(1);
        // The key is encrypted with a cipher built from the password, so only the right password
        // gets the key back; changesPasswordOfSignedInUser decrypts it the same way.
        template.setPseudoBt(CipherHelper.encode(new CipherHelper(password.toCharArray(), alg).encrypt(key)));
        template.setKeyHash(CipherHelper.encode(CipherHelper.digest(key)));
        templates().insertTemplate(template);
        // The returned key string is what BCApp.getUserCredentials later holds in getUserName,
        // which is how the tests check a sign-in.
        return CipherHelper.keyToString(key);
    }

    static BiometricTemplateDAO templates() {
        return DaoFactory.createImplementation(BiometricTemplateDAO.class);
    }

    private static SignInLocalActivity signIn(String name, int maxAttempts) throws Exception {
        // Asks to verify one named user with only the password method and the given attempt limit.
        return start(new Intent("com.renrolia.action.SIGN_IN")
                .putExtra("com.renrolia.extras.BIOMETRIC_METHODS", "com.renrolia.values.METHOD_PASSWORD")
                .putExtra("com.renrolia.extra.SIGN_IN_MODE", "com.renrolia.values.MODE_VERIFICATION")
                .putExtra("com.renrolia.extra.USER_NAME", name)
                .putExtra("com.renrolia.extra.MAX_ATTEMPTS", maxAttempts));
    }

    /** Types the password into the screen the sign-in started and hands its result back. */
    private static PasswordActivity answer(SignInLocalActivity signIn, IntentForResult toPassword,
            String password) throws Exception {
        assertEquals("com.renrolia.action.SIGN_IN_PASSWORD", toPassword.intent.getAction());
        PasswordActivity screen = start(toPassword.intent);
        type(screen, R.id.pass, password);
        screen.findViewById(R.id.nextButton).performClick();
        // The result goes back under the same intent, so the sign-in screen treats it as the
        // answer to its own request.
        shadowOf(signIn).receiveResult(toPassword.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void signsInWithPassword() throws Exception {
        String key = enrolPassword("bob", "pw-bob", false);
        SignInLocalActivity signIn = signIn("bob", 3);
        // one method: its screen starts at once, with the user name filled in
        IntentForResult toPassword = shadowOf(signIn).getNextStartedActivityForResult();
        PasswordActivity screen = answer(signIn, toPassword, "pw-bob");
        assertEquals("bob", ((EditText) screen.findViewById(R.id.username)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A successful sign-in finishes with OK and stores credentials holding the key, method id
        // 4 and the user's keys.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("bob", shadowOf(signIn).getResultIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
        assertEquals(key, BCApp.getUserCredentials("bob").getUserName());
        assertArrayEquals(new int[] {4}, BCApp.getUserCredentials("bob").getMethodIds());
        assertNotNull(BCApp.getUserKeys("bob"));
    }

    @Test
    public void wrongPasswordIsRefusedUntilAttemptsRunOut() throws Exception {
        enrolPassword("bob", "pw-bob", false);
        SignInLocalActivity signIn = signIn("bob", 2);
        PasswordActivity screen = answer(signIn, shadowOf(signIn).getNextStartedActivityForResult(), "wrong");
        // With a wrong password the password screen returns 14, and the sign-in screen stays open
        // because one of its two attempts is left.
        assertEquals(14, shadowOf(screen).getResultCode());
        assertFalse(signIn.isFinishing());
        assertNull(BCApp.getUserCredentials("bob"));

        // The view with id 4 is the password method's button; clicking it starts the password
        // screen again.
        signIn.findViewById(4).performClick();
        answer(signIn, shadowOf(signIn).getNextStartedActivityForResult(), "also wrong");
        // The second failure uses up the limit of 2, so the sign-in screen finishes with 16 and
        // still stores no credentials.
        assertTrue(signIn.isFinishing());
        assertEquals(16, shadowOf(signIn).getResultCode());
        assertNull(BCApp.getUserCredentials("bob"));
    }

    @Test
    public void changesPasswordOfSignedInUser() throws Exception {
        // dave stays signed in, so ENROLL treats him as a known user and takes the re-enrolment
        // path.
        String key = enrolPassword("dave", "old-pw", true);
        UsersDAO users = DaoFactory.createImplementation(UsersDAO.class);
        Long id = users.findIdByUserHash("dave");
        // re-enrolment: ENROLL for a known user checks its status, then opens the methods
        WelcomeEnrollmentLocalActivity welcome = start(new Intent("com.renrolia.action.ENROLL")
                .putExtra("com.renrolia.extras.BIOMETRIC_METHODS", "com.renrolia.values.METHOD_PASSWORD")
                .putExtra("com.renrolia.extra.USER_NAME", "dave"));
        welcome.findViewById(R.id.nextButton).performClick();
        IntentForResult toStatus = shadowOf(welcome).getNextStartedActivityForResult();
        CheckUserStatusActivity status = start(toStatus.intent);
        // The status screen's result is handed back before the welcome screen starts method
        // enrolment.
        shadowOf(welcome).receiveResult(toStatus.intent, shadowOf(status).getResultCode(),
                shadowOf(status).getResultIntent());
        IntentForResult toMethods = shadowOf(welcome).getNextStartedActivityForResult();
        BiometricMethodEnrollmentActivity methods = Robolectric.buildActivity(
                BiometricMethodEnrollmentActivity.class, toMethods.intent).setup().get();
        methods.findViewById(4).performClick();
        IntentForResult toPassword = shadowOf(methods).getNextStartedActivityForResult();
        PasswordActivity screen = start(toPassword.intent);
        // The old-password field is shown because dave already has a password template.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.old_pass).getVisibility());

        type(screen, R.id.old_pass, "not-the-old-pw");
        type(screen, R.id.pass, "new-pw");
        type(screen, R.id.confirm_pass, "new-pw");
        screen.findViewById(R.id.nextButton).performClick();
        // A wrong old password keeps the screen open and returns nothing.
        assertFalse(screen.isFinishing());

        // Only the old password is corrected; the new and confirm fields keep the values typed
        // before.
        type(screen, R.id.old_pass, "old-pw");
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(methods).receiveResult(toPassword.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        methods.findViewById(R.id.nextButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(methods).getResultCode());

        // one template left, opened by the new password and holding the same key
        assertEquals(1, templates().findByUserAndMethod(id, 4, -1).size());
        BiometricTemplate template = templates().findAverageByUserAndMethod(id, 4);
        byte[] stored = new CipherHelper("new-pw".toCharArray(), BCApp.getEncryptionAlgorithm())
                .decrypt(CipherHelper.decode(template.getPseudoBt()));
        // The new password decrypts the same key the user had, so the key is encrypted again under
        // the new password rather than replaced, and only one template remains.
        assertEquals(key, CipherHelper.keyToString(stored));
    }
}
