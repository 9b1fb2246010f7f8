/*
 * Tests the remote sign-in screen against a local StatusServer that knows alice with methods
 * "2&4". setUp switches Config to client-server mode and points it at the server. signIn builds
 * the screen and then waits in finishCheckTask for its user lookup and the result posted from it,
 * so every test starts from the state the server's answer leaves. Method screens are never run:
 * their results are handed to the activity with receiveResult.
 */
package com.renrolia.bc.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;

import bwsdk.StatusServer;

import com.renrolia.bc.android.BCApp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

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

/** Remote sign-in against the status server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SignInRemoteActivityTest {

    /**
     * A new server is created for each test and stopped in tearDown; its URL is read with getUrl
     * rather than fixed.
     */
    private StatusServer server;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        Map<String, String> users = new HashMap<String, String>();
        // alice has method ids 2 and 4, so the screen shows buttons with those view ids and none
        // for 1.
        users.put("alice", "2&4");
        server = new StatusServer(0, users);
        // Both settings have to be in place before an activity is built, because the screen's
        // lookup runs while it is created.
        Config.mode = OperationMode.CLIENT_SERVER;
        Config.statusServerUrl = server.getUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets the check task's request finish, then runs its broadcast on the main thread. */
    static void finishCheckTask() throws Exception {
        // The empty task is queued on the serial executor behind the check task, so when get
        // returns the check request has ended; the 10 s limit makes a hung request fail the test.
        FutureTask<Void> done = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen as biowallet MainActivity.startSignIn does, with a user to verify. */
    private SignInRemoteActivity signIn(String userName, int maxAttempts) throws Exception {
        // With "|" either method on its own is enough to sign in.
        return signIn(userName, maxAttempts, "com.renrolia.values.METHOD_SIGNATURE|com.renrolia.values.METHOD_PASSWORD");
    }

    private SignInRemoteActivity signIn(String userName, int maxAttempts, String methods) throws Exception {
        Intent intent = new Intent("com.renrolia.action.SIGN_IN");
        intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", methods);
        intent.putExtra("com.renrolia.extra.USER_NAME", userName);
        intent.putExtra("com.renrolia.extra.SIGN_IN_MODE", "com.renrolia.values.MODE_VERIFICATION");
        intent.putExtra("com.renrolia.extra.MAX_ATTEMPTS", maxAttempts);
        SignInRemoteActivity activity = Robolectric.buildActivity(SignInRemoteActivity.class, intent).setup().get();
        finishCheckTask();
        return activity;
    }

    private static Intent passwordResult(SignInRemoteActivity activity) {
        activity.findViewById(4).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.renrolia.action.SIGN_IN_PASSWORD", started.intent.getAction());
        // The password screen is started with request code 3, so receiveResult routes its result
        // there.
        assertEquals(3, started.requestCode);
        return started.intent;
    }

    @Test
    public void enrolledUserSignsInWithTheServersMethods() throws Exception {
        SignInRemoteActivity activity = signIn("alice", 3);
        assertTrue(activity.findViewById(2) instanceof Button);
        assertTrue(activity.findViewById(4).isEnabled());
        assertNull(activity.findViewById(1));

        Intent started = passwordResult(activity);
        // The data carries a user id and key, as a password screen's OK result would.
        Intent data = new Intent();
        data.putExtra("com.renrolia.extra.USER_ID", 1L);
        data.putExtra("com.renrolia.extra.BIOMETRIC_KEY", "key");
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("alice", shadowOf(activity).getResultIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
        // The stored credentials record the password method, id 4, as their first method.
        assertEquals(4, BCApp.getUserCredentials("alice").getMethodIds()[0]);
    }

    @Test
    public void bothMethodsMustIdentifyTheSameUser() throws Exception {
        // With "&" both methods are required, so an OK from the password screen alone leaves the
        // screen open.
        SignInRemoteActivity activity = signIn("alice", 3,
                "com.renrolia.values.METHOD_SIGNATURE&com.renrolia.values.METHOD_PASSWORD");
        Intent data = new Intent().putExtra("com.renrolia.extra.USER_ID", 1L)
                .putExtra("com.renrolia.extra.BIOMETRIC_KEY", "key");
        shadowOf(activity).receiveResult(passwordResult(activity), Activity.RESULT_OK, data);
        assertFalse(activity.isFinishing());

        activity.findViewById(2).performClick();
        Intent signature = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The signature result names user 2 while the password named user 1, so the screen ends
        // with 19 and stores no credentials.
        shadowOf(activity).receiveResult(signature, Activity.RESULT_OK,
                new Intent(data).putExtra("com.renrolia.extra.USER_ID", 2L));
        assertTrue(activity.isFinishing());
        assertEquals(19, shadowOf(activity).getResultCode());
        assertNull(BCApp.getUserCredentials("alice"));
    }

    @Test
    public void unknownUserEndsWith12() throws Exception {
        // carol is unknown to the server, so the screen finishes with 12 right after the lookup.
        SignInRemoteActivity activity = signIn("carol", 3);
        assertTrue(activity.isFinishing());
        assertEquals(12, shadowOf(activity).getResultCode());
        assertNull(BCApp.getUserCredentials("carol"));
    }

    @Test
    public void serverDownEndsWith27() throws Exception {
        // The server is stopped before the screen is built, so the lookup fails and the screen
        // ends with 27.
        server.stop();
        SignInRemoteActivity activity = signIn("alice", 3);
        assertTrue(activity.isFinishing());
        assertEquals(27, shadowOf(activity).getResultCode());
    }

    @Test
    public void failedAttemptsRejectAMethodThenEndWith16() throws Exception {
        // With a limit of 1, one failed password (14) disables that method's button while
        // signature is still available; once signature fails too, the screen ends with 16.
        SignInRemoteActivity activity = signIn("alice", 1);
        shadowOf(activity).receiveResult(passwordResult(activity), 14, new Intent());
        assertFalse(activity.isFinishing());
        assertFalse(activity.findViewById(4).isEnabled());

        activity.findViewById(2).performClick();
        ShadowActivity.IntentForResult signature = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.renrolia.action.SIGN_IN_SIGNATURE", signature.intent.getAction());
        shadowOf(activity).receiveResult(signature.intent, 14, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(16, shadowOf(activity).getResultCode());
    }
}
