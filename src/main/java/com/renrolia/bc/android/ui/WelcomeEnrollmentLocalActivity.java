/*
 * Shows the first step of a local biometric enrollment wizard, then routes the user through a
 * status check and method enrollment. onCreate fills in default methods, checks the launch and
 * lays out the welcome texts. The next button's listener calls checkUserStatus, which starts a
 * CHECK_USER_STATUS activity under request code 1. onActivityResult compares its answer with the
 * requested methods, then either opens BiometricMethodEnrollmentActivity under request code 2 or
 * finishes with reason 14. The launching intent is shared state: several methods read its
 * user-name and methods extras, and addDefaultMethods writes back into it.
 */
package com.renrolia.bc.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import unnamed.BioUtils;
import unnamed.DaoFactory;
import unnamed.LaunchChecker;
import unnamed.SecuritySettings;
import unnamed.TitleStyle;
import unnamed.WelcomeLocalEnrollListener;

public class WelcomeEnrollmentLocalActivity extends BaseActivity {

	/** Lets the next button listener start the user status check. */
	public static void checkUserStatus(WelcomeEnrollmentLocalActivity activity, String userName) {
		activity.startUserStatusCheck(userName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	setTitleMode(TitleStyle.NO_TITLE);
    	super.onCreate(savedInstanceState);
    	BCApp.bindBioWalletService();
    	
    	// The user counts as re-enrolling only when the user-name extra is present and the users
    	// lookup returns a non-null id for it.
    	boolean reenrollment = findUserId() != null;

    	/** Check launch validity */
    	LaunchChecker checker = new LaunchChecker();
    	// Runs before the launch check, so the intent passed to the checker already carries a
    	// methods extra.
    	addDefaultMethods();
		int checkStatus = checker.check(getIntent(), this, true);
		if (checkStatus != BaseActivity.RESULT_OK) {
			// No layout is set on this path, because setContentView is only called from
			// showWelcomeScreen.
			return; /** Launch check failed. Do nothing*/
		}
		/** Continue...*/

		if (reenrollment)
	    	showWelcomeScreen(getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
	    else
	    	showWelcomeScreen(null);
	}

	/** Adds the available biometric methods when none were requested */
	private void addDefaultMethods() {
		/** Add biometric methods*/
		BiometricMethodDAO impl = DaoFactory.createImplementation(BiometricMethodDAO.class);

		/** Filter methods*/
		String value = getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
		// Only a missing or empty extra is replaced, and a caller-supplied list is kept as is. The
		// default joins every method the DAO reports as available, separated by |.
		if (value == null || value.length() == 0) {
			String methodsFilter = BioUtils.joinMethods(impl.findByAvailable(true), "|");
			getIntent().putExtra("com.renrolia.extras.BIOMETRIC_METHODS", methodsFilter);
		}
	}
    /**
     * Sets the enrollment texts and buttons.
     * @param userName The user name, or null for a first enrollment
     */
    private void showWelcomeScreen(String userName) {
        // Set the content
        setContentView(R.layout.wizard_enrollment);
    	// Texts
		((TextView) findViewById(R.id.stepTextView)).setText(R.string.welcome_enrollment_step);
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.welcome_enrollment_title);
		
        if (userName != null)  {
			((TextView) findViewById(R.id.desc1TextView)).setText(R.string.welcome_reenrollment);
			((TextView) findViewById(R.id.desc2TextView)).setVisibility(View.GONE);
        } else {
			((TextView) findViewById(R.id.desc1TextView)).setText(R.string.welcome_enrollment_desc1);
			((TextView) findViewById(R.id.desc2TextView)).setText(R.string.welcome_enrollment_desc2);
        }

        // Buttons
		Button back = (Button) findViewById(R.id.backButton);
		Button next = (Button) findViewById(R.id.nextButton);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		back.setVisibility(Button.INVISIBLE);
		// The listener receives the same user name that chose the texts above, or null on first
		// enrollment.
		next.setOnClickListener(new WelcomeLocalEnrollListener(this, userName));
	}

    /**
     * Uses the user-name extra as the hash key into the users table, and returns null without a
     * lookup when the extra is absent.
     */
    private Long findUserId() {
		String userHash = getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
		if (userHash != null) {
			UsersDAO impl = DaoFactory.createImplementation(UsersDAO.class);
			Long id = impl.findIdByUserHash(userHash);
			return id;
		}
		return null;
	}

	/**
	 * Same lookup as findUserId, but returns the stored settings object, which
	 * startMethodEnrollment forwards.
	 */
	private SecuritySettings findUser() {
		String userHash = getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
		if (userHash != null) {
			UsersDAO impl = DaoFactory.createImplementation(UsersDAO.class);
			return impl.findByUserHash(userHash);
		}
		return null;
	}

	private void startUserStatusCheck(String userName) {
		Intent intent = new Intent();
		intent.putExtra("com.renrolia.extra.USER_NAME", userName);
		intent.setAction("com.renrolia.action.CHECK_USER_STATUS");
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns the value followed by a comma when no equal entry exists, otherwise an empty string.
	 * For example, A with [B] gives "A," and A with [A, B] gives "".
	 */
	private String appendIfMissing(String value, String[] elements) {
		boolean exists = false;
		for (int i = 0; i < elements.length; i++) {
			if (value.equals(elements[i])) {
				exists = true;
				break;
			}
		}
		return exists ? "" : value + ",";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK) {
				/** Check user status results*/
        		String notAuthenticatedResult = getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
        		notAuthenticatedResult.replace("&", "|");
        		String[] notAuthenticatedMethods = BioUtils.parseMethodKeys(notAuthenticatedResult);

        		String[] missingBioMethods = parseUserStatusResult(data);
        		// Keeps, in order, the requested methods that the status result did not list, each
        		// followed by a comma.
        		String methodsToActivate = buildMissingMethods(notAuthenticatedMethods, missingBioMethods);

				// Example: requested A, B, C with result B gives "A,C,", and because the result is
				// non-empty, enrollment starts with that list.
				if (missingBioMethods.length > 0) {
					startMethodEnrollment(methodsToActivate);
				} else {
					// With an empty status result every requested method is kept, so the list is
					// empty only when none were requested. For requested A and B, "A,B," loses its
					// trailing comma and the activity finishes with reason 14 and "A,B".
					if (methodsToActivate.length() == 0) {
						startMethodEnrollment(methodsToActivate);
					} else {
						BioUtils.finishWithReason(this, 14, methodsToActivate.substring(0, methodsToActivate.length() - 1));
					}
				}
			} else {
        		// Any non-OK result turns the requested methods into a comma list, so A|B&C
        		// becomes A,B,C, and passes it with reason 14. A missing extra is passed as null.
        		String notAuthenticatedResult = getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
        		if (notAuthenticatedResult != null) {
        			notAuthenticatedResult = notAuthenticatedResult.replace("&", ",");
        			notAuthenticatedResult = notAuthenticatedResult.replace("|", ",");
        		}
				BioUtils.finishWithReason(this, 14, notAuthenticatedResult);
			}
			break;
		}
		// Request code 2 comes from startMethodEnrollment, and code 0 is handled the same way. A
		// result code of 2 leaves this activity open. Any other result is handed back to the
		// caller and the activity ends.
		case 0:
		case 2: {
			if (resultCode != 2) {
				setResult(resultCode, data);
				finish();
			}
            break;

        }
		}
	}

	/**
	 * Always returns an array: a missing or empty extra gives an empty one.
	 */
	private String[] parseUserStatusResult(Intent data) {
		String missingMethods = data.getStringExtra("com.renrolia.extra.CHECK_USER_STATUS_RESULT");
		if (missingMethods != null && missingMethods.length() > 0) {
			return missingMethods.split(",");
		}
		return new String[] {};
	}


	private String buildMissingMethods(String[] notAuthenticatedMethods, String[] missingBioMethods) {
		String methodsToActivate = "";
		for (int i = 0; i < notAuthenticatedMethods.length; i++) {
			methodsToActivate += appendIfMissing(notAuthenticatedMethods[i], missingBioMethods);
		}
		return methodsToActivate;
	}

	/**
	 * Sends the original methods extra unchanged, the filtered list with its trailing comma, and
	 * the user settings, which are null when there is no user-name extra.
	 */
	private void startMethodEnrollment(String methodsToActivate) {
		Intent intent = new Intent(this, BiometricMethodEnrollmentActivity.class);
		intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
		intent.putExtra("com.renrolia.extra.NOT_AUTHENTICATED_METHODS", methodsToActivate);
		intent.putExtra("USER_BEAN_KEY", findUser());
		startActivityForResult(intent, 2);
	}
}
