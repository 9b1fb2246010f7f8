/*
 * Application base class that keeps a bound BioWalletService as the store of per-user credentials
 * and exposes static helpers over it. Until the bound flag is true, getUserCredentials returns
 * null, so user lookups and key and flag updates do nothing. addUser and removeUser change the
 * service's map and then refresh or drop the foreground notification that lists connected users,
 * unbinding once the map is empty. It also holds one shared bitmap, reads the logout-on-screen-off
 * preference and deletes decrypted temporary files from external storage.
 */
package com.renrolia.bc.android;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.renrolia.bc.common.UserCredentials;
import com.renrolia.core.android.BaseApp;
import com.renrolia.signature.R;

import java.io.File;

import unnamed.BioWalletServiceConnection;
import unnamed.CipherHelper;
import unnamed.LogManager;
import unnamed.ServiceCallback;

public abstract class BCApp extends BaseApp {

	/**
	 * Guards bind and unbind against repeating; within this class only unbindBioWalletService
	 * clears it, and every credential lookup checks it first.
	 */
	public static boolean bound = false;
	private static String encryptionAlgorithm = "PBEWithMD5And128BitAES-CBC-OpenSSL";
	public static BioWalletService service;
	private static ServiceCallback listener = null;
	private static Bitmap bitmap;

	public static ServiceCallback getListener() {
		return listener;
	}

	/**
	 * Storing the callback also starts binding, so registering a listener is enough to bring the
	 * service up.
	 */
	public static void setListener(ServiceCallback listener) {
		BCApp.listener = listener;
		BCApp.bindBioWalletService();
	}

	public static void bindBioWalletService() {
		if (!bound) {
			(getAppContext()).bindService(new Intent(getAppContext(),
					BioWalletService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
			LogManager.getLogger()
					.info("Renrolia", "BioWalletService doBindService");
		}
	}

	public static void unbindBioWalletService() {
		if (bound) {
			(getAppContext()).unbindService(serviceConnection);
			bound = false;
			LogManager.getLogger().info("Renrolia",
					"BioWalletService doUnbindService");
		}
	}

	/**
	 * One shared connection object, so unbindService receives the same instance that was used to
	 * bind.
	 */
	private static ServiceConnection serviceConnection = new BioWalletServiceConnection();

	@Override
	public void onTerminate() {
		LogManager.getLogger().info("Renrolia", "BCApp onTerminate");
		super.onTerminate();
		unbindBioWalletService();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BroadcastReceiver mReceiver = new BroadcastReceiverScreenOff();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		(getAppContext())
				.registerReceiver(mReceiver, filter);
	}

	/**
	 * Returns the user's cached key helper, building it on first use from the user name's
	 * characters and the display name and storing it back through setUserType; an unknown user
	 * gives null, and nothing is built while the user name is null.
	 */
	public static CipherHelper getUserKeys(String name) {
		if (getUserCredentials(name) == null) {
			return null;
		}
		if (getUserCredentials(name).getUserType() == null
				&& getUserCredentials(name).getUserName() != null) {
			UserCredentials VC = getUserCredentials(name);
			getUserCredentials(name).setUserType(
					new CipherHelper(VC.getUserName()
							.toCharArray(), VC.getDisplayName()));
		}
		return getUserCredentials(name).getUserType();
	}

	public static void setUserKeys(CipherHelper type, String name) {
		if (getUserCredentials(name) != null) {
			getUserCredentials(name).setUserType(type);
		}
	}

	/**
	 * Appends idFlag to the user's method ids unless it is already present: with ids {3, 5}, flag
	 * 7 gives {3, 5, 7}, while flag 5 stops the copy early and leaves the stored array unchanged.
	 */
	public static void addUserFlag(int idFlag, String name) {
		if (getUserCredentials(name) == null) {
			return;
		}
		int[] temp = new int[getUserCredentials(name).getMethodIds().length + 1];
		boolean exist = false;
		for (int i = 0; i < getUserCredentials(name).getMethodIds().length; i++) {
			temp[i] = getUserCredentials(name).getMethodIds()[i];
			if (temp[i] == idFlag) {
				exist = true;
				break;
			}
		}

		if (!exist) {
			temp[getUserCredentials(name).getMethodIds().length] = idFlag;
			getUserCredentials(name).setMethodIds(temp);
		}
	}

	public static Bitmap getBitmap() {
		// A recycled bitmap is only logged, not cleared, so callers still receive it.
		if (bitmap != null && bitmap.isRecycled()) {
			LogManager.getLogger().error("Renrolia",
					"Error: You have recovering a recycled image !!");
		}
		return bitmap;
	}

	public static void setBitmap(Bitmap parBitmap) {
		recycleBitmap();
		bitmap = parBitmap;
	}

	public static void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public static void removeUser(String userName) {
		// Lowercased here because removeCredentials uses the key as given, while put and get
		// lowercase internally.
		userName = userName.toLowerCase();
		if (getUserCredentials(userName) == null) {
			return;
		}
		service.removeCredentials(userName);
		// With no users left the foreground notification is dropped and the service unbound;
		// otherwise the notification is rebuilt so its list no longer shows the removed name.
		if (service.getCredentialsMap().size() == 0) {
			service.stopForegroundCompat(69);
			unbindBioWalletService();
		} else {
			service.showForegroundNotification(69,
					buildNotification(userName));
		}

	}

	public static void removeAllUsers() {

		if (service != null) {
			service.stopForegroundCompat(69);
			service.clearCredentials();
			unbindBioWalletService();
		}

	}

	public static boolean isLogoutCheckboxChecked(Context context) {
		boolean flag = false;
		// Gives false for a null context or an unset key; the preferences file name comes from the
		// application, which must be a BaseApp for the cast to succeed.
		if (context != null) {
			SharedPreferences prefs = context
					.getSharedPreferences(
							((BaseApp) context.getApplicationContext())
									.getPreferencesName(),
							Context.MODE_PRIVATE);
			flag = prefs.getBoolean("checkbox_logout", false);
		}

		return flag;
	}

	@SuppressWarnings("deprecation")
	public static long getStorageBytes(boolean internal) {
		StatFs statFs;
		if (internal) {
			statFs = new StatFs(Environment.getDataDirectory().getPath());
		} else {
			statFs = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
		}
		long blockSize = statFs.getBlockSize();
		long totalBlocks = statFs.getBlockCount();
		long availableBlocks = statFs.getAvailableBlocks();
		// Free space is block size times available blocks, for example 4096 × 1000 = 4,096,000
		// bytes.
		long availableBytes = blockSize * availableBlocks;
		LogManager.getLogger().debug("Renrolia",
				String.valueOf(availableBytes) + " bytes available.");
		return availableBytes;
	}

	public static void deleteDecryptedFiles() {
		LogManager.getLogger().debug("Renrolia",
				"Trying to delete decrypted files...");
		// Only acts when external storage is mounted; the whole temp directory, itself included,
		// is removed.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/data/com.renrolia/temp/");
			if (file.exists()) {
				if (deleteRecursively(file)) {
					LogManager.getLogger().debug(
							"Renrolia",
							"Delete decrypted files successfully. "
									+ "Decrypted for viewing purposes");
				} else {
					LogManager.getLogger().debug("Renrolia",
							"Error deleting decrypted files.");
				}
			}
		} else {
			LogManager
					.getLogger()
					.debug("Renrolia",
							"SD card unmounted or not present while trying to delete decrypted files.");
		}
	}

	/**
	 * Deletes children depth-first before the directory itself and stops at the first failure,
	 * returning false, so part of the tree may remain.
	 */
	private static boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			for (String child : file.list()) {
				if (!deleteRecursively(new File(file, child))) {
					return false;
				}
			}
		}
		return file.delete();
	}

	public static UserCredentials getUserCredentials(String name) {
		// Gives null whenever the service is not bound; the service lowercases keys itself.
		if (bound && service.getCredentials(name) != null) {
			return service.getCredentials(name.toLowerCase());
		}
		return null;
	}

	public static void addUser(UserCredentials userCredentials, String name) {
		if (bound) {
			// Credentials are stored before the notification is built so the new user appears in
			// its connected-user list.
			service.putCredentials(userCredentials, name.toLowerCase());
			service.showForegroundNotification(69,
					buildNotification(name));
		}
	}

	private static Notification buildNotification(String userName) {
		int icon = R.drawable.renrolia_48;
		CharSequence tickerText = userName;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);

		// Tapping starts the activity for this action in a new task; request code 0 with
		// FLAG_UPDATE_CURRENT makes every rebuild reuse one PendingIntent.
		Intent notificationIntent = new Intent("com.renrolia.action.NOTIFICATION")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(getAppContext(),
				0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		CharSequence contentTitle = getAppContext().getString(
				R.string.biowallet);
		// Text is the users_connected string followed by the comma-separated names, such as "ana,
		// bob".
		CharSequence contentText = (getAppContext()
				.getString(R.string.users_connected) + " " + service
				.getConnectedUserNames());
		notification.setLatestEventInfo(getAppContext(), contentTitle,
				contentText, contentIntent);

		return notification;
	}

	public static String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public static void setEncryptionAlgorithm(String algorithm) {
		BCApp.encryptionAlgorithm = algorithm;
	}

	public static boolean isBound() {
		return bound;
	}
}
