/*
 * Robolectric test of the enrollment wizard. It steps through the welcome, user details, method
 * choice and password screens by clicking Next. Robolectric does not chain these screens, so each
 * started-for-result intent and each result is relayed by hand. The test then checks the stored
 * user, template and session. Its start and type helpers are reused by other tests in this
 * package.
 */
package com.renrolia.bc.android.ui;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.AppFixture;
import unnamed.BiometricTemplate;
import unnamed.CipherHelper;
import unnamed.DaoFactory;

@RunWith(RobolectricTestRunner.class)
public class EnrollmentWizardTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    /**
     * Starts the activity that the manifest maps the intent to, as the system would (on a copy):
     * one that finishes in onCreate is not resumed.
     */
    static <T extends Activity> T start(Intent intent) throws Exception {
        // Resolving through the package manager means an intent with no matching manifest entry
        // fails with an exception instead of building a class directly.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(name);
        // Passing a copy keeps the caller's intent unaffected by anything the activity does to its
        // own.
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(intent)).create();
        // An activity that finished in onCreate skips the rest of the lifecycle, and callers then
        // read its result directly.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /**
     * Sets the text directly, so any TextWatcher on the field runs just as it would while typing.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void enrolsNewUserWithPassword() throws Exception {
        WelcomeEnrollmentLocalActivity welcome = start(new Intent("com.renrolia.action.ENROLL"));
        welcome.findViewById(R.id.nextButton).performClick();
        IntentForResult toUser = shadowOf(welcome).getNextStartedActivityForResult();

        UserEnrollmentActivity user = Robolectric.buildActivity(UserEnrollmentActivity.class, toUser.intent).setup().get();
        type(user, R.id.username, "Alice");
        type(user, R.id.firstName, "Alice");
        type(user, R.id.lastName, "Smith");
        user.findViewById(R.id.nextButton).performClick();
        IntentForResult toMethods = shadowOf(user).getNextStartedActivityForResult();

        BiometricMethodEnrollmentActivity methods = Robolectric.buildActivity(
                BiometricMethodEnrollmentActivity.class, toMethods.intent).setup().get();
        // Next stays disabled until a method has been enrolled.
        assertFalse(methods.findViewById(R.id.nextButton).isEnabled());
        // View id 4 leads to the password screen, matching the method id 4 checked at the end.
        methods.findViewById(4).performClick();
        IntentForResult toPassword = shadowOf(methods).getNextStartedActivityForResult();

        PasswordActivity password = start(toPassword.intent);
        type(password, R.id.pass, "s3cret");
        type(password, R.id.confirm_pass, "s3cret");
        password.findViewById(R.id.nextButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());

        // Results are replayed innermost first, each into the activity that started the one just
        // finished.
        shadowOf(methods).receiveResult(toPassword.intent, Activity.RESULT_OK, shadowOf(password).getResultIntent());
        methods.findViewById(R.id.nextButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(methods).getResultCode());
        shadowOf(user).receiveResult(toMethods.intent, Activity.RESULT_OK, shadowOf(methods).getResultIntent());
        shadowOf(welcome).receiveResult(toUser.intent, Activity.RESULT_OK, shadowOf(user).getResultIntent());
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        // The returned user name keeps the case it was typed in.
        assertEquals("Alice", shadowOf(welcome).getResultIntent().getStringExtra("com.renrolia.extra.USER_NAME"));

        // The USER row holds the data encrypted with the user's key, the template the password method
        UsersDAO users = DaoFactory.createImplementation(UsersDAO.class);
        Long id = users.findIdByUserHash("Alice");
        assertNotNull(id);
        // Reading the last name back needs the user's keys, so a match shows that the row was
        // stored readable with those keys.
        CipherHelper key = BCApp.getUserKeys("Alice");
        assertEquals("Smith", users.findByIdAndType(id, key).getLastName());
        BiometricTemplate template = DaoFactory.createImplementation(
                BiometricTemplateDAO.class).findAverageByUserAndMethod(id, 4);
        assertNotNull(template.getPseudoBt());
        // Credentials are looked up in lower case although Alice was typed, and exactly one
        // method, 4, is recorded.
        assertArrayEquals(new int[] {4}, BCApp.getUserCredentials("alice").getMethodIds());
    }
}
