/*
 * Tests the two broadcast receivers against Robolectric's activity, alarm and content-resolver
 * shadows, each test starting from a reset fixture with one user signed in. The inactivity alarm
 * is armed by a wallet screen, and firing it signs the user out; it pushes the sign-in screen only
 * when the app's own task is in front and its process is not in the background. The call receiver
 * reacts to phone-state broadcasts by deleting the saved phone-book numbers from the call log once
 * a call has ended. It does nothing while a call is ringing or while no one is signed in.
 */
package com.renrolia.passmanager.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.renrolia.biowallet.android.ui.MenuActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;

import unnamed.AppFixture;
import unnamed.PhoneBookRecord;
import unnamed.RecordManager;

/** The inactivity alarm (AlarmReceiver) and the call-log cleanup (CallReceiver). */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("ann", "secret");
    }

    /** Every wallet screen re-arms the alarm; when it fires, the user is signed out and sign-in shown. */
    @Test
    public void inactivityAlarmSignsTheUserOut() throws Exception {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        // The only task's base activity is the menu, so the receiver sees the app in front.
        top.baseActivity = new ComponentName(app, MenuActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        long before = System.currentTimeMillis();
        // Setting up any wallet screen arms the inactivity alarm.
        Robolectric.buildActivity(MenuActivity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Exactly one alarm is armed: after the first one is taken, none is left.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(AlarmManager.RTC, alarm.type);
        // The alarm uses the default inactivity time of 20 × 60000 = 1200000 ms, counted from
        // before the menu was created.
        assertTrue(alarm.triggerAtTime >= before + 20 * 60000L);
        assertTrue(PMApp.hasValidCredentials());
        // Clears the starts made while the menu was set up, so the next read sees only what the
        // alarm starts.
        shadowOf(app).clearNextStartedActivities();

        // Sends the alarm's PendingIntent directly instead of advancing the clock by 20 minutes.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PMApp.hasValidCredentials());
        Intent signIn = shadowOf(app).getNextStartedActivity();
        // The sign-in screen is reached through the MAIN action, with the SIGN_IN action carried
        // as an extra.
        assertEquals("com.renrolia.action.MAIN", signIn.getAction());
        assertEquals("com.renrolia.action.SIGN_IN", signIn.getStringExtra("com.renrolia.action"));

        // Another app in front: the user is signed out all the same, but no screen is pushed over it.
        AppFixture.bindService();
        // Signs the user in again, because the first firing cleared the credentials.
        AppFixture.signInAndSaveUserName("ann", "secret");
        assertTrue(PMApp.hasValidCredentials());
        // The same task-info object is already registered with the shadow, so changing it puts
        // another app in front.
        top.baseActivity = new ComponentName("org.example.other", "org.example.other.Main");
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PMApp.hasValidCredentials());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The task list holds the app's own task even while another app is in front: no screen is pushed then. */
    @Test
    public void inactivityAlarmInBackgroundPushesNoScreen() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.baseActivity = new ComponentName(app, MenuActivity.class);
        shadowOf(manager).setTasks(Collections.singletonList(own));
        // The app's own task is still listed, but its process is marked as cached, which the
        // receiver treats as being in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));

        // The receiver is called directly here, without going through the alarm.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertFalse(PMApp.hasValidCredentials());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private List<ShadowContentResolver.DeleteStatement> callLogDeletes() {
        return shadowOf(app.getContentResolver()).getDeleteStatements();
    }

    private void phoneState(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        // The cleanup does not happen at once, so three seconds of looper time are run after each
        // broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** After a call ends the phone-book numbers are deleted from the call log, twice; not during a call nor signed out. */
    @Test
    public void callEndRemovesPhoneBookNumbersFromCallLog() {
        PhoneBookRecord contact = new PhoneBookRecord();
        // Type 15 is the phone-book kind the call receiver reads the numbers from.
        contact.setType(15);
        contact.setName("Dr. Who");
        contact.setContactName("John Smith");
        contact.setMail("");
        contact.setPhone("+34600111222");
        contact.setFolderId(1L);
        new RecordManager().saveRecord(contact);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // A ringing phone triggers no deletion.
        assertEquals(0, callLogDeletes().size());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // One idle state leads to two deletions, each filtering the call log on the saved number
        // as a selection argument.
        assertEquals(2, callLogDeletes().size());
        for (ShadowContentResolver.DeleteStatement delete : callLogDeletes()) {
            assertEquals(CallLog.Calls.CONTENT_URI, delete.getUri());
            assertEquals(CallLog.Calls.NUMBER + "=?", delete.getWhere());
            assertArrayEquals(new String[] {"+34600111222"}, delete.getSelectionArgs());
        }

        PMApp.clearUserCredentials();
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Once signed out, the receiver deletes nothing more, so the count stays at 2.
        assertEquals(2, callLogDeletes().size());
    }
}
