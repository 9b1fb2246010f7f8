/*
 * Shows the first step of a remote biometric enrollment wizard, gated on a server-side user check.
 * On a fresh start, onCreate fills in default methods, checks the launch, shows a cancelable
 * progress dialog and runs WelcomeRemoteCheckTask. It also registers a broadcast receiver for the
 * enrollment check. Static helpers let outside classes holding this activity fill the texts, set
 * the userChecked and reenrollment flags, start the CHECK_USER_STATUS activity or end with an
 * error. Both flags are kept in the saved state, so a recreated activity rebuilds its dialog and
 * texts without running the check again.
 */
package com.renrolia.bc.android.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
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
import unnamed.WelcomeRemoteCancelListener;
import unnamed.WelcomeRemoteCheckReceiver;
import unnamed.WelcomeRemoteCheckTask;
import unnamed.WelcomeRemoteEnrollListener;

public class WelcomeEnrollmentRemoteActivity extends BaseActivity {

    /**
     * Whether the user check has finished. When it is restored as false, the progress dialog is
     * shown again.
     */
    private boolean userChecked;
    /**
     * Chooses the re-enrollment texts when the screen is rebuilt on restore.
     */
    private boolean reenrollment;
    /**
     * Public, and replaced on every showCheckProgressDialog call.
     */
    public ProgressDialog progressDialog;
    /**
     * Created with the activity and registered on every onCreate, so onDestroy can always
     * unregister it.
     */
    private final BroadcastReceiver statusReceiver = new WelcomeRemoteCheckReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(savedInstanceState);
        BCApp.bindBioWalletService();
        // The layout is set here because fillWelcomeScreen only fills in views, and it is called
        // later, from the receiver or on restore.
        setContentView(R.layout.wizard_enrollment);

        // Check launch validity
        LaunchChecker checker = new LaunchChecker();
        // Runs before the launch check and on restore too, so every later read of the methods
        // extra sees a default list when the caller gave none.
        addDefaultMethods();

        // The launch check and server check run only on a fresh start. After recreation,
        // onRestoreInstanceState rebuilds the screen from the saved flags instead. If the launch
        // check fails, only the empty layout remains.
        if (savedInstanceState == null) {
            if (checker.check(getIntent(), this, true) == RESULT_OK) {
                // Continue...
                showCheckProgressDialog();
                runUserCheckTask();
            }
        }
        // Registered even when the launch check failed or the activity was restored, which matches
        // the unconditional unregister in onDestroy.
        registerReceiver(statusReceiver, new IntentFilter("com.renrolia.biowallet.api.CHECK_USER_ENROLLMENT_ACTIVITY"));
    }

    /** Adds the available biometric methods when none were requested */
    private void addDefaultMethods() {
        /** Add biometric methods*/
        BiometricMethodDAO impl = DaoFactory.createImplementation(BiometricMethodDAO.class);

        /** Filter methods*/
        String value = getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
        if (value == null || value.length() == 0) {
            String methodsFilter = BioUtils.joinMethods(impl.findByAvailable(true), "|");
            getIntent().putExtra("com.renrolia.extras.BIOMETRIC_METHODS", methodsFilter);
        }
    }

    /**
     * Records the state of the welcome window
     */
    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // These keys are read back in onRestoreInstanceState.
        out.putBoolean("welcomeenrollmentactivity.checkuserdone", this.userChecked);
        out.putBoolean("welcomeenrollmentactivity.isreenrollment", this.reenrollment);
    }

    /**
     * Restores the state of the welcome window
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key counts as checked, so no dialog is reopened.
        userChecked = savedInstanceState.getBoolean("welcomeenrollmentactivity.checkuserdone", true);
        reenrollment = savedInstanceState.getBoolean("welcomeenrollmentactivity.isreenrollment", false);
        // A dialog does not survive recreation, so it is shown again here. The check task itself
        // is not restarted.
        if (!userChecked)
            showCheckProgressDialog();
        if (reenrollment)
            fillWelcomeScreen(getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
        else
            fillWelcomeScreen(null);
    }

    /** Shows a cancelable progress dialog while the user is being checked */
    private void showCheckProgressDialog() {
        // The dialog is indeterminate, and the user can cancel it, which hands control to
        // WelcomeRemoteCancelListener.
        progressDialog = ProgressDialog.show(WelcomeEnrollmentRemoteActivity.this, "Checking server status", "Loading. Please wait...", true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new WelcomeRemoteCancelListener(this));
        progressDialog.show();
    }

    /**
     * Sets the enrollment texts and buttons.
     * @param userName The user name, or null for a first enrollment
     */
    private void fillWelcomeScreen(String userName) {
        // Texts
        ((TextView) findViewById(R.id.stepTextView)).setText(R.string.welcome_enrollment_step);
        ((TextView) findViewById(R.id.titleTextView)).setText(R.string.welcome_enrollment_title);

        // Re-enrollment hides the second description with GONE, so it takes no space.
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
        back.setVisibility(Button.INVISIBLE);
        next.setOnClickListener(new WelcomeRemoteEnrollListener(this, userName));
    }

    /** Lets the cancel listener end the activity with an error. */
    public static void notifyError(WelcomeEnrollmentRemoteActivity activity) {
        activity.showError();
    }

    /** Lets the next button listener start the user status check. */
    public static void checkUserStatus(WelcomeEnrollmentRemoteActivity activity, String userName) {
        activity.startUserStatusCheck(userName);
    }

    /** Lets the check receiver fill in the welcome texts. */
    public static void showWelcomeTexts(WelcomeEnrollmentRemoteActivity activity, String userName) {
        activity.fillWelcomeScreen(userName);
    }

    /**
     * Returns the stored value so a caller can set and test the flag in one expression.
     */
    public static boolean setReenrollment(WelcomeEnrollmentRemoteActivity activity, boolean isReenrollment) {
        activity.reenrollment = isReenrollment;
        return isReenrollment;
    }

    public static boolean setUserChecked(WelcomeEnrollmentRemoteActivity activity, boolean checked) {
        activity.userChecked = checked;
        return checked;
    }


    private SecuritySettings findUser() {
        String userHash = getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
        if (userHash != null) {
            UsersDAO impl = DaoFactory.createImplementation(UsersDAO.class);
            return impl.findByUserHash(userHash);
        }
        return null;
    }

    /**
     * Implicit intent: whichever activity handles CHECK_USER_STATUS answers under request code 1,
     * which onActivityResult handles.
     */
    private void startUserStatusCheck(String userName) {
        Intent intent = new Intent();
        intent.putExtra("com.renrolia.extra.USER_NAME", userName);
        intent.setAction("com.renrolia.action.CHECK_USER_STATUS");
        startActivityForResult(intent, 1);
    }

    /**
     * Returns the value plus a comma when no equal entry exists, otherwise an empty string. For
     * example, A with [B] gives "A," and A with [A, B] gives "".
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
        			/* Check user status results */
                    String notAuthenticatedResult = getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");

                    // Reached when the methods extra is still missing or empty after
                    // addDefaultMethods ran in onCreate; the activity finishes with result 10 before
                    // any parsing.
                    if (notAuthenticatedResult == null || (notAuthenticatedResult != null && notAuthenticatedResult.length() == 0)) {
                        BioUtils.finishWithResult(this, 10);
                        return;
                    }

                    notAuthenticatedResult.replace("&", "|");

                    // The requested methods come from the intent extra, which addDefaultMethods
                    // filled in if the caller gave none.
                    String[] notAuthenticatedMethods = BioUtils.parseMethodKeys(notAuthenticatedResult);

                    String[] missingBioMethods = parseUserStatusResult(data);
                    // Keeps, in order, the requested methods that the status result did not list,
                    // each followed by a comma.
                    String methodsToActivate = buildMissingMethods(notAuthenticatedMethods, missingBioMethods);

                    // Example: requested A, B, C with result B gives "A,C,", and because the
                    // result is non-empty, enrollment starts with that list.
                    if (missingBioMethods.length > 0) {
                        startMethodEnrollment(methodsToActivate);
                    } else {
                        if (notAuthenticatedMethods == null) {
                            BioUtils.finishWithResult(this, 11);
                        } else {
                            // With an empty status result every requested method is kept, so the
                            // list is empty only when none were requested. For requested A and B,
                            // "A,B," loses its trailing comma and the activity finishes with
                            // reason 14 and "A,B".
                            if (methodsToActivate.length() == 0) {
                                startMethodEnrollment(methodsToActivate);
                            } else {
                                BioUtils.finishWithReason(this, 14, methodsToActivate.substring(0, methodsToActivate.length() - 1));
                            }
                        }
                    }
                } else {
                    // Any non-OK result turns the requested methods into a comma list, so A|B&C
                    // becomes A,B,C, and passes it with reason 14. A missing extra is passed as
                    // null.
                    String notAuthenticatedResult = getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
                    if (notAuthenticatedResult != null) {
                        notAuthenticatedResult = notAuthenticatedResult.replace("&", ",");
                        notAuthenticatedResult = notAuthenticatedResult.replace("|", ",");
                    }
                    BioUtils.finishWithReason(this, 14, notAuthenticatedResult);
                }
                break;
            }
            // Request code 2 comes from startMethodEnrollment, and code 0 is handled the same way.
            // Every result, including result code 2, is handed back to the caller and the activity
            // ends.
            case 0:
            case 2: {
                setResult(resultCode, data);
                finish();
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

    /**
     * Built by concatenation in request order. A method requested twice is appended once for each
     * occurrence.
     */
    private String buildMissingMethods(String[] notAuthenticatedMethods, String[] missingBioMethods) {
        String methodsToActivate = "";
        for (int i = 0; i < notAuthenticatedMethods.length; i++) {
            methodsToActivate += appendIfMissing(notAuthenticatedMethods[i], missingBioMethods);
        }
        return methodsToActivate;
    }

    /**
     * Sends the original methods extra unchanged, the filtered list with its trailing comma, and
     * the user settings, which are null when there is no user-name extra. The result comes back
     * under request code 2.
     */
    private void startMethodEnrollment(String methodsToActivate) {
        Intent intent = new Intent(this, BiometricMethodEnrollmentActivity.class);
        intent.putExtra("com.renrolia.extras.BIOMETRIC_METHODS", getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
        intent.putExtra("com.renrolia.extra.NOT_AUTHENTICATED_METHODS", methodsToActivate);
        intent.putExtra("USER_BEAN_KEY", findUser());
        startActivityForResult(intent, 2);
    }

    /**
     * Passes the user-name extra, which may be null, as the task's single argument. The task also
     * receives this activity and null.
     */
    private void runUserCheckTask() {
        WelcomeEnrollmentRemoteActivity ctx = this;
        String userName = getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
        new WelcomeRemoteCheckTask(ctx, null).execute(new String[] {userName});
    }

    /**
     * Finishes through BioUtils with the fixed result 27 and no reason string.
     */
    private void showError() {
        int reason = 27;
        BioUtils.finishWithResult(this, reason);
    }

    @Override
    public void onDestroy() {
        // Balances the registration in onCreate. Unregistering a receiver that is not registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }
}
