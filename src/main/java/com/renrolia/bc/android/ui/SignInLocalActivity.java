/*
 * Runs a local sign-in screen where the user proves identity with one or more methods (the result
 * handler labels them iris, signature, voice and password), each with a limited number of
 * attempts. onCreate reads the launch intent and fills the pending set, the attempts map and the
 * per-method user ids; addMethodButtons draws one row per method, and a click or the single-method
 * auto-start calls startMethod to launch a sub-activity. onActivityResult maps the request code
 * back to a method id, and handleActivityResult sends it to handleSuccess or onMethodFailed. In OR
 * mode one success is enough; otherwise every pending method must succeed for the same user. If
 * the wallet service is not yet bound, the activity registers as ServiceCallback and
 * onServiceResult finishes using the saved current* fields.
 */
package com.renrolia.bc.android.ui;

import android.app.Activity;
import android.content.Intent;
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

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.common.UserCredentials;
import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.signature.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import unnamed.BioUtils;
import unnamed.ServiceCallback;
import unnamed.SignInLocalCancelListener;
import unnamed.SignInLocalOption2Listener;
import unnamed.SignInLocalOption1Listener;
import unnamed.SignInLocalOption3Listener;
import unnamed.SignInLocalOption4Listener;
import unnamed.LaunchChecker;
import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.LogManager;
import unnamed.TitleStyle;

public class SignInLocalActivity extends SignInBaseActivity implements ServiceCallback {
	
	/**
	 * Method, key and user id from the latest successful result, kept so onServiceResult can
	 * finish sign-in after the service binds; they are also saved and restored with the instance
	 * state.
	 */
	private int currentMethod;
	private long currentUserId;
	private String currentKey;
	/**
	 * Guards the single-method auto-start in onResume so it fires once, and is saved so a
	 * recreated activity does not launch the method again.
	 */
	private boolean autoStarted = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTitleMode(TitleStyle.NO_TITLE);
		super.onCreate(savedInstanceState);
		
		BCApp.bindBioWalletService();
		
		// methodIds is read right below, so it must already be filled by this call.
		loadSignInMethods();
		
		// If the launch check does not return RESULT_OK, no state maps are created and no layout
		// is built.
		if(new LaunchChecker().check(getIntent(), this, true) == Activity.RESULT_OK) {
			orAuthentication = BioUtils.isOrSeparated(getIntent().getExtras().getString("com.renrolia.extras.BIOMETRIC_METHODS"));
			maxAttempts = getIntent().getIntExtra("com.renrolia.extra.MAX_ATTEMPTS", 3);
			
			String mode = getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
			pendingMethods = new HashSet<Integer>();
			attemptsLeft = new HashMap<Integer,Integer>();
			authenticatedUserIds = new HashMap<Integer,Long>();
			
			BiometricTemplateDAO templateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);

			for(int i=0;i<methodIds.length;i++) {
				// In identification mode every method is pending; otherwise only methods with at
				// least one stored template. Each pending method starts with maxAttempts (3 when
				// the extra is absent) and a -1 user id placeholder. Methods left out get no
				// attemptsLeft entry, which refreshButtons reads as not enrolled.
				if("com.renrolia.values.MODE_IDENTIFICATION".equals(mode) || templateDAO.countByMethod(methodIds[i]) > 0L) {
					pendingMethods.add(methodIds[i]);
					attemptsLeft.put(methodIds[i], maxAttempts);
					authenticatedUserIds.put(methodIds[i], new Long(-1L));
				}
			}
			
			buildSignInLayout();
		}
	}
	
	@Override
   protected void onResume() {
   	super.onResume();
		
	   // Auto-starts only when there is exactly one method and no attempt has been spent yet. The
	   // Integer from the map is unboxed for the comparison.
	   if(methodIds.length == 1 && attemptsLeft.get(methodIds[0]) == maxAttempts && !autoStarted) {
	   	autoStarted = true;
	   	startMethod(methodIds[0]);
		}
   }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	  // Save state
		outState.putIntArray("authenticationactivity.biometricMethods", methodIds);
		outState.putBoolean("authenticationactivity.orAuthentication", orAuthentication);
		outState.putSerializable("authenticationactivity.pendingMethods", pendingMethods);
		outState.putSerializable("authenticationactivity.attemptsLeft", attemptsLeft);
		outState.putSerializable("authenticationactivity.authenticatedUserIds", authenticatedUserIds);
		outState.putString("authenticationactivity.user", userName);
		outState.putInt("authenticationactivity.numAttempts", maxAttempts);
		outState.putBoolean("authenticationactivity.autoStarted", autoStarted);
		
		outState.putInt("authenticationactivity.currentMethod", currentMethod);
		outState.putLong("authenticationactivity.currentUserId", currentUserId);
		outState.putString("authenticationactivity.currentKey", currentKey);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restore state
		methodIds = savedInstanceState.getIntArray("authenticationactivity.biometricMethods");
		orAuthentication = savedInstanceState.getBoolean("authenticationactivity.orAuthentication");
		pendingMethods = (HashSet<Integer>) savedInstanceState.getSerializable("authenticationactivity.pendingMethods");
		attemptsLeft = (HashMap<Integer, Integer>) savedInstanceState.getSerializable("authenticationactivity.attemptsLeft");
		authenticatedUserIds = (HashMap<Integer, Long>) savedInstanceState.getSerializable("authenticationactivity.authenticatedUserIds");
		userName = savedInstanceState.getString("authenticationactivity.user");
		maxAttempts = savedInstanceState.getInt("authenticationactivity.numAttempts");
		autoStarted = savedInstanceState.getBoolean("authenticationactivity.autoStarted");
		
		currentMethod = savedInstanceState.getInt("authenticationactivity.currentMethod");
		currentUserId = savedInstanceState.getLong("authenticationactivity.currentUserId");
		currentKey = savedInstanceState.getString("authenticationactivity.currentKey");
 	
		// Views are rebuilt with their initial look, so the button states and attempt icons are
		// redrawn from the restored maps.
		refreshButtons();
	}
	
	/**
	 * Finds each button by its method id, the id given to it in addMethodButtons. A method that is
	 * no longer pending is shown as not enrolled when it has no attempts entry, rejected when its
	 * attempts reached 0, and completed otherwise. Pending methods get their attempt row redrawn.
	 */
	private void refreshButtons() {
		for(int i=0;i<methodIds.length;i++) {
			Button button = (Button) findViewById(methodIds[i]);
			if(!pendingMethods.contains(methodIds[i])) {
				button.setEnabled(false);
				if(attemptsLeft.get(methodIds[i]) == null) {
					button.setText(R.string.not_enrolled);
					button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.presence_offline), null);
				}
				else if(attemptsLeft.get(methodIds[i]) == 0) {
					button.setText(R.string.rejected);
					button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.presence_offline), null);
				} else {
					button.setText(R.string.completed);
					button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.presence_online), null);
				}
			} else {
				showAttempts(methodIds[i], attemptsLeft.get(methodIds[i]));
			}
		}
	}
	
	/**
	 * Builds the sign in layout and its biometric method buttons.
	 */
	protected void buildSignInLayout() {
		setContentView(R.layout.biometric_method_enrollment);
		
		// Hide notes
		TextView notes = (TextView) findViewById(R.id.biometricMethodNotes);
		notes.setVisibility(View.GONE);
		
		Button btnBack = (Button) findViewById(R.id.backButton);
		// The finish button starts disabled; nothing in this class enables it.
		actionButton = (Button) findViewById(R.id.nextButton);
		actionButton.setEnabled(false);
		actionButton.setText(R.string.finish);
		
		// Set listeners
		btnBack.setOnClickListener(new SignInLocalCancelListener(this));
		
		// Add texts
		TextView step = (TextView) findViewById(R.id.stepTextView);
		step.setText(R.string.biometric_method_enrollment_step);
		
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText(R.string.biometric_method_authenticate_title);
		
		// Adds the buttons
		addMethodButtons();
	}
	
	/**
	 * Maps a method id to an action and a request code: 1 iris gives 0, 2 signature gives 1, 3
	 * voice gives 2, 4 password gives 3. onActivityResult reverses this mapping. Any other id
	 * launches nothing.
	 */
	public void startMethod(int methodId) {
		Intent intent = null;
		switch (methodId) {
			case 2:
				intent = new Intent("com.renrolia.action.SIGN_IN_SIGNATURE");
				intent.putExtra("com.renrolia.extra.USER_NAME", userName);
				// The signature precision is passed through from the launching intent and defaults
				// to 0.
				intent.putExtra("com.renrolia.extra.SIGNATURE_PRECISSION", getIntent().getIntExtra("com.renrolia.extra.SIGNATURE_PRECISSION", 0));
				
				startActivityForResult(intent, 1);
			break;
			case 1:
				intent = new Intent("com.renrolia.action.SIGN_IN_IRIS");
				intent.putExtra("com.renrolia.extra.USER_NAME", userName);
				
				startActivityForResult(intent, 0);
			break;
			case 3:
				intent = new Intent("com.renrolia.action.SIGN_IN_VOICE");
				intent.putExtra("com.renrolia.extra.USER_NAME", userName);
				
				startActivityForResult(intent, 2);
			break;
			case 4:
				intent = new Intent("com.renrolia.action.SIGN_IN_PASSWORD");
				intent.putExtra("com.renrolia.extra.USER_NAME", userName);
				// The password screen also receives the sign-in mode, so it can act differently in
				// identification mode.
				intent.putExtra("com.renrolia.extra.SIGN_IN_MODE", getIntent().getStringExtra("com.renrolia.extra.SIGN_IN_MODE"));
	
				startActivityForResult(intent, 3);
			break;
		}
	}
	
	/**
	 * Processes the result of a biometric sign in activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);

		 switch (requestCode) {
		 case 0: 	//Iris
			 // Only RESULT_OK and result 14 are processed; any other code, such as a cancel,
			 // leaves attempts and pending methods unchanged. When fallbackAllowed is set, the
			 // iris result goes to ignoreResult and neither uses an attempt nor completes the
			 // method.
			 if(resultCode == Activity.RESULT_OK || resultCode == 14) {
					if (fallbackAllowed) {
						ignoreResult(data, 1);
					} else {
						handleActivityResult(resultCode, data, 1);
					}
			 }
			 break;
		 case 1:   //SIGNATURE
			 if(resultCode == Activity.RESULT_OK || resultCode == 14) {
					// When forceSignIn is set, the signature result is discarded in the same way.
					if (forceSignIn) {
						ignoreResult(data, 2);
					} else {
						handleActivityResult(resultCode, data, 2);
					}
			 }
			 break;
		 case 2:   //VOICE
			 if(resultCode == Activity.RESULT_OK || resultCode == 14) {
			 	handleActivityResult(resultCode, data, 3);
			 }
			 break;
		 case 3:   //PASSWORD
			 if(resultCode == Activity.RESULT_OK || resultCode == 14) {
			 	handleActivityResult(resultCode, data, 4);
			 } 
			 break;
		 }
	}
	
	private void ignoreResult(Intent data, int methodId) {
		// The result is discarded
	}

	/**
	 * Spends one attempt. For example, with 3 attempts a failure leaves 2 and redraws the attempt
	 * row. At 0 the method leaves the pending set. The activity finishes with result 16 if nothing
	 * is left to try or if every method is required. In OR mode the button is marked rejected
	 * instead, and its attempt row is cleared.
	 */
	private void onMethodFailed(int methodId) {
		int currentAttempts = attemptsLeft.get(methodId);
		currentAttempts--;
		attemptsLeft.put(methodId, currentAttempts);
		
		if(currentAttempts == 0) {
			pendingMethods.remove(methodId);
			
			if(pendingMethods.isEmpty() || !orAuthentication) {
				BioUtils.finishWithResult(this, 16);
			} else {
				Button button = (Button) findViewById(methodId);
				button.setEnabled(false);
				button.setText(R.string.rejected);
				button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.presence_offline), null);
				
				// Attempt rows use the method id plus 100 as their view id, as set in
				// addMethodButtons.
				LinearLayout layout = (LinearLayout) findViewById(methodId+100);
				layout.removeAllViews();
			}
		} else {
			showAttempts(methodId, currentAttempts);
		}
	}
	
	/**
	 * Draws nothing while no attempt has been spent. Otherwise it rebuilds the row as a label plus
	 * one icon per attempt, where index at or above currentAttempts gets the busy icon. With
	 * maxAttempts 3 and currentAttempts 1, index 0 shows the offline icon and indexes 1 and 2 show
	 * the busy icon.
	 */
	private void showAttempts( int methodId, int currentAttempts) {
		if(currentAttempts != maxAttempts) {
			LinearLayout layout = (LinearLayout) findViewById(methodId+100);
			layout.removeAllViews();
			
			TextView text = new TextView(this);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			text.setTextColor(Color.DKGRAY);
			text.setText(R.string.attempts);
			text.setPadding(0, 0, 10, 0);
			
			layout.addView(text);
			
			for(int j=0;j<maxAttempts;j++) {
				ImageView img = new ImageView(this);
				
				if(j >= currentAttempts) {
					img.setImageResource(android.R.drawable.presence_busy);
				} else {
					img.setImageResource(android.R.drawable.presence_offline);
				}
				layout.addView(img);
			}
		}
	}
	
	/**
	 * Records which user the method matched and marks the method done. Sign-in finishes once all
	 * required methods are done, or at once in OR mode. In AND mode with methods still pending,
	 * only the button is updated.
	 */
	private void handleSuccess( Intent data, int methodId ) {
		String key = data.getExtras().getString("com.renrolia.extra.BIOMETRIC_KEY");
		Long userId = data.getExtras().getLong("com.renrolia.extra.USER_ID");
		
		authenticatedUserIds.put(methodId, userId);
		pendingMethods.remove(methodId);
		
		if (pendingMethods.isEmpty() || orAuthentication) {
			// In AND mode every method must have matched the same user; otherwise the activity
			// finishes with result 19.
			if(!orAuthentication && hasMultipleUsers()) {
				BioUtils.finishWithResult(this, 19);
			} else if (key != null){
				// The key returned by the sub-activity is used to decrypt the user record, and the
				// user name is read from it.
				CipherHelper cipher = new CipherHelper(key.toCharArray(), BCApp.getEncryptionAlgorithm());
				UsersDAO usersDAO = DaoFactory.createImplementation(UsersDAO.class);
				userName = usersDAO.findByIdAndType(userId, cipher).getUsername();
				
				UserCredentials credentials = BCApp.getUserCredentials(userName);
				// With the service bound, credentials are created only if none exist for this user
				// name. When the service is not bound, completion waits for onServiceResult, which
				// reads the current* fields set in handleActivityResult.
				if(BCApp.isBound()) {
					if(credentials == null) {
						credentials = new UserCredentials();
						credentials.setUserId(userId);
						
						BCApp.addUser(credentials, userName);
					}
					
					completeSignIn(methodId, key, userId);
				} else {
					BCApp.setListener((ServiceCallback) this);
				}
			} else {
				LogManager.getLogger().info("Examplesoft", "Unkown error retriving key in the authentication process");
				// A success without a key ends the flow with result 14.
				BioUtils.finishWithResult(this, 14);	
			}
		} else {
			Button button = (Button) findViewById(methodId);
			button.setEnabled(false);
			button.setText(R.string.completed);
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.presence_online), null);
		}
	}
	
	@Override
	public void onServiceResult(boolean result) {
	 	// Called after the service connects. On success it registers new credentials, without
	 	// checking for existing ones, and completes with the saved method, key and user id. On
	 	// failure the whole process is killed.
	 	if(result) {
			Long userId = currentUserId;
			UserCredentials credentials = new UserCredentials();
			credentials.setUserId(userId);
			
			BCApp.addUser(credentials, userName);
			
			this.completeSignIn(currentMethod, currentKey, currentUserId);
		}else {
			LogManager.getLogger().error("Examplesoft", "Error conecting to biowallet service...");
			killProcess();
		}
    }
	
	private void killProcess() {
   	LogManager.getLogger().info("Examplesoft", "Unexpected error: kill BWSignature process while trying the authentication");
   	
   	android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Checks if the results from authetications correspond to differents users
	 * @return TRUE if there are multiple users
	 */
	private boolean hasMultipleUsers() {
		// Collects every recorded user id, including -1 placeholders, and returns true if any pair
		// differs. For example, {1: 7, 2: 7} gives false and {1: 7, 2: 9} gives true. The inner
		// loop starts at i, so each pair is compared once; the null branch only matters if the map
		// holds null values.
		boolean result = false;
		
		Iterator<Integer> it = authenticatedUserIds.keySet().iterator();
		Long[] users = new Long[authenticatedUserIds.size()];
		int i=0;
		while(it.hasNext()) {
			users[i++] = authenticatedUserIds.get(it.next());
		}
		
		for(i=0;i<users.length;i++) {
			for(int j=i;j<users.length;j++) {
				result |= (users[i] == null ? users[j] != null : !users[i].equals(users[j]));
			}
		}

		return result;
	}
	
	protected void addMethodButtons() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.content);
		if(methodIds.length == 1) {
			TextView notesTextView = (TextView) findViewById(R.id.biometricMethodNotes);
			notesTextView.setVisibility(View.GONE);
		}
		
		// Tracks ids that already have a row, so a repeated method id does not create a second row
		// with the same view ids.
		Set<Integer> methods = new HashSet<Integer>();
		
		for(int i=0; i<methodIds.length; i++) {
			if(!methods.contains(methodIds[i])) {
				LinearLayout row = new LinearLayout(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 10, 10);
				row.setLayoutParams(lp);
				
				TextView text = new TextView(this);
				// The label and the button each get weight 50, so they split the row width
				// equally.
				text.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50f));
				text.setText(BioUtils.getMethodLabel(this, methodIds[i]));
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setCompoundDrawablesWithIntrinsicBounds(getMethodIcon(methodIds[i]), null, null, null);
				
				Button button = new Button(this);
				button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 50f));
				// The button id equals the method id, and the attempt row below uses the method id
				// plus 100. refreshButtons, onMethodFailed and showAttempts find the views by
				// these ids.
				button.setId(methodIds[i]);
				styleMethodButton(button, methodIds[i]);
				
				row.addView(text);
				row.addView(button);
				layout.addView(row);
				
				LinearLayout attemptsLayout = new LinearLayout(this);
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.setMargins(0, 5, 20, 10);
				attemptsLayout.setLayoutParams(lp);
				attemptsLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				attemptsLayout.setId(methodIds[i]+100);
				
				layout.addView(attemptsLayout);
				
				methods.add(methodIds[i]);
			}
		}
		
		// An empty text line is added after all rows.
		TextView text = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(40, 10, 20, 40);
		text.setLayoutParams(lp);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		text.setText("");
		text.setTextColor(Color.DKGRAY);
		layout.addView(text);
	}
	
	/**
	 * Puts each button in one of three states. An unavailable method is disabled, although it
	 * still has its listener. A method with no stored templates is shown as not enrolled and
	 * disabled, except in identification mode. Any other method gets a start button. The template
	 * test matches the one in onCreate, so every enabled button belongs to a pending method.
	 */
	private void styleMethodButton(Button button, int methodId) {
		BiometricTemplateDAO templateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);

		String mode = getIntent().getExtras().getString("com.renrolia.extra.SIGN_IN_MODE");
		
		BiometricMethodDAO methodDAO = DaoFactory.createImplementation(BiometricMethodDAO.class);
		
		if(!methodDAO.findById(methodId).isAvailable()) {
			button.setText(R.string.unavailable);
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.presence_offline), null);
			button.setOnClickListener(getClickListener(methodId));
			button.setEnabled(false);
		} else if (!(templateDAO.countByMethod(methodId) > 0L) && !"com.renrolia.values.MODE_IDENTIFICATION".equals(mode)){
				button.setText(R.string.not_enrolled);
				button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.presence_offline), null);
				button.setOnClickListener(null);
				button.setEnabled(false);
		} else {
			button.setText(R.string.start);
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.ic_media_ff), null);
			button.setOnClickListener(getClickListener(methodId));
			button.setEnabled(true);
		}
	}
	
	/**
	 * Returns null for ids outside 1 to 4, which leaves the label without an icon.
	 */
	protected Drawable getMethodIcon(int methodId) {
		Drawable icon = null;
		
		switch (methodId) {
		case 1:
			icon = getResources().getDrawable(R.drawable.iris_48);
			break;
		case 2:
			icon = getResources().getDrawable(R.drawable.signature_48);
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
	
	/**
	 * Returns null for ids outside 1 to 4, so such a button does nothing when clicked.
	 */
	protected View.OnClickListener getClickListener(int methodId) {
		View.OnClickListener listener = null;

		switch (methodId) {
		case 4:
			listener = new SignInLocalOption4Listener(this);
			break;
		case 3:
			listener = new SignInLocalOption3Listener(this);
			break;
		case 2:
			listener = new SignInLocalOption2Listener(this);
			break;
		case 1:
			listener = new SignInLocalOption1Listener(this);
			break;
		}

		return listener;
	}
	
	/**
	 * Stores method, key and user id before calling handleSuccess, because handleSuccess may defer
	 * completion to onServiceResult, which reads these fields. Any code other than RESULT_OK,
	 * including 14, counts as a failed attempt.
	 */
	private void handleActivityResult(int resultCode, Intent data,
			int methodCode) {
		if (resultCode == Activity.RESULT_OK) {
			// Save results before launch onServiceResult
			currentMethod = methodCode;
			currentKey = data.getExtras().getString("com.renrolia.extra.BIOMETRIC_KEY");
			currentUserId = data.getExtras().getLong("com.renrolia.extra.USER_ID");

			handleSuccess(data, methodCode);
		} else {
			onMethodFailed(methodCode);
		}
	}
}
