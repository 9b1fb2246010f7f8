/*
 * Bound service that holds user credentials in a map keyed by lowercased name and keeps the
 * process in the foreground with a notification while users are stored. onCreate resets the map
 * and resolves startForeground and stopForeground by reflection, falling back to setForeground
 * when they are absent and throwing if neither exists. showForegroundNotification and
 * stopForegroundCompat then call whichever path was found. The map is static, so every instance
 * and the returned map share it.
 */
package com.renrolia.bc.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renrolia.bc.common.UserCredentials;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.LogManager;
import unnamed.ServiceBinder;

public class BioWalletService extends Service {
	/**
	 * Recreated in each onCreate, which discards any earlier entries.
	 */
	private static Map credentials;

	@Override
	public IBinder onBind(Intent intent) {
		LogManager.getLogger().debug("Renrolia", "BioWalletService onBind");
		return binder;
	}

	private final IBinder binder = new ServiceBinder(this);

	/**
	 * Parameter lists match setForeground(boolean), startForeground(int, Notification) and
	 * stopForeground(boolean) for the reflective lookups.
	 */
	@SuppressWarnings("rawtypes")
	private static final Class[] setForegroundParamTypes = new Class[] { boolean.class };
	@SuppressWarnings("rawtypes")
	private static final Class[] startForegroundParamTypes = new Class[] {
			int.class, Notification.class };
	@SuppressWarnings("rawtypes")
	private static final Class[] stopForegroundParamTypes = new Class[] { boolean.class };

	private NotificationManager notificationManager;
	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	/**
	 * Argument arrays are reused on every call and filled just before each invocation.
	 */
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];

	public void onCreate() {
		credentials = new HashMap();
		LogManager.getLogger().debug("Renrolia", "BioWalletService onCreate");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					startForegroundParamTypes);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					stopForegroundParamTypes);
			return;
		} catch (NoSuchMethodException e) {
			startForegroundMethod = stopForegroundMethod = null;
		}
		// Reached only when startForeground or stopForeground is missing; both must exist for the
		// newer path.
		try {
			setForegroundMethod = getClass().getMethod("setForeground",
					setForegroundParamTypes);
			return;
		} catch (NoSuchMethodException e) {
		}
		throw new IllegalStateException(
				"OS doesn't have Service.startForeground OR Service.setForeground!");
	}

	/**
	 * Used by the setForeground path; invocation failures are logged and swallowed, not rethrown.
	 */
	void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			LogManager.getLogger()
					.debug("Renrolia", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			LogManager.getLogger()
					.debug("Renrolia", "Unable to invoke method", e);
		}
	}

	void showForegroundNotification(int id, Notification notification) {
		if (startForegroundMethod != null) {
			startForegroundArgs[0] = Integer.valueOf(id);
			startForegroundArgs[1] = notification;

			try {
				// The notification is posted, then the service is promoted with the same id; a
				// failed promotion is only logged.
				notificationManager.notify(id, notification);
				startForegroundMethod.invoke(BioWalletService.this,
						startForegroundArgs);
			} catch (InvocationTargetException e) {
				LogManager.getLogger().warn("Renrolia",
						"Unable to invoke startForeground", e);
			} catch (IllegalAccessException e) {
				LogManager.getLogger().warn("Renrolia",
						"Unable to invoke startForeground", e);
			}
		} else {
			setForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(setForegroundMethod, setForegroundArgs);
			notificationManager.notify(id, notification);
		}
	}

	/**
	 * On the newer path stopForeground(true) also removes the notification and the id is unused;
	 * the fallback cancels the notification by id before leaving the foreground.
	 */
	void stopForegroundCompat(int id) {
		if (stopForegroundMethod != null) {
			stopForegroundArgs[0] = Boolean.TRUE;

			try {
				stopForegroundMethod.invoke(BioWalletService.this,
						stopForegroundArgs);
			} catch (InvocationTargetException e) {
				LogManager.getLogger().warn("Renrolia",
						"Unable to invoke stopForeground", e);
			} catch (IllegalAccessException e) {
				LogManager.getLogger().warn("Renrolia",
						"Unable to invoke stopForeground", e);
			}
		} else {
			notificationManager.cancel(id);
			setForegroundArgs[0] = Boolean.FALSE;
			invokeMethod(setForegroundMethod, setForegroundArgs);
		}
	}

	public void onDestroy() {
		stopForegroundCompat(0);
		LogManager.getLogger().debug("Renrolia", "BioWalletService onDestroy");
	}

	public UserCredentials getCredentials(String key) {
		return (UserCredentials) credentials.get(key.toLowerCase());
	}

	@SuppressWarnings("unchecked")
	public void putCredentials(UserCredentials value, String key) {
		BioWalletService.credentials.put(key.toLowerCase(), value);
	}

	public void removeCredentials(String key) {
		// Unlike get and put, the key is not lowercased, so callers pass it already lowercased.
		credentials.remove(key);
	}

	public Map getCredentialsMap() {
		return credentials;
	}

	public void clearCredentials() {
		credentials.clear();
	}

	/**
	 * Joins keys with ", " and trims the trailing separator: keys ana and bob give "ana, bob", and
	 * an empty map gives an empty string; order follows the HashMap's iteration.
	 */
	public String getConnectedUserNames() {
		String connectedUserNames = "";
		Iterator nameIterator = this.getCredentialsMap().keySet().iterator();
		while (nameIterator.hasNext()) {
			connectedUserNames += nameIterator.next() + ", ";
		}
		if (connectedUserNames.length() > 0) {
			connectedUserNames = connectedUserNames.substring(0,
					connectedUserNames.length() - 2);
		}
		return connectedUserNames;
	}
}
