/*
 * Checks the intent that started one of the BC screens before that screen does any work. The
 * checks run in priority order: a missing or unparsable biometric method list, then a missing user
 * name, then the screen's own validator. Only if all of them pass does it test whether the named
 * user has stored credentials. The first failing check fixes the result code, which is set on the
 * activity; the activity is finished only when the caller asks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.android.ui.CheckUserStatusActivity;
import com.renrolia.bc.android.ui.DecryptActivity;
import com.renrolia.bc.android.ui.DeleteUserActivity;
import com.renrolia.bc.android.ui.DeleteUserEnrollmentActivity;
import com.renrolia.bc.android.ui.EncryptActivity;
import com.renrolia.bc.android.ui.SignInLocalActivity;
import com.renrolia.bc.android.ui.SignOutActivity;
import com.renrolia.bc.android.ui.WelcomeEnrollmentLocalActivity;
import com.renrolia.bc.android.ui.WelcomeEnrollmentRemoteActivity;

/**
 * Checks that an API, sign-in or enrolment screen was launched with what it needs: the
 * parameters it reads (10), a signed-in user for the screens that use the user's keys (14), and
 * the screen's own validators (DecryptBodyValidator, BiometricMethodEnrolledValidator). Returns
 * -1 when the launch is valid; otherwise sets the result code and, when asked, finishes the
 * activity.
 */
public class LaunchChecker {

	public int check(Intent intent, Activity activity, boolean finishOnError) {
		// -1 means valid, and every branch below can only replace it with an error code.
		int resultCode = -1;
		String userName = intent.getStringExtra("com.renrolia.extra.USER_NAME");
		String methods = intent.getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
		// Screens that read a biometric methods list. SignInLocalActivity also gets the
		// enrolled-method check further down.
		boolean needsMethods = activity instanceof SignInLocalActivity
				|| activity instanceof WelcomeEnrollmentLocalActivity
				|| activity instanceof WelcomeEnrollmentRemoteActivity
				|| activity instanceof DeleteUserEnrollmentActivity;
		// Screens that act with the user's credentials. They are folded into needsUser, so they
		// also require a user name.
		boolean needsSignedInUser = activity instanceof CheckUserStatusActivity
				|| activity instanceof EncryptActivity
				|| activity instanceof DecryptActivity
				|| activity instanceof DeleteUserActivity;
		boolean needsUser = needsSignedInUser || activity instanceof SignOutActivity
				|| activity instanceof DeleteUserEnrollmentActivity;

		// A list that parseMethodIds rejects with null counts the same as an absent one and gives
		// 10. Testing methods == null first keeps null out of the parser.
		if (needsMethods && (methods == null || BioUtils.parseMethodIds(methods) == null)) {
			resultCode = 10;
			LogManager.getLogger().error("BioAuth", "ERROR_REQUIRED_PARAMETER_NOT_FOUND");
		} else if (needsUser && (userName == null || userName.length() == 0)) {
			resultCode = 10;
			LogManager.getLogger().error("BioAuth", "ERROR_REQUIRED_PARAMETER_NOT_FOUND");
		} else if (activity instanceof DecryptActivity) {
			// Reached only after the parameter checks passed, so DecryptActivity's validator
			// always sees a non-empty user name.
			resultCode = new DecryptBodyValidator().validate(intent);
		} else if (activity instanceof SignInLocalActivity) {
			resultCode = new BiometricMethodEnrolledValidator().validate(intent);
		}

		// Runs only when nothing failed earlier, so a missing parameter (10) always wins over an
		// unauthenticated user (14). userName is non-null here, because needsSignedInUser implies
		// needsUser. For example, an EncryptActivity launched for user "u1" with no stored
		// credentials gets 14.
		if (resultCode == -1 && needsSignedInUser && BCApp.getUserCredentials(userName) == null) {
			resultCode = 14;
			LogManager.getLogger().error("BioAuth", "ERROR_USER_NOT_AUTHENTICATED");
		}

		// The result code is set even when finishOnError is false, so the caller can report it and
		// keep the screen open.
		if (resultCode != -1) {
			activity.setResult(resultCode);
			if (finishOnError) {
				activity.finish();
			}
		}
		return resultCode;
	}
}
