/*
 * Tests the remote enrolment welcome screen against a local StatusServer that knows alice with
 * method "4". welcome builds the screen and waits for its user lookup through
 * SignInRemoteActivityTest.finishCheckTask. Each test then checks which text is shown and which
 * screen Next starts, and hands results back with receiveResult. The server's answer picks between
 * first enrolment for an unknown user and re-enrolment through a status check for a known one.
 */
package com.renrolia.bc.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import bwsdk.StatusServer;

import com.renrolia.signature.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppFixture;
import unnamed.Config;
import unnamed.OperationMode;
import unnamed.SecuritySettings;

/** Remote enrolment wizard against the status server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeEnrollmentRemoteActivityTest {

    private static final String PASSWORD = "com.renrolia.values.METHOD_PASSWORD";

    private StatusServer server;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        // alice is known to the server with method id 4; any other name counts as unknown.
        server = new StatusServer(0, Collections.singletonMap("alice", "4"));
        Config.mode = OperationMode.CLIENT_SERVER;
        Config.statusServerUrl = server.getUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private WelcomeEnrollmentRemoteActivity welcome(String userName) throws Exception {
        Intent intent = new Intent("com.renrolia.action.ENROLL");
        intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", PASSWORD);
        intent.putExtra("com.renrolia.extra.USER_NAME", userName);
        WelcomeEnrollmentRemoteActivity activity =
                Robolectric.buildActivity(WelcomeEnrollmentRemoteActivity.class, intent).setup().get();
        SignInRemoteActivityTest.finishCheckTask();
        return activity;
    }

    @Test
    public void unknownUserTakesTheFirstEnrolmentPath() throws Exception {
        // carol is unknown, so the first-enrolment text is shown and Next starts
        // UserEnrollmentActivity with request code 0, passing the name and methods on unchanged.
        WelcomeEnrollmentRemoteActivity activity = welcome("carol");
        assertEquals(activity.getString(R.string.welcome_enrollment_desc1),
                ((TextView) activity.findViewById(R.id.desc1TextView)).getText().toString());

        activity.findViewById(R.id.nextButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserEnrollmentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertEquals("carol", started.intent.getStringExtra("com.renrolia.extra.USER_NAME"));
        assertEquals(PASSWORD, started.intent.getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
    }

    @Test
    public void knownUserTakesTheReEnrolmentPath() throws Exception {
        // alice also has to be signed in locally; the returned id is compared with the
        // SecuritySettings handed to method enrolment.
        Long userId = AppFixture.signIn("alice", "secret-key");
        WelcomeEnrollmentRemoteActivity activity = welcome("alice");
        assertEquals(activity.getString(R.string.welcome_reenrollment),
                ((TextView) activity.findViewById(R.id.desc1TextView)).getText().toString());
        // The re-enrolment path shows one description and hides the second.
        assertEquals(View.GONE, activity.findViewById(R.id.desc2TextView).getVisibility());

        activity.findViewById(R.id.nextButton).performClick();
        ShadowActivity.IntentForResult status = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.renrolia.action.CHECK_USER_STATUS", status.intent.getAction());
        assertEquals("alice", status.intent.getStringExtra("com.renrolia.extra.USER_NAME"));

        Intent signedInWith = new Intent();
        // The status result names the password method, after which the welcome screen starts
        // method enrolment with request code 2 and alice's SecuritySettings under USER_BEAN_KEY.
        signedInWith.putExtra("com.renrolia.extra.CHECK_USER_STATUS_RESULT", PASSWORD);
        shadowOf(activity).receiveResult(status.intent, Activity.RESULT_OK, signedInWith);
        ShadowActivity.IntentForResult enrol = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BiometricMethodEnrollmentActivity.class.getName(), enrol.intent.getComponent().getClassName());
        assertEquals(2, enrol.requestCode);
        SecuritySettings user = (SecuritySettings) enrol.intent.getSerializableExtra("USER_BEAN_KEY");
        assertEquals(userId, user.getId());
        assertEquals("alice", user.getUsername());

        // OK from method enrolment finishes the welcome screen with OK.
        shadowOf(activity).receiveResult(enrol.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // A second re-enrolment reads the settings the first lookup wrote back.
        activity = welcome("alice");
        activity.findViewById(R.id.nextButton).performClick();
        status = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(status.intent, Activity.RESULT_OK, signedInWith);
        user = (SecuritySettings) shadowOf(activity).getNextStartedActivityForResult().intent
                .getSerializableExtra("USER_BEAN_KEY");
        // The inactivity time comes from settings the first lookup stored, not from the fresh
        // SecuritySettings.
        assertEquals(20, user.getInactivityTime());
    }

    @Test
    public void serverDownOrMissingMethodsEndTheWizard() throws Exception {
        // With the server stopped the lookup fails and the screen finishes with 27.
        server.stop();
        WelcomeEnrollmentRemoteActivity activity = welcome("alice");
        assertTrue(activity.isFinishing());
        assertEquals(27, shadowOf(activity).getResultCode());

        Intent bad = new Intent("com.renrolia.action.ENROLL");
        bad.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", "com.renrolia.values.METHOD_FOO");
        // An unknown method value makes the screen finish with 10 during setup, before any lookup
        // result has run.
        activity = Robolectric.buildActivity(WelcomeEnrollmentRemoteActivity.class, bad).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(10, shadowOf(activity).getResultCode());
    }
}
