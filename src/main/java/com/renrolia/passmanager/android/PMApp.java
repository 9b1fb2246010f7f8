package com.renrolia.passmanager.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.common.UserCredentials;
import com.renrolia.core.android.BaseApp;
import com.renrolia.passmanager.dao.FolderDAO;

import java.util.Calendar;

import unnamed.FolderRecord;
import unnamed.LogManager;
import unnamed.Record;
import unnamed.RecordManager;
import unnamed.DaoFactory;
import unnamed.StateHolder;

/**
 * The Class represents the global pass manager application state.
 * 
 * <pre>
 * - User credentials.
 * - Attachment path.
 * - Quick search functionality.
 * - Selected items.
 * - Activity state.
 * - Auto locking.
 * </pre>
 * 
 */
public abstract class PMApp extends BCApp {

    /** True if the app is in activity state. */
    private static boolean active = false;

    /** The selection. */
    private static StateHolder selection = new StateHolder();

    /** True if there is an inactivity pending time. */
    private static boolean inactivityPending = false;

    /** The current inactivity delay. */
    private static int inactivityMinutes = 20;

    /**
     * Checks for no selection.
     * 
     * @return true, if successful
     */
    public static boolean hasNoSelection() {
	// A null id means nothing is selected. Type and position are not considered.
	return selection.getId() == null;
    }

    /**
     * Gets the selection.
     * 
     * @return the selection
     */
    public static StateHolder getSelection() {
	return selection;
    }

    /**
     * Sets the selection.
     * 
     * @param id
     *            the id
     * @param type
     *            the type (0 for a folder)
     * @param position
     *            the list position
     */
    public static void setSelection(Long id, int type, int position) {
	selection.setId(id);
	selection.setType(type);
	selection.setPosition(position);
    }

    /**
     * Clear selection.
     */
    public static void clearSelection() {
	selection.setId(null);
	selection.setType(0);
	// Position -1 marks a cleared selection.
	selection.setPosition(-1);
    }

    /**
     * Clear selection if matchs.
     * 
     * @param id
     *            the id
     * @param type
     *            the type (0 for a folder)
     */
    public static void clearSelectionIfMatches(Long id, int type) {
	// Clears only when the given id and type are the pair currently selected.
	if (id.equals(selection.getId()) && selection.getType() == type) {
	    clearSelection();
	}
    }

    /**
     * Move selected to the destination folder.
     * 
     * @param destination
     *            the destination
     */
    public static void moveSelectedTo(Long destination) {
	// A type of 0 means a folder is selected. Otherwise a record is selected, identified by
	// id and type.
	FolderDAO folderDAO = DaoFactory.createImplementation(FolderDAO.class);
	RecordManager recordSaver = new RecordManager();

	// The destination becomes the folder's parent or the record's folder. Afterwards
	// only the id is cleared, so type and position keep their old values.
	if (selection.getType() == 0) {
	    // move folder
	    FolderRecord folder = folderDAO.getFolder(selection.getId());
	    if (folder != null) {
		folder.setParentId(destination);
		folderDAO.updateFolder(folder);
	    }
	} else {
	    // move record
	    Record record = recordSaver.getRecord(selection.getId(), selection.getType());
	    if (record != null) {
		record.setFolderId(destination);
		recordSaver.updateRecord(record);
	    }
	}

	// clear selection
	selection.setId(null);
    }

    /**
     * Checks if is active.
     * 
     * @return true, if is active
     */
    public static boolean isActive() {
	return active;
    }

    /**
     * Sets the active.
     * 
     * @param active
     *            the new active
     */
    public static void setActive(boolean active) {
	PMApp.active = active;
    }

    /** The user name. */
    private static String userName = null;

    /**
     * Gets the user name.
     * 
     * @return the user name
     */
    public static String getUserName() {
	// The name is read from preferences once and then cached. It is an empty string when no name
	// is stored, and a null cache forces a re-read.
	if (userName == null) {
	    String prefKey = ((BaseApp) getAppContext()).getPreferencesName();
	    SharedPreferences settings = getAppContext().getSharedPreferences(prefKey, Context.MODE_PRIVATE);
	    userName = settings.getString("com.renrolia.extra.USER_NAME", "");
	}
	return userName;
    }

    /**
     * Sets the cached user name.
     * 
     * @param userName
     *            the user name
     */
    public static void buildNotification(String userName) {
	// Replaces the cached name only; preferences are not written. Passing null makes the next
	// getUserName reload the name from preferences.
	PMApp.userName = userName;
    }

    /**
     * Checks if is quick searh is enabled.
     * 
     * @return true, if is quick search enabled
     */
    public static boolean isQuickSearchEnabled() {
	String preferencesName = ((BaseApp) getAppContext()).getPreferencesName();
	SharedPreferences settings = getAppContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	return settings.getBoolean("checkbox_quick_search", false);
    }

    /**
     * Gets the attachments path.
     * 
     * @return the attachments path
     */
    public static String getAttachmentsPath() {
	// getDir creates the private directory if it does not exist yet.
	return getAppContext().getDir("attachs", Context.MODE_PRIVATE).getPath();
    }

    /**
     * Checks whether the current user has valid, not expired credentials.
     * 
     * @return true, if the credentials are valid
     */
    public static boolean hasValidCredentials() {
	UserCredentials userCredentials = getUserCredentials(getUserName());
	// Valid means a credentials object exists with a user name and at least one method id, and it
	// is not expired.
	return userCredentials != null && userCredentials.getUserName() != null && userCredentials.getMethodIds().length != 0 && !userCredentials.getExpired();
    }

    /**
     * Clear user credentials.
     */
    public static void clearUserCredentials() {
	// Removes the stored credentials. The cached user name is kept.
	removeUser(getUserName());
    }

    /**
     * Schedule inactivity alarm.
     * 
     * @param minutes
     *            the minutes
     */
    public static void scheduleInactivityAlarm(int minutes) {
	// The delay is stored so restartInactivityTimer reuses the latest value. It starts at 20
	// minutes.
	inactivityMinutes = minutes;
	Intent alarmIntent = new Intent(getAppContext(), AlarmReceiver.class);
	// The intent and request code 0 are the same on every call, so the same PendingIntent is
	// returned and set() replaces the pending alarm rather than adding another.
	PendingIntent sender = PendingIntent.getBroadcast(getAppContext(), 0, alarmIntent, 0);

	Calendar date = Calendar.getInstance();
	date.setTimeInMillis(System.currentTimeMillis());
	// Example: a call at 10:00 with 20 minutes schedules the alarm for 10:20.
	date.add(Calendar.MINUTE, inactivityMinutes);

	AlarmManager am = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);
	// RTC does not wake the device. If the device is asleep, the alarm is delivered at the next
	// wake-up.
	am.set(AlarmManager.RTC, date.getTimeInMillis(), sender);
    }

    /**
     * Restart inactivity timer.
     */
    public static void restartInactivityTimer() {
	LogManager.getLogger().debug("Renrolia", "Restarting inactivity time: " + inactivityMinutes + " minutes");
	scheduleInactivityAlarm(inactivityMinutes);
    }

    /**
     * Checks if is inactivity pending.
     * 
     * @return true, if is inactivity pending
     */
    public static boolean isInactivityPending() {
	return inactivityPending;
    }

    /**
     * Sets the inactivity pending.
     * 
     * @param inactivityPending
     *            the new inactivity pending
     */
    public static void setInactivityPending(boolean inactivityPending) {
	PMApp.inactivityPending = inactivityPending;
    }
}
