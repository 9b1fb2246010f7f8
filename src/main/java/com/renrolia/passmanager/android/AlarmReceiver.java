package com.renrolia.passmanager.android;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import unnamed.LogManager;

/**
 * The Class AlarmReceiver.
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Runs when the inactivity alarm fires. Credentials and the bitmap are cleared whether or not
     * the app is in front.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
	LogManager.getLogger().info("Renrolia", "Inactivity time has expired");
	
	PMApp.clearUserCredentials();
	PMApp.recycleBitmap();

	ActivityManager activityManager = (ActivityManager) context.getSystemService(PMApp.ACTIVITY_SERVICE);
	List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(5);
	// Only the first of up to 5 tasks is checked. Sign-in is shown only when this app is the top
	// task and its process is in the foreground; otherwise only the state is cleared.
	if (taskList.size() > 0 && taskList.get(0).baseActivity.getPackageName().equals(PMApp.getAppContext().getPackageName())
		&& isProcessInForeground(activityManager)) {
	    Intent note = new Intent("com.renrolia.action.MAIN");
	    note.putExtra("com.renrolia.action", "com.renrolia.action.SIGN_IN");
	    // NEW_TASK is needed to start an activity from a receiver context. CLEAR_TOP removes any
	    // activities above the target.
	    note.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(note);
	}
    }

    private static boolean isProcessInForeground(ActivityManager activityManager) {
	List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
	if (processes == null) {
	    return false;
	}
	for (ActivityManager.RunningAppProcessInfo info : processes) {
	    if (info.pid == android.os.Process.myPid()) {
		return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	    }
	}
	return false;
    }
}
