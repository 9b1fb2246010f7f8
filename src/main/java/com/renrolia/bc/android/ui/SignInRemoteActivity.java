/*
 * Runs a biometric sign-in over a list of method ids, each verified by its own method screen
 * started for a result. In verification mode a background check of the user name runs first, and
 * processCheckUserResult builds the state and views from the ids it reports; otherwise the ids
 * come from the intent at once. Per method the activity keeps pendingMethods, attemptsLeft and
 * authenticatedUserIdStrings, which onActivityResult updates through onMethodResult until every
 * method passes, one passes in OR mode, or attempts run out. This state is saved and restored
 * across recreation, and the result receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.renrolia.bc.android.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.common.UserCredentials;
import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.signature.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BioUtils;
import unnamed.DaoFactory;
import unnamed.SignInRemoteCancelClickListener;
import unnamed.SignInRemoteCancelListener;
import unnamed.SignInRemoteCheckTask;
import unnamed.SignInRemoteOption1Listener;
import unnamed.SignInRemoteOption2Listener;
import unnamed.SignInRemoteOption3Listener;
import unnamed.SignInRemoteOption4Listener;
import unnamed.SignInRemoteResultReceiver;
import unnamed.TitleStyle;

public class SignInRemoteActivity extends SignInBaseActivity
{
    /**
     * Set true only when the user check succeeds; it is saved with the state and decides on
     * restore whether the waiting dialog or the method views come back.
     */
    protected boolean checkUserDone;
    
    /**
     * Created in the constructor with this activity and registered for the user-check broadcast
     * action in onCreate; onDestroy unregisters it, so the two calls must stay paired.
     */
    private final BroadcastReceiver authCheckReceiver;
    public ProgressDialog progressDialog;
    
    /**
     * Static entry so code outside this class can hand a user-check result to the private instance
     * method.
     */
    public static void processCheckUserResult(final SignInRemoteActivity signInRemoteActivity, final boolean checkResult, final String extraInformation) {
        signInRemoteActivity.processCheckUserResult(checkResult, extraInformation);
    }
    
    public SignInRemoteActivity() {
        this.authCheckReceiver = new SignInRemoteResultReceiver(this);
    }
    
    /**
     * Request codes 0 to 3 are the ones startMethodActivity uses for method ids 1 to 4, so each
     * case reports to method id requestCode + 1. Only RESULT_OK and 14 reach the attempt logic;
     * any other code, such as a cancel, consumes no attempt. A 14 still counts as a failed
     * attempt, because onMethodResult treats only RESULT_OK as authenticated.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0: {
                if (resultCode != RESULT_OK && resultCode != 14) {
                    // Code 27 only adds a long error toast; the method stays pending with its
                    // attempts unchanged.
                    if (resultCode == 27) {
                        Toast.makeText(this, "Error! Connection problems with the server. Please try again\n If the problem persists contact with the administrator", Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                }
                else if (this.fallbackAllowed) {
                    this.onMethodSkipped(intent, 1);
                    return;
                }
                else {
                    this.onMethodResult(resultCode, intent, 1);
                    return;
                }
            }
            case 1: {
                if (resultCode != RESULT_OK && resultCode != 14) {
                    return;
                }
                else if (this.forceSignIn) {
                    this.onMethodSkipped(intent, 2);
                    return;
                }
                else {
                    this.onMethodResult(resultCode, intent, 2);
                    return;
                }
            }
            case 2: {
                if (resultCode != RESULT_OK && resultCode != 14) {
                    return;
                }
                this.onMethodResult(resultCode, intent, 3);
                return;
            }
            case 3: {
                if (resultCode == RESULT_OK || resultCode == 14) {
                    this.onMethodResult(resultCode, intent, 4);
                    return;
                }
                return;
            }
            default: {}
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        this.setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(savedInstanceState);
        BCApp.bindBioWalletService();
        this.setContentView(R.layout.biometric_method_enrollment);
        // State is built only on a fresh start; after recreation onRestoreInstanceState refills it
        // from the bundle instead.
        if (savedInstanceState == null) {
            // orAuthentication is read from the method list as passed in, before loadSignInMethods
            // may fill an empty list with the available methods; maxAttempts defaults to 3 when
            // the extra is absent.
            this.orAuthentication = BioUtils.isOrSeparated(this.getIntent().getExtras().getString("com.renrolia.extras.BIOMETRIC_METHODS"));
            this.userName = this.getIntent().getExtras().getString("com.renrolia.extra.USER_NAME");
            this.maxAttempts = this.getIntent().getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 3);
            if ("com.renrolia.values.MODE_VERIFICATION".equals(this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE"))) {
                // In verification mode the user is checked first; the method views are built from the result
                new SignInRemoteCheckTask(this, null).execute(new String[] { this.userName });
                this.showCheckingUserDialog();
            }
            else {
                this.loadSignInMethods();
                // Every method starts pending, with maxAttempts tries and the user id "-1", which
                // onMethodAuthenticated replaces; ids [2, 4] with 3 attempts give pending {2, 4}
                // and attemptsLeft {2=3, 4=3}.
                this.pendingMethods = new HashSet<Integer>();
                this.attemptsLeft = new HashMap<Integer, Integer>();
                this.authenticatedUserIdStrings = new HashMap<Integer, String>();
                final BiometricTemplateDAO biometricTemplateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
                for (int i = 0; i < this.methodIds.length; ++i) {
                    this.pendingMethods.add(this.methodIds[i]);
                    this.attemptsLeft.put(this.methodIds[i], this.maxAttempts);
                    this.authenticatedUserIdStrings.put(this.methodIds[i], "-1");
                }
                this.buildMethodViews();
            }
        }
        // These two steps run on every creation, including recreation, because the receiver is
        // unregistered in onDestroy and the views are new.
        this.setUpSignInViews();
        this.registerReceiver(this.authCheckReceiver, new IntentFilter("com.renrolia.biowallet.api.CHECK_USER_AUTENTICATION_ACTIVITY"));
    }
    
    /**
     * The dialog is indeterminate and cancelable, and cancelling it goes to
     * SignInRemoteCancelListener.
     */
    private void showCheckingUserDialog() {
        this.progressDialog = ProgressDialog.show(this, "Checking user status", "Loading. Please wait...", true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnCancelListener(new SignInRemoteCancelListener(this));
        this.progressDialog.show();
    }
    
    /**
     * On success the reported text is an '&'-separated id list, so "1&3" gives methodIds [1, 3],
     * and the same per-method state as a direct start is built before the views. On failure the
     * activity ends with 27 when the extra equals the server-down value and with 12 otherwise, so
     * a null extraInformation gives 12.
     */
    private void processCheckUserResult(final boolean checkResult, final String extraInformation) {
        if (checkResult) {
            this.checkUserDone = true;
            this.methodIds = this.splitMethodIds(extraInformation);
            final String signInMode = this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
            this.maxAttempts = this.getIntent().getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 3);
            this.pendingMethods = new HashSet<Integer>();
            this.attemptsLeft = new HashMap<Integer, Integer>();
            this.authenticatedUserIdStrings = new HashMap<Integer, String>();
            for (int i = 0; i < this.methodIds.length; ++i) {
                this.pendingMethods.add(this.methodIds[i]);
                this.attemptsLeft.put(this.methodIds[i], this.maxAttempts);
                this.authenticatedUserIdStrings.put(this.methodIds[i], "-1");
            }
            this.buildMethodViews();
        }
        else if (extraInformation != null && extraInformation.equals("com.renrolia.extra.SERVER_DOWN")) {
            BioUtils.finishWithResult(this, 27);
        }
        else {
            BioUtils.finishWithResult(this, 12);
        }
    }
    
    @Override
    public void onDestroy() {
        this.unregisterReceiver(this.authCheckReceiver);
        super.onDestroy();
    }
    
    /**
     * Reads the same keys onSaveInstanceState writes, so a key renamed in one must be renamed in
     * the other; checkUserDone defaults to true when its key is missing.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.methodIds = savedInstanceState.getIntArray("authenticationactivity.biometricMethods");
        this.orAuthentication = savedInstanceState.getBoolean("authenticationactivity.orAuthentication");
        this.pendingMethods = (HashSet<Integer>)savedInstanceState.getSerializable("authenticationactivity.pendingMethods");
        this.attemptsLeft = (HashMap<Integer, Integer>)savedInstanceState.getSerializable("authenticationactivity.attemptsLeft");
        this.authenticatedUserIdStrings = (HashMap<Integer, String>)savedInstanceState.getSerializable("authenticationactivity.authenticatedUserIds");
        this.userName = savedInstanceState.getString("authenticationactivity.user");
        this.maxAttempts = savedInstanceState.getInt("authenticationactivity.numAttempts");
        this.checkUserDone = savedInstanceState.getBoolean("authenticationactivity.checkuserdone", true);
        // With the flag false only the waiting dialog is shown again, and no method views are
        // built.
        if (!this.checkUserDone) {
            this.showCheckingUserDialog();
            return;
        }
        // Method rows are created in code rather than by the layout, so they are rebuilt here;
        // button states and attempt icons start over from configureMethodButton.
        this.buildMethodViews();
    }
    
    /**
     * The maps are stored as Serializable HashSet and HashMap, the types onRestoreInstanceState
     * casts them back to.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("authenticationactivity.biometricMethods", this.methodIds);
        outState.putBoolean("authenticationactivity.orAuthentication", this.orAuthentication);
        outState.putSerializable("authenticationactivity.pendingMethods", this.pendingMethods);
        outState.putSerializable("authenticationactivity.attemptsLeft", this.attemptsLeft);
        outState.putSerializable("authenticationactivity.authenticatedUserIds", this.authenticatedUserIdStrings);
        outState.putString("authenticationactivity.user", this.userName);
        outState.putInt("authenticationactivity.numAttempts", this.maxAttempts);
        outState.putBoolean("authenticationactivity.checkuserdone", this.checkUserDone);
    }
    
    /**
     * The action button is left disabled here, and nothing in this class enables it.
     */
    protected void setUpSignInViews() {
        ((TextView)this.findViewById(R.id.biometricMethodNotes)).setVisibility(View.GONE);
        final Button backButton = (Button)this.findViewById(R.id.backButton);
        (this.actionButton = (Button)this.findViewById(R.id.nextButton)).setEnabled(false);
        this.actionButton.setText(R.string.finish);
        backButton.setOnClickListener(new SignInRemoteCancelClickListener(this));
        ((TextView)this.findViewById(R.id.stepTextView)).setText(R.string.biometric_method_enrollment_step);
        ((TextView)this.findViewById(R.id.titleTextView)).setText(R.string.biometric_method_authenticate_title);
    }
    
    /**
     * When the method list extra is missing or empty, identification mode replaces it with every
     * available method joined by '&'. The value is written back to the intent, so later reads of
     * the extra, including after recreation, see the same list; in other modes the null or empty
     * value is written back unchanged and still parsed.
     */
    @Override
    protected void loadSignInMethods() {
        this.userName = this.getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
        String methods = this.getIntent().getExtras().getString("com.renrolia.extras.BIOMETRIC_METHODS");
        final String signInMode = this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
        final List availableMethods = DaoFactory.createImplementation(BiometricMethodDAO.class).findByAvailable(true);
        if (methods == null || (methods != null && methods.length() == 0)) {
            if ("com.renrolia.values.MODE_IDENTIFICATION".equals(signInMode)) {
                methods = BioUtils.joinMethods(availableMethods, "&");
            }
            this.getIntent().putExtra("com.renrolia.extras.BIOMETRIC_METHODS", methods);
        }
        this.methodIds = BioUtils.parseMethodIds(methods);
    }
    
    /**
     * One row per distinct method id in first-seen order, so ids [1, 3, 1] give rows for 1 and 3.
     * Each button's view id is its method id and each attempts row's id is the method id plus 100
     * (method 2 uses 102), which is how onMethodAttemptFailed, updateAttemptsView and
     * onMethodAuthenticated find them later. Label and button share the row width through equal
     * weights of 50.
     */
    protected void buildMethodViews() {
        final LinearLayout content = (LinearLayout)this.findViewById(R.id.content);
        if (this.methodIds.length == 1) {
            ((TextView)this.findViewById(R.id.biometricMethodNotes)).setVisibility(View.GONE);
        }
        final Set<Integer> addedMethods = new HashSet<Integer>();
        final int[] methodIds = this.methodIds;
        for (int length = methodIds.length, i = 0; i < length; ++i) {
            final int methodId = methodIds[i];
            if (!addedMethods.contains(methodId)) {
                final LinearLayout row = new LinearLayout(this);
                final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(10, 10, 10, 10);
                row.setLayoutParams(rowParams);
                final TextView label = new TextView(this);
                label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50.0f));
                label.setText(BioUtils.getMethodLabel(this, methodId));
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                label.setGravity(Gravity.CENTER_VERTICAL);
                label.setCompoundDrawablesWithIntrinsicBounds(this.getMethodIcon(methodId), null, null, null);
                final Button button = new Button(this);
                button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50.0f));
                button.setId(methodId);
                this.configureMethodButton(button, methodId);
                row.addView(label);
                row.addView(button);
                content.addView(row);
                // Row for the attempts indicator, found later by method id + 100
                final LinearLayout attemptsLayout = new LinearLayout(this);
                final LinearLayout.LayoutParams attemptsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                attemptsParams.setMargins(0, 5, 20, 10);
                attemptsLayout.setLayoutParams(attemptsParams);
                attemptsLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                attemptsLayout.setId(methodId + 100);
                content.addView(attemptsLayout);
                addedMethods.add(methodId);
            }
        }
        final TextView footer = new TextView(this);
        final LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerParams.setMargins(40, 10, 20, 40);
        footer.setLayoutParams(footerParams);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        footer.setText("");
        footer.setTextColor(Color.DKGRAY);
        content.addView(footer);
    }
    
    /**
     * Integer.valueOf throws NumberFormatException on a part that is not a number; an empty string
     * splits into one empty part, which also throws.
     */
    protected int[] splitMethodIds(final String methods) {
        final String[] parts = methods.split("&");
        final int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            ids[i] = Integer.valueOf(parts[i]);
        }
        return ids;
    }
    
    /**
     * Availability comes from the method record found by id. Both branches attach the method's
     * click listener, but an unavailable button is disabled, so it gets no clicks.
     */
    protected void configureMethodButton(final Button button, final int methodId) {
        this.getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
        if (DaoFactory.createImplementation(BiometricMethodDAO.class).findById(methodId).isAvailable()) {
            button.setText(R.string.start);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.ic_media_ff), null);
            button.setOnClickListener(this.getMethodClickListener(methodId));
            button.setEnabled(true);
            return;
        }
        button.setText(R.string.unavailable);
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.presence_offline), null);
        button.setOnClickListener(this.getMethodClickListener(methodId));
        button.setEnabled(false);
    }
    
    /**
     * Ids 1 to 4 map to the iris, signature, voice and password icons; case 1 breaks out of the
     * labelled block to reach the iris return, and any other id gives null, leaving the label
     * without an icon.
     */
    protected Drawable getMethodIcon(final int methodId) {
        Label_0110: {
            switch (methodId) {
                default: {
                    return null;
                }
                case 1: {
                    break Label_0110;
                }
                case 2: {
                    return this.getResources().getDrawable(R.drawable.signature_48);
                }
                case 3: {
                    return this.getResources().getDrawable(R.drawable.voice_48);
                }
                case 4: {
                    return this.getResources().getDrawable(R.drawable.password_48);
                }
            }
        }
        return this.getResources().getDrawable(R.drawable.iris_48);
    }
    
    /**
     * Ids outside 1 to 4 get a null listener, so their button does nothing when clicked.
     */
    protected View.OnClickListener getMethodClickListener(final int methodId) {
        switch (methodId) {
            default: {
                return null;
            }
            case 1: {
                return new SignInRemoteOption1Listener(this);
            }
            case 2: {
                return new SignInRemoteOption2Listener(this);
            }
            case 3: {
                return new SignInRemoteOption3Listener(this);
            }
            case 4: {
                return new SignInRemoteOption4Listener(this);
            }
        }
    }
    
    /**
     * Each method screen is started by action with the user name and the caller's sign-in mode,
     * under request code method id minus one, which onActivityResult maps back. Only the signature
     * screen also gets the precision extra, defaulting to 0; other ids start nothing.
     */
    public void startMethodActivity(final int methodId) {
        switch (methodId) {
            default: {
                break;
            }
            case 1: {
                final Intent intent = new Intent("com.renrolia.action.SIGN_IN_IRIS");
                intent.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                this.startActivityForResult(intent, 0);
                break;
            }
            case 2: {
                final Intent intent2 = new Intent("com.renrolia.action.SIGN_IN_SIGNATURE");
                intent2.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent2.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                intent2.putExtra("com.renrolia.extra.SIGNATURE_PRECISSION", this.getIntent().getIntExtra("com.renrolia.extra.SIGNATURE_PRECISSION", 0));
                this.startActivityForResult(intent2, 1);
                break;
            }
            case 3: {
                final Intent intent3 = new Intent("com.renrolia.action.SIGN_IN_VOICE");
                intent3.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent3.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                this.startActivityForResult(intent3, 2);
                break;
            }
            case 4: {
                final Intent intent4 = new Intent("com.renrolia.action.SIGN_IN_PASSWORD");
                intent4.putExtra("com.renrolia.extra.USER_NAME", this.userName);
                intent4.putExtra("com.renrolia.extra.SIGN_IN_MODE", this.getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
                this.startActivityForResult(intent4, 3);
                break;
            }
        }
    }
    
    /**
     * With maxAttempts 3, failures leave 2 and then 1, each redrawn by updateAttemptsView; the
     * third reaches 0 and removes the method from pendingMethods. In OR mode with other methods
     * still pending, only this method is marked rejected and its attempt icons cleared. In AND
     * mode, or when no method is left, the activity ends with 16.
     */
    protected void onMethodAttemptFailed(final int methodId) {
        final int currentAttempts = this.attemptsLeft.get(methodId) - 1;
        this.attemptsLeft.put(methodId, currentAttempts);
        if (currentAttempts == 0) {
            this.pendingMethods.remove(methodId);
            if (!this.pendingMethods.isEmpty() && this.orAuthentication) {
                final Button button = (Button)this.findViewById(methodId);
                button.setEnabled(false);
                button.setText(R.string.rejected);
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.presence_offline), null);
                ((LinearLayout)this.findViewById(methodId + 100)).removeAllViews();
                return;
            }
            BioUtils.finishWithResult(this, 16);
            return;
        }
        else {
            this.updateAttemptsView(methodId, currentAttempts);
        }
    }
    
    /**
     * Nothing is drawn while no attempt is used. Otherwise the row is rebuilt with a label and
     * maxAttempts icons: with 3 allowed and 1 left, slot 0 shows presence_offline and slots 1 and
     * 2 show presence_busy.
     */
    protected void updateAttemptsView(final int methodId, final int currentAttempts) {
        if (currentAttempts != this.maxAttempts) {
            final LinearLayout attemptsLayout = (LinearLayout)this.findViewById(methodId + 100);
            attemptsLayout.removeAllViews();
            final TextView label = new TextView(this);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            label.setTextColor(Color.DKGRAY);
            label.setText(R.string.attempts);
            label.setPadding(0, 0, 10, 0);
            attemptsLayout.addView(label);
            for (int i = 0; i < this.maxAttempts; ++i) {
                final ImageView imageView = new ImageView(this);
                if (i >= currentAttempts) {
                    imageView.setImageResource(android.R.drawable.presence_busy);
                }
                else {
                    imageView.setImageResource(android.R.drawable.presence_offline);
                }
                attemptsLayout.addView(imageView);
            }
        }
    }
    
    /**
     * userName may still be null when the caller gave none, so it is taken from the first
     * successful result; the user id is stored as a string, with 0 when the extra is absent.
     */
    protected void onMethodAuthenticated(final Intent intent, final int methodId) {
        if (this.userName == null) {
            this.userName = intent.getStringExtra("com.renrolia.extra.USER_NAME");
        }
        this.authenticatedUserIdStrings.put(methodId, String.valueOf(intent.getLongExtra("com.renrolia.extra.USER_ID", 0L)));
        this.pendingMethods.remove(methodId);
        // Sign-in completes when no method is pending, or in OR mode after any single success;
        // otherwise only this button is marked completed and the remaining methods stay open.
        if (!(!this.pendingMethods.isEmpty()) || this.orAuthentication) {
            // In AND mode every method must have reported the same user id, or the activity ends
            // with 19. A credentials entry keyed by the user name is added only when none exists
            // yet.
            if (this.orAuthentication || !this.hasMismatchedUsers()) {
                if (BCApp.getUserCredentials(this.userName) == null) {
                    final UserCredentials credentials = new UserCredentials();
                    credentials.setUserHash(this.userName);
                    BCApp.addUser(credentials, this.userName);
                }
                // Keeps the key and user id the method screen returned, as the local sign-in does
                this.completeSignIn(methodId, intent.getStringExtra("com.renrolia.extra.BIOMETRIC_KEY"),
                        intent.getLongExtra("com.renrolia.extra.USER_ID", 0L));
                return;
            }
            BioUtils.finishWithResult(this, 19);
        }
        else {
            final Button button = (Button)this.findViewById(methodId);
            button.setEnabled(false);
            button.setText(R.string.completed);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources().getDrawable(android.R.drawable.presence_online), null);
        }
    }
    
    protected void onMethodResult(final int resultCode, final Intent intent, final int methodId) {
        if (resultCode == RESULT_OK) {
            this.onMethodAuthenticated(intent, methodId);
            return;
        }
        this.onMethodAttemptFailed(methodId);
    }
    
    protected void onMethodSkipped(final Intent intent, final int methodId) {
    }
    
    /**
     * Copies the stored ids into an array and compares each with every later one, returning true
     * at the first difference: {1="42", 2="42"} gives false, {1="42", 2="7"} gives true. An empty
     * or single-entry map gives false.
     */
    protected boolean hasMismatchedUsers() {
        boolean mismatched = false;
        final Iterator<Integer> iterator = this.authenticatedUserIdStrings.keySet().iterator();
        final String[] userIds = new String[this.authenticatedUserIdStrings.size()];
        int count = 0;
        while (iterator.hasNext()) {
            userIds[count] = this.authenticatedUserIdStrings.get(iterator.next());
            ++count;
        }
        for (int i = 0; i < userIds.length; ++i) {
            for (int j = i; j < userIds.length; ++j) {
                if (!userIds[i].equals(userIds[j])) {
                    return true;
                }
            }
        }
        return mismatched;
    }
}
