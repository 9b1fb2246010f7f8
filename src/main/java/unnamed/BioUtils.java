/*
 * Helpers for the biometric method keys, their numeric ids and rule expressions, for closing
 * activities with a result, and for keeping an encrypted key in app-private storage. methodKeyToId
 * and methodIdToKey map keys and ids one to one for ids 1 to 4. The join methods build "&"- or
 * "|"-separated expressions from templates or methods, and the parse methods split such
 * expressions back into ids or keys. storeEncryptedKey and loadEncryptedKey must derive the same
 * file name from the device id and the user name, so that a key written by one can be read by the
 * other. loadKey decodes what loadEncryptedKey returns.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renrolia.bc.android.BCApp;
import com.renrolia.signature.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class BioUtils {
	
	/**
	 * Returns "&" or "|" according to which separator occurs. A rule with neither, such as a
	 * single key, counts as "|", and a rule with both gives null.
	 */
	public static String detectOperator(String rule) {
		if (rule.contains("&") && rule.contains("|")) {
			return null;
		} else {
			if (rule.contains("&")) {
				return "&";
			} else if (rule.contains("|")) {
				return "|";
			} else {
				return "|";
			}
		}
	}
	
	/**
	 * A null rule gives false. A rule with only "|" or with no separator gives true, and a rule
	 * with only "&" gives false.
	 */
	public static boolean isOrSeparated(String rule) {
		boolean orSeparated = false;
		
		if (rule != null) {
			String operator = detectOperator(rule);
			orSeparated = operator.equals("|") ? true:false;
		}
		
		return orSeparated;
	}
	
	/**
	 * Appends each template's method key followed by the separator, then cuts off the last
	 * character, which removes the trailing separator when it is one character long. Example:
	 * templates with method ids 1 and 2 and separator "|" give the iris key, "|", then the
	 * signature key. An id outside 1 to 4 adds an empty key.
	 */
	public static String joinRules(List<BiometricTemplate> bts, String separator) {
		StringBuffer stringBuffer = new StringBuffer("");
		
		for (BiometricTemplate bt : bts) {
			stringBuffer.append(methodIdToKey(bt.getBiometricMethodId()));
			stringBuffer.append(separator);
		}
		if (stringBuffer.length() > 0) {
			return stringBuffer.substring(0, stringBuffer.length()-1);
		} else {
			return "";
		}
	}
	
	/**
	 * Joins the same way as joinRules, but takes the method ids from the BiometricMethod list. An
	 * empty list gives "".
	 */
	public static String joinMethods(List<BiometricMethod> bms, String separator) {
		StringBuffer stringBuffer = new StringBuffer("");
		
		for (BiometricMethod bm : bms) {
			String method = methodIdToKey(bm.getId());
			stringBuffer.append(method);
			stringBuffer.append(separator);
		}
		if (stringBuffer.length() > 0) {
			return stringBuffer.substring(0, stringBuffer.length()-1);
		} else {
			return "";
		}
	}
	
	/**
	 * Transforms the expression allMethods into an array of ids. The method keys
	 * in allMethods are separated with "&" or "|". Returns an empty array for a
	 * null or empty expression, and null if both separators are mixed or a key
	 * is unknown.
	 */
	public static int[] parseMethodIds(String allMethods) {

		// Null and empty give an empty array here, whereas parseMethodKeys turns "" into null
		// because "" is not a known key.
		if ((allMethods == null) ||
				(allMethods.length() == 0)) {
			return new int[0];
		} else if ((allMethods.contains("&")) &&
				(allMethods.contains("|")) ) {
			return null;
		} else {
			String allChecked[];
			if (allMethods.contains("&")) {
				allChecked = allMethods.split("&");
			} else {
				if (allMethods.contains("|")) {
					// split takes a regular expression, and an unescaped "|" would split between
					// every character, so it is escaped.
					allChecked = allMethods.split("\\|");
				} else {
					// Without a separator, the whole string is one key.
					allChecked = new String[] { allMethods };
				}
			}

			int res[] = new int[allChecked.length];
			for (int i=0; i<allChecked.length; i++) {
				int id = methodKeyToId(allChecked[i]);
				// One unknown key rejects the whole expression: a known key joined by "&" to an
				// unknown one yields null, not a partial array.
				if (id == -1) {
					return null;
				} else {
					res[i] = id;
				}
			}
			return res;
		}
	}

	/**
	 * Transforms an expression of method keys separated with "&" or "|" into
	 * the corresponding array of method keys. Returns null if both separators
	 * are mixed or a key is unknown.
	 *
	 * @param allMethods expression with the method keys
	 */
	public static String[] parseMethodKeys(String allMethods) {
		// Splitting follows parseMethodIds, but here each key is checked against the four known
		// keys and the keys themselves are returned.
		String allChecked[];
		if ((allMethods.contains("&")) &&
				(allMethods.contains("|"))) {
			return null;
		} else {
			if (allMethods.contains("&")) {
				allChecked = allMethods.split("&");
			} else {
				if (allMethods.contains("|")) {
					allChecked = allMethods.split("\\|");
				} else {
					allChecked = new String[] { allMethods };
				}
			}
		}

		for (int i=0; i<allChecked.length; i++) {
			if (!isKnownMethodKey(allChecked[i])) {
				return null;
			}
		}

		return allChecked;
	}

	/**
	 * Accepts exactly the four keys that methodKeyToId maps, so the two lists must stay in step.
	 */
	private static boolean isKnownMethodKey(String method) {
		if (method.equals("com.renrolia.values.METHOD_IRIS") ||
			method.equals("com.renrolia.values.METHOD_SIGNATURE") ||
			method.equals("com.renrolia.values.METHOD_VOICE") ||
			method.equals("com.renrolia.values.METHOD_PASSWORD")) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Maps the iris, signature, voice and password keys to 1, 2, 3 and 4. Any other string gives
	 * -1, which parseMethodIds treats as a rejection.
	 */
	public static int methodKeyToId(String method) {
		int id = -1;

		if (method.equals("com.renrolia.values.METHOD_IRIS")) {
			id = 1;
		} else if (method.equals("com.renrolia.values.METHOD_SIGNATURE")) {
			id = 2;
		} else if (method.equals("com.renrolia.values.METHOD_VOICE")) {
			id = 3;
		} else if (method.equals("com.renrolia.values.METHOD_PASSWORD")) {
			id = 4;
		}
		return id;
	}
	
	/**
	 * Inverse of methodKeyToId for ids 1 to 4. Any other id gives the empty string rather than
	 * null, so the join methods never append null.
	 */
	public static String methodIdToKey(int method) {
		String key = "";
		
		switch(method) {
		case 1:
			key = "com.renrolia.values.METHOD_IRIS";
			break;
		case 2:
			key = "com.renrolia.values.METHOD_SIGNATURE";
			break;
		case 3:
			key = "com.renrolia.values.METHOD_VOICE";
			break;
		case 4:
			key = "com.renrolia.values.METHOD_PASSWORD";
			break;
		default:
			//do nothing
		}
		
		return key;
	}

	/**
	 * Reads the label string resource for ids 1 to 4. Any other id gives an empty label.
	 */
	public static CharSequence getMethodLabel(Activity activity, int id) {
		CharSequence method = "";
		switch(id) {
		case 1:
			method = activity.getString(R.string.iris);
			break;
		case 2:
			method = (activity.getString(R.string.signature));
			break;
		case 3:
			method = (activity.getString(R.string.voice));
			break;
		case 4:
			method = (activity.getString(R.string.pass));
			break;

		}
		return method;
	}
	
	/**
	* Finish terminates the current activity and set the given result code for the previous one.
	*
	* @param activity
	* @param resultCode
	*/
	public static void finishWithReason(Activity activity, int resultCode, String reason){
		// The reason goes back to the calling activity as an extra on the result intent, delivered
		// with resultCode to its onActivityResult.
		Intent result = new Intent();
		result.putExtra("com.renrolia.extra.REASON",reason);
		activity.setResult(resultCode, result);
		activity.finish();
	}
	
	/**
	* Finish terminates the current activity and set the given result code for the previous one.
	*
	* @param activity
	* @param resultCode
	*/
	public static void finishWithResult(Activity activity, int resultCode){
		// No data intent is attached, so the caller receives null data.
		activity.setResult(resultCode);
		activity.finish();
	}

	/**
	 * Finish terminates the current activity and set the given result code and extras to the data intent for the
	 * previous one.
	 *
	 * @param activity
	 * @param intent
	 * @param resultCode
	 */
	public static void finishWithExtras(Activity activity, Intent intent, int resultCode) {
		// A fresh intent is always sent back, so the caller gets non-null data even when intent is
		// null or carries no extras.
		Intent result = new Intent();
		if (intent != null && intent.getExtras() != null) {
			result.putExtras(intent.getExtras());
		}
		activity.setResult(resultCode, result);
		activity.finish();
	}

	/**
	 * Encrypts rawKey with a CipherHelper built from a fixed password and the app's configured
	 * algorithm, then writes the ciphertext to a private file named from the device id plus the
	 * user name. IOExceptions are logged and not rethrown, so callers cannot tell whether the key
	 * was stored.
	 */
	public static void storeEncryptedKey(Context context, byte[] rawKey, String userName)
	{

		byte[] discKey = null;
		String deviceID = null;
		CipherHelper ch = new CipherHelper("KEY_PASSWORD_PLACEHOLDER".toCharArray(), BCApp.getEncryptionAlgorithm());
		discKey = ch.encrypt(rawKey);

		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceID = tm.getDeviceId();
			} catch (Exception e) {
				LogManager.getLogger().error("Renrolia", "Error getting device id with TelephonyManager...");
			}

			// When no device id is available, a fixed identifier is used so the file name is the
			// same on every call; loadEncryptedKey applies the same rule.
			if (deviceID == null)
			{
				deviceID = "490154203237518";
			}
			else
			{
				if (!deviceID.equals(tm.getDeviceId())) // an id that changes between reads is not trusted
				{
					LogManager.getLogger().warn("Renrolia", "Set random identifier on this device...");
					deviceID = "490154203237518";
				}
			}
			// The file name is the device id followed by the user name, each passed through
			// CipherHelper.encode and then decode. loadEncryptedKey must build the same name to
			// find this file.
			String userNameCodified = CipherHelper.decode(CipherHelper.encode(userName));
			deviceID += userNameCodified;
			deviceID = CipherHelper.decode(CipherHelper.encode(deviceID));
			// MODE_PRIVATE replaces any earlier file of the same name, so storing again for the
			// same user overwrites the previous key.
			OutputStream ops = context.openFileOutput(deviceID, Context.MODE_PRIVATE);
			ops.write(discKey, 0, discKey.length);
			ops.close();
		}
		catch (IOException e1)
		{
			LogManager.getLogger().error("Renrolia", "Error generating encryption key: IOException");
		}

	}

	/**
	 * Reverses storeEncryptedKey: it rebuilds the file name, reads the ciphertext and decrypts it.
	 * Returns null when the file is missing or reading fails.
	 */
	public static byte[] loadEncryptedKey(Context context, String userName) {
		
		byte[] key = null;
		String deviceID = null;
		CipherHelper ch = new CipherHelper("KEY_PASSWORD_PLACEHOLDER".toCharArray(), BCApp.getEncryptionAlgorithm());
		try {
			// The buffer holds 32 bytes and is filled by a single read, so only a ciphertext of at
			// most 32 bytes comes back whole.
			byte[] cipheredKey = new byte[32];
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				deviceID = tm.getDeviceId();
			} catch (Exception e) {
				LogManager.getLogger().error("Renrolia", "Error getting device id with TelephonyManager....");
			}
			if (deviceID == null) {
				deviceID = "490154203237518";
			} else {
				if (!deviceID.equals(tm.getDeviceId())) // an id that changes between reads is not trusted
				{
					LogManager.getLogger().warn("Renrolia", "Get random identifier on this device...");
					deviceID = "490154203237518";
				}
			}
			String deviceIDEnc = new String(CipherHelper.decode(CipherHelper.encode(deviceID)));
			File f = new File(context.getFileStreamPath(deviceIDEnc)
					.getAbsolutePath());
			// A file named from the device id alone is tried first. Only when it is absent is the
			// user name appended, which matches the name storeEncryptedKey writes.
			if (!f.exists()) { // fall back to the per-user key file
				String userNameCodified = CipherHelper.decode(CipherHelper.encode(userName));
				deviceID += userNameCodified;
				deviceIDEnc = new String(CipherHelper.decode(CipherHelper.encode(deviceID)));
			}
			InputStream ips = context.openFileInput(deviceIDEnc);
			ips.read(cipheredKey);
			key = ch.decrypt(cipheredKey);
		} catch (FileNotFoundException e1) {
			LogManager.getLogger().error("Renrolia", "Error retrieving encryption key: FileNotFoundException");
		} catch (IOException e1) {
			LogManager.getLogger().error("Renrolia", "Error retrieving encryption key: IOException");
		}
		return key;
	}

	/**
	 * Returns the loaded key bytes converted by CipherHelper.decode.
	 */
	public static String loadKey(Context context, String userName) {
		byte[] key = loadEncryptedKey(context, userName);
		return CipherHelper.decode(key);

	}
	
}
