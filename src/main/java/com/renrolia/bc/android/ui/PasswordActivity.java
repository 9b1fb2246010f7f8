/*
 * Drives the password screen in one of three modes, held in a static field: enrolling a first
 * password, changing an existing one, or signing in. onCreate reads the action from the intent,
 * picks the mode by whether the user already has a password template, and shows or hides the
 * username, old-password and confirm fields to match. Enrollment and change build a template in
 * which the user's biometric key is encrypted with the password and stored beside a digest of that
 * key. Sign-in decrypts that template with the typed password and compares digests. Listener and
 * watcher objects receive this activity and reach its private fields and methods through the
 * static bridge methods.
 */
package com.renrolia.bc.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import unnamed.BiometricTemplate;
import unnamed.BioUtils;
import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.DecodeException;
import unnamed.FormValidator;
import unnamed.LogManager;
import unnamed.PasswordCancelListener;
import unnamed.PasswordOkListener;
import unnamed.PasswordSubmitListener;
import unnamed.PasswordTextWatcher;
import unnamed.TitleStyle;
import unnamed.UsernameWatcher;

/**
 * Activity that manages the password biometric method: enrollment, change and sign in.
 */
public class PasswordActivity extends BaseActivity {
	private EditText usernameField;
	private EditText passField;
	private EditText confirmPassField;
	private EditText oldPassField;
	private ToggleButton showHideToggle;
	private Button nextButton;
	private Button backButton;
	/**
	 * Because the field is static, every instance shares the mode and it keeps its last value
	 * between launches. onCreate sets it only for the enroll and sign-in actions, so any other
	 * action leaves the previous value in place.
	 */
	private static int mode = 2; //Default mode: sign in
	
	
	/**
	 * Returns the current mode: 0 enrollment, 1 change, 2 sign in.
	 */
	public static int getPasswordMode(){
		return mode;
		
	}
	
	/**
	 * This getter and the static "For" methods below take an instance and hand out its private
	 * fields or run its private methods, so helper objects built with this activity can use them.
	 */
	public static Button getNextButton(PasswordActivity passwordActivity){
		return passwordActivity.nextButton;
		
	}
	
	public static Long findUserIdFor(PasswordActivity passwordActivity, String userName){
		return passwordActivity.findUserId(userName);
	}
	
	public static boolean passwordsMatchFor(PasswordActivity passwordActivity, EditText passField, EditText repassField){
		return passwordActivity.passwordsMatch(passField, repassField);
	}
	
	public static boolean verifyPasswordFor(PasswordActivity passwordActivity, String userName, EditText passField){
		return passwordActivity.verifyPassword(userName, passField);
	}
	
	public static BiometricTemplate[] createTemplatesFor(PasswordActivity passwordActivity, EditText passEditText){
		return passwordActivity.createTemplates(passEditText);
	}
	
	
	/**
	 * Getter for showHideToggle attribute
	 * @return ToggleButton that shows or hides the password.
	 */
	public static ToggleButton getShowHideToggle(PasswordActivity passwordActivity){
		return passwordActivity.showHideToggle;
		
	}
	
	
	/**
	 * Getter for passField
	 * @return EditText returns the edit text field of password 
	 */
	public static EditText getPassField(PasswordActivity passwordActivity){
		return passwordActivity.passField;
			
	}
	
	/**
	 * Getter for confirmPassField
	 * @return EditText returns the edit text field of confirmation password
	 */
	public static EditText getConfirmPassField(PasswordActivity passwordActivity){
		return passwordActivity.confirmPassField;
			
	}
	
	/**
	 * Getter for oldPassField
	 * @return EditText returns the edit text field of the previous password
	 */
	public static EditText getOldPassField(PasswordActivity passwordActivity){
		return passwordActivity.oldPassField;
			
	}
	
	/**
	 * Method that binds the changes in the username field to the validation process.
	 * 
	 */
	public static void bindUsernameWatcherFor(PasswordActivity passwordActivity){
		passwordActivity.bindUsernameWatcher();
	}
	
	/**
	 * Returns the validation message of the username field, if any.
	 * 
	 */
	
	public static String validateUsernameFor(PasswordActivity passwordActivity){
		return passwordActivity.validateUsername();
	}
	
	/**
	 * Returns the username field.
	 */
	public static EditText getUsernameField(PasswordActivity passwordActivity){
		return passwordActivity.usernameField;
		
	}

	/** {@inheritDoc} */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_password);
        
        TextView stepTextView = (TextView) findViewById(R.id.stepTextView);
        stepTextView.setText(R.string.pass);
        
        // The action comes from the intent's action string. When that is null and extras exist, it
        // comes from the "com.renrolia.action" extra instead. If both are absent the activity
        // finishes without binding any field.
        String action = getIntent().getAction();
        if((action == null) && (getIntent().getExtras() != null))
        	action = getIntent().getStringExtra("com.renrolia.action");
        
        if (action != null) {
        	
        	//Define the fields to be used in the different scenarios
	        usernameField = (EditText)findViewById(R.id.username);
	        passField = (EditText)findViewById(R.id.pass);
	        confirmPassField = (EditText)findViewById(R.id.confirm_pass);
	        oldPassField = (EditText)findViewById(R.id.old_pass);
	        nextButton = (Button) findViewById(R.id.nextButton);
	        // Next starts disabled in every mode. A saved enabled state is put back afterwards by
	        // onRestoreInstanceState, which runs after onCreate.
	        nextButton.setEnabled(false);
	        backButton = (Button) findViewById(R.id.backButton);
    		showHideToggle = (ToggleButton)findViewById(R.id.btShowHidePass);
	        
	        if (action.equals("com.renrolia.action.ENROLL_PASSWORD")) {
	        	//In case of enrollment of password
	        	//Get the username from the intent information 
	        	String userName = getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
	        	// The template is looked up with method id 4, the same id that
	        	// buildPasswordTemplates writes and verifyPassword reads. A null user id skips the
	        	// lookup and counts as having no template, so that user gets the enrollment
	        	// layout.
	        	Long userId = findUserId(userName);
	        	
	        	//Obtain the password template of the user, if any.
	            String template = userId != null ? DaoFactory.createImplementation(BiometricTemplateDAO.class).findAverageByUserAndMethod(
	    						userId, 4).getPseudoBt() : null;
	            
	            //Without a template a new password is enrolled, otherwise the password is changed.
	            if (template == null){
		        	//Enrol password: update the title and layout components
		        	mode = 0;
		        	// Enrollment needs the new password typed twice, so only the password and
		        	// confirm fields stay visible; the user name comes from the intent.
		        	TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		        	titleTextView.setText(R.string.insert_pass);
		        	usernameField.setVisibility(View.GONE);
		        	oldPassField.setVisibility(View.GONE);
		        	confirmPassField.setVisibility(View.VISIBLE);
		            	
		        } else {
		        	//Change password: update the title and layout components
		        	mode = 1;
		        	// Change asks for the old password and the new one twice, and relabels the
		        	// main field as the new password.
		        	TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		        	titleTextView.setText(R.string.change_pass);
		        	usernameField.setVisibility(View.GONE);
		        	oldPassField.setVisibility(View.VISIBLE);
		        	confirmPassField.setVisibility(View.VISIBLE);
		        	passField.setHint(getResources().getString(R.string.new_pass));
		            	
		        }
	        } else if (action.equals("com.renrolia.action.SIGN_IN_PASSWORD")) {
	        	//Sign in with the password method
	        	//Update the layout components
	        	mode = 2;
	        	// Sign-in shows only the username and password fields.
	        	TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
	        	titleTextView.setText(R.string.validate_pass);
	        	usernameField.setVisibility(View.VISIBLE);
	        	
	        	oldPassField.setVisibility(View.GONE);
	        	confirmPassField.setVisibility(View.GONE);
	        	
	        	//In case of being selected the verification mode, the username field is filled along with the 
	        	//fields passed through the intent information. The username is not modifiable in this case.
	        	String signInMode = getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE");
	        	// In verification mode the username is prefilled from the intent and locked
	        	// against editing and focus, so only the password can be typed. In any other mode
	        	// the user types the name.
	        	if("com.renrolia.values.MODE_VERIFICATION".equals(signInMode) ){
	        		usernameField.setText(getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
		            usernameField.setEnabled(false);
		            usernameField.setFocusable(false);
		            usernameField.setFocusableInTouchMode(false);
	        	}
	        	
	        }
	        
	        //Register the text watchers and click listeners
	        registerFieldListeners();
	        
        } else {
        	//finish activity if the action is null
        	finish();
        }
        
    }

	/**
	 * Gets the Biometric user id associated to the login user.
	 * @return User identifier.
	 * 
	 */
	private Long findUserId(String userName) {
		UsersDAO usersDAO = DaoFactory.createImplementation(UsersDAO.class);
		// The user is looked up by name through findIdByUserHash.
		Long userId = usersDAO.findIdByUserHash(userName);
		
		//Falls back to the only registered user when no match is found.
		if (userId == null && usersDAO.count() == 1 && usersDAO.hasUsers()) {
			// When there is no match and exactly one user is stored, that user's id (the last
			// inserted id) is used, so any typed name resolves to the sole account. With zero
			// users, or with two or more, the result stays null.
			userId = usersDAO.getLastInsertId();
		}
		return userId;
	}

	/** {@inheritDoc} */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.nextButton != null) {
			// Saving the enabled state of Next keeps it across a recreation such as a rotation.
			// nextButton is null when onCreate finished early for a missing action, hence the
			// check.
			outState.putBoolean("PasswordActivity.buttonOk", this.nextButton.isEnabled());
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		if (this.nextButton != null) {
			// The saved state is restored, and Next defaults to disabled when the key is absent.
			this.nextButton.setEnabled(outState.getBoolean("PasswordActivity.buttonOk", false));
		}
	}

	/** Registers the text watchers of the fields and the listeners of the buttons.*/
	private void registerFieldListeners() {
		// Every field gets its own PasswordTextWatcher, including fields hidden in the current
		// mode.
		this.usernameField.addTextChangedListener(new PasswordTextWatcher(this));
		this.passField.addTextChangedListener(new PasswordTextWatcher(this));
		this.confirmPassField.addTextChangedListener(new PasswordTextWatcher(this));
		this.oldPassField.addTextChangedListener(new PasswordTextWatcher(this));
		
		
		//Initialize listeners for password view actions
		showHideToggle.setOnClickListener(new PasswordSubmitListener(this));
		backButton.setOnClickListener(new PasswordCancelListener(this));
		nextButton.setOnClickListener(new PasswordOkListener(this));
		
		
	}


	/** Validates that the username field is filled and returns the resulting message. */
	private String validateUsername() {
		FormValidator validator = new FormValidator();
		// The username field is looked up again by id rather than through usernameField. The
		// usernameHint string is passed to the validator, and the first message from the required
		// check is returned.
		validator.validateRequired((EditText) this.findViewById(R.id.username), this.getResources().getString(
				R.string.usernameHint), this);
		return validator.getFirstMessage();
	}


	/** Binds the username field to the username watcher.*/
	private void bindUsernameWatcher() {
		EditText user = (EditText) findViewById(R.id.username);
		// Each call adds another UsernameWatcher, so calling it twice makes the field notify two
		// watchers.
		user.addTextChangedListener(new UsernameWatcher(this));
		
	}
	
	
	/**
	 * Creates the templates using the given password.
	 * 
	 * @param pass Password provided.
	 * @return Password template.
	 */
	private BiometricTemplate[] createTemplates(EditText pass) {
		String password = pass.getText().toString();
		// buildPasswordTemplates first stores the BIOMETRIC_KEY extra under a name made from the
		// encoded digest of the USER_NAME extra, then reads it back. It encrypts the key with a
		// cipher built from the password and returns one template whose pseudoBt is that
		// ciphertext, encoded, and whose keyHash is the encoded digest of the key. The key
		// therefore comes from the intent, not from the field, and both extras must be present.
		return buildPasswordTemplates(password);
	}


	/** Builds the password template from the password provided. */
	public BiometricTemplate[] buildPasswordTemplates(String password) {
		//Cipher built from the password and the encryption algorithm of the application.
		CipherHelper cipher = new CipherHelper(password.toCharArray(), BCApp.getEncryptionAlgorithm());
		//Store the biometric key of the user
		BioUtils.storeEncryptedKey(this, this.getIntent().getExtras().getByteArray("com.renrolia.extra.BIOMETRIC_KEY"), 
				CipherHelper.encode(CipherHelper.digest(getIntent().getStringExtra("com.renrolia.extra.USER_NAME"))));
		
		//Load the key stored for the user
		byte[] secretKeyBytes = BioUtils.loadEncryptedKey(this, CipherHelper.encode(
				CipherHelper.digest(getIntent().getStringExtra("com.renrolia.extra.USER_NAME"))));
		//Encrypt the key with the password and encode it.
	    String templateEncrypted = CipherHelper.encode(cipher.encrypt(secretKeyBytes));
	    
	    //Encode the digest of the key.
 		String textToStore = CipherHelper.encode(CipherHelper.digest(secretKeyBytes));
 		
 		//Fill the fields of a new template of the password method (4), version 1.
 		BiometricTemplate biometricTemplate = new BiometricTemplate();
	    // Method id 4 matches the id that onCreate and verifyPassword pass to
	    // findAverageByUserAndMethod.
	    biometricTemplate.setBiometricMethodId(4);
	    biometricTemplate.setAverageTemplate(Integer.valueOf(1));
	    // The password itself is never stored. verifyPassword checks it by decrypting pseudoBt
	    // with the typed password and comparing the digest of the result with keyHash.
	    biometricTemplate.setPseudoBt(templateEncrypted);
	    biometricTemplate.setKeyHash(textToStore);
	    //Return the template
	    return new BiometricTemplate[] { biometricTemplate };
		
	}
	
	
		

	/**
	 * Verifies if the new or changed password matches its verification in the form.
	 * 
	 * @param passField1 First password field.
	 * @param passField2 Second password field.
	 * @return TRUE if passwords match, FALSE otherwise.
	 */
	private boolean passwordsMatch(EditText passField1, EditText passField2) {
		//Compares the information between the field. If it has information and if is the same information
		 // it returns true. False otherwise.
		boolean result = false;
		// The trimmed-length test rejects blank input: "  " against "  " is equal yet fails, while
		// "abc" against "abc" passes. Any failure, whether empty or mismatched, shows the
		// confirm_pass_invalid toast before returning false.
		if (TextUtils.getTrimmedLength(passField1.getText()) > 0 
				&& TextUtils.equals(passField1.getText(), passField2.getText())) {
			result = true;
		} else {
			Toast.makeText(this, this.getResources().getString(R.string.confirm_pass_invalid), Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Verifies if the password provided is the same as the one of the user.
	 * 
	 * @param passField Password field.
	 * @return TRUE if passwords match, FALSE otherwise.
	 */
	private boolean verifyPassword(String userName, EditText passField) {

		//Save the value of the passField in the password String
		String password = passField.getText().toString();

		//Retrieve the user's id of the user that is trying to sign in
		Long userId = findUserId(userName);

		//Get the user's template for the password method.
		BiometricTemplate biometricTemplate =
				DaoFactory.createImplementation(BiometricTemplateDAO.class).findAverageByUserAndMethod(
				userId, 4);
	
		boolean isValid = false;
		String templateValue = biometricTemplate.getPseudoBt();
		String keyValue = biometricTemplate.getKeyHash();
		
		
		// When either stored value is missing, the method returns false without trying the
		// password.
		if (templateValue != null && keyValue != null) {
			//Cipher built from the password provided
			CipherHelper cipher = new CipherHelper(password.toCharArray(), BCApp.getEncryptionAlgorithm());
			// Decrypting with a wrong password either yields bytes whose digest differs from
			// keyHash, or raises DecodeException, which is logged at debug level. Both cases leave
			// isValid false; only the right password reproduces the stored digest.
			try {
				//Decrypt the stored template and compare the digest of the result with the stored one
				isValid = (keyValue).equals(CipherHelper.encode(
						CipherHelper.digest(cipher.decrypt(CipherHelper.decode(templateValue)))));
			} catch (DecodeException e) {
				LogManager.getLogger().debug("Examplesoft", "Password invalid: DecodeException in validation process");
			}
		}

		return isValid;
	}
	
	/**
	 * Functionality to allow or not the visibility of the password when view to the user.
	 * @param showHideToggle ToggleButton Indicates if the user has selected the visibility option.
	 * @param editTextPass EditText with the value of the password
	 */
	public void togglePasswordVisibility(ToggleButton showHideToggle, EditText editTextPass){
		if(showHideToggle.isChecked()) {
			
		    // show password
			showHideToggle.setText(R.string.hide);
		    // A null transformation method shows the text as typed, and the
		    // PasswordTransformationMethod in the other branch masks it again.
		    editTextPass.setTransformationMethod(null);
		} else {
			
		    // hide password
			showHideToggle.setText(R.string.show);
		    editTextPass.setTransformationMethod(new PasswordTransformationMethod());
		}
		
	}
	
	
	/**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result code 2 and finishes the activity. Other keys go to the superclass, and
        // false is returned in every case whatever the superclass answers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(2);
			finish();
		} else {
			super.onKeyDown(keyCode, event);
		}
        return false;
    }

}
