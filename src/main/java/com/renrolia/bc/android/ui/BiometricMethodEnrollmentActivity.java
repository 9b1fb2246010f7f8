/*
 * Shows one row per biometric method id passed in the launch intent, lets the user enroll each
 * available method, and stores the collected templates when enrollment is saved. onCreate builds
 * the rows with buildMethodRows and, if any method is available, picks an encryption key: the one
 * recovered from stored credentials for a returning user, otherwise a newly generated one.
 * Enrollment results arrive in onActivityResult, which appends templates to biometricTemplates and
 * calls markMethodCompleted to update methodsLeft, the per-method flags, the row button and the
 * finish button. saveEnrollment makes sure a user row exists, then persists at once or, when the
 * app is not bound, shows a progress overlay and leaves the work to onServiceResult. The flags,
 * methodsLeft, key and templates survive recreation through the instance-state methods.
 */
package com.renrolia.bc.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.common.UserCredentials;
import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BioUtils;
import unnamed.BiometricMethod;
import unnamed.BiometricTemplate;
import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.DoneClickListener;
import unnamed.EnrollOkClickListener;
import unnamed.ConsumeTouchListener;
import unnamed.DismissAndCancelListener;
import unnamed.DismissDialogListener;
import unnamed.IrisEnrollClickListener;
import unnamed.LogManager;
import unnamed.PasswordEnrollClickListener;
import unnamed.SecuritySettings;
import unnamed.ServiceCallback;
import unnamed.SignatureEnrollClickListener;
import unnamed.TitleStyle;
import unnamed.VoiceEnrollClickListener;

public class BiometricMethodEnrollmentActivity extends BaseActivity implements ServiceCallback {

    /**
     * Read from the intent's serializable extra in onCreate; its id is filled in by
     * getOrCreateUserId before any template is stored under it.
     */
    private SecuritySettings userBean;
    /**
     * Key bytes for this user, set in onCreate or restored from instance state; turned into a
     * string for every CipherHelper built here and written back into the stored credentials by
     * persistEnrollment.
     */
    private byte[] encryptionKey;

    // "|": one completed method enables finishing; "&": every available method is needed
    private String logicOperator = "|";

    /**
     * Set only by markMethodCompleted; persistEnrollment uses them to choose which old templates
     * to delete and which user flags to add, and onKeyDown uses them to decide whether to warn
     * before leaving.
     */
    private boolean isSignatureMethodEnabled = false;
    private boolean isIrisMethodEnabled = false;
    private boolean isVoiceMethodEnabled = false;
    private boolean isPasswordMethodEnabled = false;
    /**
     * Ids of available methods not yet completed, held as Integer objects so the list can go
     * through putIntegerArrayList and getIntegerArrayList.
     */
    private ArrayList methodsLeft = new ArrayList();
    private Button nextButton;

    /**
     * Starts as an empty array rather than null, so appendTemplates and persistEnrollment can
     * iterate it before any enrollment result arrives.
     */
    private BiometricTemplate[] biometricTemplates = new BiometricTemplate[0];

    /**
     * These static accessors expose private state to code that holds an instance of this activity.
     */
    public static boolean isSignatureMethodEnabled(BiometricMethodEnrollmentActivity instance) {
        return instance.isSignatureMethodEnabled;
    }

    public static boolean isIrisMethodEnabled(BiometricMethodEnrollmentActivity instance) {
        return instance.isIrisMethodEnabled;
    }

    public static boolean isVoiceMethodEnabled(BiometricMethodEnrollmentActivity instance) {
        return instance.isVoiceMethodEnabled;
    }

    public static boolean isPasswordMethodEnabled(BiometricMethodEnrollmentActivity instance) {
        return instance.isPasswordMethodEnabled;
    }

    public static byte[] getEncryptionKey(BiometricMethodEnrollmentActivity instance) {
        return instance.encryptionKey;
    }

    public static SecuritySettings getUserBean(BiometricMethodEnrollmentActivity instance) {
        return instance.userBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // getExtras must not be null here, and a missing extra leaves userBean null, so the
        // getUsername call below throws.
        userBean = (SecuritySettings) bundle.getSerializable("USER_BEAN_KEY");
        setContentView(R.layout.biometric_method_enrollment);
        // Credentials already stored under this username mean the user is enrolling again, which
        // selects the other title.
        if (BCApp.getUserCredentials(userBean.getUsername()) != null) {
            ((TextView) findViewById(R.id.titleTextView))
                    .setText(R.string.biometric_method_reenroll_title);
        } else {
            ((TextView) findViewById(R.id.titleTextView))
                    .setText(R.string.biometric_method_enroll_title);
        }
        Button backButton = (Button) findViewById(R.id.backButton);
        this.nextButton = (Button) findViewById(R.id.nextButton);
        // Finish stays disabled until markMethodCompleted calls enableNextButton, which also
        // attaches its click listener.
        this.nextButton.setEnabled(false);
        this.nextButton.setText(R.string.finish);
        backButton.setOnClickListener(new DoneClickListener(this));
        ((TextView) findViewById(R.id.stepTextView)).setText(R.string.biometric_method_enrollment_step);
        // When buildMethodRows returns false it has already finished the activity with result 18,
        // so key setup is skipped.
        boolean methodsAvailable = buildMethodRows();
        if (methodsAvailable) {
            if (BCApp.getUserCredentials(userBean.getUsername()) != null) {
                // persistEnrollment writes keyToString(encryptionKey) into the credentials' user
                // name field, so reading it back here recovers the key used at the previous
                // enrollment.
                encryptionKey = CipherHelper.keyFromString(
                        BCApp.getUserCredentials(userBean.getUsername()).getUserName());
            }
            // Also covers keyFromString yielding null, not only first-time users.
            if (encryptionKey == null) {
                encryptionKey = CipherHelper.generateKey(BCApp.getEncryptionAlgorithm());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the rows already exist and a key was already
        // chosen; the restored values below replace that key and the freshly built methodsLeft.
        isIrisMethodEnabled = savedInstanceState.getBoolean("biometricmethodenrollmentactivity.enableIrisMethod");
        isSignatureMethodEnabled = savedInstanceState.getBoolean("biometricmethodenrollmentactivity.enableSignatureMethod");
        isVoiceMethodEnabled = savedInstanceState.getBoolean("biometricmethodenrollmentactivity.enableVoiceMethod");
        isPasswordMethodEnabled = savedInstanceState.getBoolean("biometricmethodenrollmentactivity.enablePasswordMethod");
        methodsLeft = savedInstanceState.getIntegerArrayList("biometricmethodenrollmentactivity.methodsLeft");
        encryptionKey = savedInstanceState.getByteArray("biometricmethodenrollmentactivity.key");
        // The saved template array comes back as Object[], hence the element-wise conversion.
        biometricTemplates = toTemplateArray((Object[]) savedInstanceState.getSerializable(
                "biometricmethodenrollmentactivity.biometricTemplates"));

        // The rows were rebuilt from scratch in onCreate, so replaying markMethodCompleted
        // reapplies the completed look and the finish-button state; the ids were already removed
        // from the restored methodsLeft, and removing an absent value changes nothing.
        if (isIrisMethodEnabled) markMethodCompleted(1);
        if (isSignatureMethodEnabled) markMethodCompleted(2);
        if (isVoiceMethodEnabled) markMethodCompleted(3);
        if (isPasswordMethodEnabled) markMethodCompleted(4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("biometricmethodenrollmentactivity.enableIrisMethod", isIrisMethodEnabled);
        outState.putBoolean("biometricmethodenrollmentactivity.enableSignatureMethod", isSignatureMethodEnabled);
        outState.putBoolean("biometricmethodenrollmentactivity.enableVoiceMethod", isVoiceMethodEnabled);
        outState.putBoolean("biometricmethodenrollmentactivity.enablePasswordMethod", isPasswordMethodEnabled);
        outState.putIntegerArrayList("biometricmethodenrollmentactivity.methodsLeft", methodsLeft);
        outState.putByteArray("biometricmethodenrollmentactivity.key", encryptionKey);
        outState.putSerializable("biometricmethodenrollmentactivity.biometricTemplates", biometricTemplates);
    }

    /**
     * Parses the allowed ids from the intent extra and adds one row per id in that order,
     * including ids with no stored or no available method; only non-null available methods enter
     * methodsLeft. For example, ids {1, 2} with method 2 unavailable give two rows, methodsLeft =
     * [1], and a return value of true.
     */
    private boolean buildMethodRows() {
        BiometricMethodDAO biometricMethodDAO = DaoFactory.createImplementation(BiometricMethodDAO.class);
        String allowedMethods = getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS");
        int[] biometricEnabledMethods = BioUtils.parseMethodIds(allowedMethods);
        LinearLayout layout = (LinearLayout) findViewById(R.id.content);
        // Do not show the following for single biometric settings
        if (biometricEnabledMethods.length == 1) {
            ((TextView) findViewById(R.id.biometricMethodNotes)).setVisibility(View.GONE);
        }
        for (int method : biometricEnabledMethods) {
            BiometricMethod biometric = biometricMethodDAO.findById(method);
            if (biometric != null && biometric.isAvailable()) {
                methodsLeft.add(biometric.getId());
            }
            LinearLayout horizontalLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            horizontalLayout.setLayoutParams(layoutParams);

            TextView label = new TextView(this);
            // Width 0 with weight 50 on both the label and the button splits each row evenly
            // between them.
            label.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    50f));
            label.setText(BioUtils.getMethodLabel(this, method));
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setCompoundDrawablesWithIntrinsicBounds(getMethodIcon(method), null, null, null);

            Button button = new Button(this);
            button.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    50f));
            // The button's view id is the method id itself; markMethodCompleted and
            // areAllMethodsCompleted look buttons up by ids 1 to 4.
            button.setId(method);
            updateMethodButton(button, biometric);
            horizontalLayout.addView(label);
            horizontalLayout.addView(button);
            layout.addView(horizontalLayout);
        }
        // Continue only if some biometric method is available
        if (methodsLeft.size() == 0) {
            // No available method at all: finish with result 18 and report failure to onCreate.
            BioUtils.finishWithResult(this, 18);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gives a row one of three states. A null or unavailable method is disabled as unavailable.
     * Start is offered when the user has no stored templates for the method, or when the method is
     * not named in the not-authenticated extra. Otherwise, with templates stored and the method
     * named there, it is disabled as not authenticated. For example, method 3 with stored
     * templates and an extra containing the voice value shows not authenticated.
     */
    private void updateMethodButton(Button button, BiometricMethod biometric) {
        if (biometric == null || !biometric.isAvailable()) {
            button.setText(R.string.unavailable);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(android.R.drawable.presence_offline), null);
            button.setEnabled(false);
            button.setOnClickListener(null);
        } else if (!hasEnrolledTemplates(biometric) || (biometric.isAvailable() && !isMethodNotAuthenticated(biometric.getId()))) {
            button.setText(R.string.start);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(android.R.drawable.ic_media_ff), null);
            button.setEnabled(true);
            button.setOnClickListener(createMethodListener(biometric.getId()));
        } else if (biometric.isAvailable()) {
            button.setText(R.string.not_authenticated);
            button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(android.R.drawable.presence_away), null);
            button.setEnabled(false);
            button.setOnClickListener(null);
        }
    }

    /**
     * Returns false when userBean has no id yet, that is when no database id has been assigned to
     * this user, without querying.
     */
    private boolean hasEnrolledTemplates(BiometricMethod biometric) {
        boolean hasTemplates = false;
        BiometricTemplateDAO templateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
        if (userBean.getId() != null) {
            List<BiometricTemplate> biometricTemplatesList = templateDAO.findByUserAndMethod(userBean.getId(), biometric.getId(), -1);
            if (biometricTemplatesList.size() > 0) {
                hasTemplates = true;
            }
        }
        return hasTemplates;
    }

    /**
     * Plain substring test of the method's value string inside the intent extra; a missing extra
     * or an id outside 1 to 4 yields false.
     */
    private boolean isMethodNotAuthenticated(int method) {
        String list = getIntent().getStringExtra("com.renrolia.extra.NOT_AUTHENTICATED_METHODS");
        boolean isMethodNotAuth = false;
        if (list != null) {
            switch (method) {
                case 1:
                    if (list.contains("com.renrolia.values.METHOD_IRIS")) {
                        isMethodNotAuth = true;
                    }
                    break;
                case 2:
                    if (list.contains("com.renrolia.values.METHOD_SIGNATURE")) {
                        isMethodNotAuth = true;
                    }
                    break;
                case 3:
                    if (list.contains("com.renrolia.values.METHOD_VOICE")) {
                        isMethodNotAuth = true;
                    }
                    break;
                case 4:
                    if (list.contains("com.renrolia.values.METHOD_PASSWORD")) {
                        isMethodNotAuth = true;
                    }
                    break;
            }
        }
        return isMethodNotAuth;
    }

    /**
     * Ids outside 1 to 4 give null, leaving the Start button with no listener.
     */
    private View.OnClickListener createMethodListener(int method) {
        View.OnClickListener listener = null;
        switch (method) {
            case 2:
                listener = new SignatureEnrollClickListener(this);
                break;
            case 1:
                listener = new IrisEnrollClickListener(this);
                break;
            case 3:
                listener = new VoiceEnrollClickListener(this);
                break;
            case 4:
                listener = new PasswordEnrollClickListener(this);
                break;
        }
        return listener;
    }

    /**
     * Ids outside 1 to 4 give null, so the label shows no icon.
     */
    private Drawable getMethodIcon(int method) {
        Drawable icon = null;
        switch (method) {
            case 2:
                icon = getResources().getDrawable(R.drawable.signature_48);
                break;
            case 1:
                icon = getResources().getDrawable(R.drawable.iris_48);
                break;
            case 3:
                icon = getResources().getDrawable(R.drawable.voice_48);
                break;
            case 4:
                icon = getResources().getDrawable(R.drawable.password_48);
                break;
        }
        return icon;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result leaves templates and state untouched; an OK result must carry data whose
        // template array extra is present, since toTemplateArray reads its length.
        switch (requestCode) {
            case 0:
                // Request code 0 completes method 2, the signature method.
                if (resultCode == RESULT_OK) {
                    Bundle extrasB = data.getExtras();
                    Object[] biometrics = (Object[]) extrasB.getSerializable(
                            "com.renrolia.extra.BIOMETRIC_TEMPLATE_ARRAY");
                    appendTemplates(toTemplateArray(biometrics));
                    markMethodCompleted(2);
                }
                break;
            case 1:
                // Request code 1 completes method 1, the iris method.
                if (resultCode == RESULT_OK) {
                    Bundle extrasB = data.getExtras();
                    Object[] biometrics = (Object[]) extrasB.getSerializable(
                            "com.renrolia.extra.BIOMETRIC_TEMPLATE_ARRAY");
                    appendTemplates(toTemplateArray(biometrics));
                    markMethodCompleted(1);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    Bundle extrasB = data.getExtras();
                    Object[] biometrics = (Object[]) extrasB.getSerializable(
                            "com.renrolia.extra.BIOMETRIC_TEMPLATE_ARRAY");
                    appendTemplates(toTemplateArray(biometrics));
                    markMethodCompleted(4);
                }
                break;
        }
    }

    /**
     * Concatenates existing templates first and new ones after; for example 2 stored plus 3 new
     * give a length-5 array with the new ones at indexes 2 to 4. Nothing is deduplicated, so
     * repeating a method appends its templates again.
     */
    private void appendTemplates(BiometricTemplate[] newtemplates) {
        BiometricTemplate[] temp = new BiometricTemplate[biometricTemplates.length 
                                                         + newtemplates.length];
        for (int i = 0; i < biometricTemplates.length; i++) {
            temp[i] = biometricTemplates[i];
        }
        for (int i = 0; i < newtemplates.length; i++) {
            temp[biometricTemplates.length + i] = newtemplates[i];
        }
        biometricTemplates = new BiometricTemplate[temp.length];
        biometricTemplates = temp;
    }

    private void markMethodCompleted(int biometricMethod) {
        // Passing an Integer object selects remove(Object), removing by value; remove(2) with an
        // int would remove whatever sits at index 2.
        methodsLeft.remove(new Integer(biometricMethod));

        switch (biometricMethod) {
            case 1:
                isIrisMethodEnabled = true;
                break;
            case 2:
                isSignatureMethodEnabled = true;
                break;
            case 3:
                isVoiceMethodEnabled = true;
                break;
            case 4:
                isPasswordMethodEnabled = true;
                break;
        }

        // The id must be one of the rows built by buildMethodRows, otherwise findViewById returns
        // null and the next call throws.
        Button method = (Button) findViewById(biometricMethod);
        method.setEnabled(false);
        method.setText(R.string.completed);
        method.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(android.R.drawable.presence_online), null);

        // Rows that are unavailable or not authenticated are disabled too, so they count as done
        // here alongside completed ones.
        if (areAllMethodsCompleted()) {
            ((TextView) findViewById(R.id.biometricMethodNotes)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.titleTextView))
                    .setText(R.string.biometric_method_finish_title);
        }

        // With "|" the first completion enables finish. With "&", for methodsLeft [1, 3],
        // completing 1 leaves [3] and finish stays off; completing 3 empties the list and enables
        // it.
        if (logicOperator == "|") {
            enableNextButton();
        } else if (logicOperator == "&") {
            if (methodsLeft.isEmpty()) {
                enableNextButton();
            }
        }
    }

    private boolean areAllMethodsCompleted() {
        boolean isAllMethodsCompleted;
        Button button1 = (Button) findViewById(1);
        Button button2 = (Button) findViewById(2);
        Button button3 = (Button) findViewById(3);
        Button button4 = (Button) findViewById(4);

        isAllMethodsCompleted = isButtonDone(button1) && isButtonDone(button2)
                && isButtonDone(button3) && isButtonDone(button4);

        return isAllMethodsCompleted;
    }

    private boolean isButtonDone(Button button) {
        // A missing button, meaning an id that has no row, counts as done.
        return button == null || !button.isEnabled();
    }

    private void enableNextButton() {
        // The guard keeps a new listener from being attached on every later completion.
        if (!this.nextButton.isEnabled()) {
            this.nextButton.setEnabled(true);
            this.nextButton.setOnClickListener(new EnrollOkClickListener(this));
        }
    }

    public void saveEnrollment() {
        // Runs first so userBean carries a database id before any UserCredentials or template is
        // built from it.
        getOrCreateUserId();
        if (BCApp.getUserCredentials(userBean.getUsername()) != null) {
            persistEnrollment();
        } else if (BCApp.isBound()) {
            UserCredentials user = new UserCredentials();
            user.setUserId(userBean.getId());
            BCApp.addUser(user, userBean.getUsername());
            persistEnrollment();
        } else {
            // Not bound yet: register this activity as the service listener and show an overlay
            // that swallows touches until onServiceResult continues the save; without the overlay
            // layout the process is killed and nothing is saved.
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.progress);
            if (layout != null) {
                BCApp.setListener(this);
                layout.setVisibility(View.VISIBLE);
                layout.setOnTouchListener(new ConsumeTouchListener(this));
            } else {
                LogManager.getLogger().debug("BioSignApp", "Error loading progress layout...");
                killAppProcess();
            }
        }
    }

    /**
     * The old templates of each completed method are fetched before the new ones are inserted, so
     * the delete loop below only removes what was stored earlier and never the templates just
     * added. Methods not completed this time keep their stored templates.
     */
    private void persistEnrollment() {
        BiometricTemplateDAO templateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
        List<BiometricTemplate> biometricTemplatesList = new ArrayList<BiometricTemplate>();

        if (isSignatureMethodEnabled) {
            biometricTemplatesList.addAll(templateDAO.
                    findByUserAndMethod(userBean.getId(), 2, -1));
        }
        if (isIrisMethodEnabled) {
            biometricTemplatesList.addAll(templateDAO.
                    findByUserAndMethod(userBean.getId(), 1, -1));
        }
        if (isVoiceMethodEnabled) {
            biometricTemplatesList.addAll(templateDAO.
                    findByUserAndMethod(userBean.getId(), 3, -1));
        }
        if (isPasswordMethodEnabled) {
            biometricTemplatesList.addAll(templateDAO.
                    findByUserAndMethod(userBean.getId(), 4, -1));
        }

        for (BiometricTemplate biometricTemplate : biometricTemplates) {
            if (biometricTemplate != null) {
                // Templates from enrollment results get the user id only here, just before
                // insertion.
                biometricTemplate.setUserId(userBean.getId());
                templateDAO.insertTemplate(biometricTemplate);
            }
        }

        for (BiometricTemplate biometricTemplate : biometricTemplatesList) {
            if (biometricTemplate != null) {
                templateDAO.deleteTemplate(biometricTemplate);
            }
        }

        if (isSignatureMethodEnabled) {
            BCApp.addUserFlag(2, userBean.getUsername());
        }
        if (isIrisMethodEnabled) {
            BCApp.addUserFlag(1, userBean.getUsername());
        }
        if (isVoiceMethodEnabled) {
            BCApp.addUserFlag(3, userBean.getUsername());
        }
        if (isPasswordMethodEnabled) {
            BCApp.addUserFlag(4, userBean.getUsername());
        }

        // Stores a CipherHelper built from the key string as this user's keys, then writes the
        // same key string into the credentials so onCreate can recover it; every caller reaches
        // this after credentials exist for the username.
        BCApp.setUserKeys(new CipherHelper(
                CipherHelper.keyToString(encryptionKey).toCharArray(), BCApp.getEncryptionAlgorithm()),
                userBean.getUsername());
        BCApp.getUserCredentials(userBean.getUsername()).setUserName(
                CipherHelper.keyToString(encryptionKey));
    }

    /**
     * Looks the user up by username and inserts a new row, passing a CipherHelper built from the
     * current key, only when none is found; either way the id is written into userBean.
     */
    private Long getOrCreateUserId() {
        CipherHelper cipherHelper = new CipherHelper(CipherHelper.keyToString(encryptionKey).toCharArray(),
                BCApp.getEncryptionAlgorithm());
        UsersDAO usersDAO = DaoFactory.createImplementation(UsersDAO.class);
        Long id = usersDAO.findIdByUserHash(userBean.getUsername());
        if (id == null) {
            id = usersDAO.insertUser(userBean, cipherHelper);
        }
        userBean.setId(id);
        return id;
    }

    /**
     * Casts element by element because the deserialized array is an Object[]; a null array or an
     * element that is not a BiometricTemplate throws.
     */
    public static BiometricTemplate[] toTemplateArray(Object[] biometrics) {
        BiometricTemplate[] biometricTemplates = new BiometricTemplate[biometrics.length];
        for (int i = 0; i < biometrics.length; i++) {
            biometricTemplates[i] = (BiometricTemplate) biometrics[i];
        }
        return biometricTemplates;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Dialog 0 is the leave warning that onKeyDown shows once any method has been
            // completed.
            case 0:
                dialog = new AlertDialog.Builder(this).setMessage(R.string.biometric_method_warning_back_button)
                    .setPositiveButton(R.string.ok, new DismissAndCancelListener(this))
                    .setNegativeButton(R.string.cancel, new DismissDialogListener(this))
                    .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back with no completed method finishes at once with result 2; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSignatureMethodEnabled || isIrisMethodEnabled || isVoiceMethodEnabled
                    || isPasswordMethodEnabled) {
                showDialog(0);
            } else {
                setResult(2);
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onServiceResult(boolean isBound) {
        // Bound: same steps as the bound branch of saveEnrollment, using the id getOrCreateUserId
        // set earlier.
        if (isBound) {
            UserCredentials user = new UserCredentials();
            user.setUserId(userBean.getId());
            BCApp.addUser(user, userBean.getUsername());
            persistEnrollment();
        } else {
            LogManager.getLogger().debug("BioSignApp", "Error conecting to biowallet service...");
            killAppProcess();
        }
    }

    /**
     * Logs, then ends this app's own process; no enrollment data is written on this path.
     */
    private void killAppProcess() {
        LogManager.getLogger().error(
                "BioSignApp", "Unexpected error: kill BWSignature process while trying to save enrollment data");
        Process.killProcess(Process.myPid());
    }
}
