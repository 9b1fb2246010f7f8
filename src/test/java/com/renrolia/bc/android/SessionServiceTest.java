/*
 * Robolectric tests of signed-in sessions. Each test resets the app fixture and binds the service,
 * signs users in, then drives the session notification or a screen-off broadcast and checks which
 * credentials remain.
 */
package com.renrolia.bc.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renrolia.bc.android.ui.NotificationDisplay;
import com.renrolia.core.android.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppFixture;

@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
    }

    @Test
    public void notificationListsUsersAndSignsThemOut() throws Exception {
        AppFixture.signIn("Alice", "key-a");
        AppFixture.signIn("bob", "key-b");
        // The lookup succeeds with "ALICE" although "Alice" signed in, and getUserName yields the
        // second signIn argument, not the name.
        assertEquals("key-a", BCApp.getUserCredentials("ALICE").getUserName());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the session notification under id 69, with text naming alice in lower
        // case.
        Notification notification = shadowOf(manager).getNotification(69);
        assertTrue(String.valueOf(shadowOf(notification).getContentText()).contains("alice"));
        // Resolving the saved PendingIntent through the package manager checks the manifest
        // mapping, not only the intent's contents.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(tap, 0).activityInfo.name;
        assertEquals(NotificationDisplay.class.getName(), target);

        NotificationDisplay display = Robolectric.buildActivity(NotificationDisplay.class, tap).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button closes the screen but keeps both sessions, as the check on bob
        // shows.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before the assertions read its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.isFinishing());
        assertNotNull(BCApp.getUserCredentials("bob"));

        display = Robolectric.buildActivity(NotificationDisplay.class, tap).setup().get();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button signs every user out and unbinds the service.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.isFinishing());
        assertFalse(BCApp.isBound());
        assertNull(BCApp.getUserCredentials("alice"));
        assertNull(BCApp.getUserCredentials("bob"));
    }

    @Test
    public void screenOffSignsOutOnlyWhenLogoutIsChecked() {
        AppFixture.signIn("alice", "key-a");
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        // This first broadcast runs with checkbox_logout unset, so alice must stay signed in.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(BCApp.getUserCredentials("alice"));

        // commit writes synchronously, so the next broadcast already sees the new value.
        AppFixture.preferences().edit()
                .putBoolean("checkbox_logout", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BCApp.getUserCredentials("alice"));
    }
}
