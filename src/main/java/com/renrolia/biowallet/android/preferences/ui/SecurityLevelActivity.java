/*
 * Lets the signed-in user change the signature security level with a seek bar. The confirm button
 * stays disabled until a sign-in test, started from the test button, returns RESULT_OK to
 * onActivityResult. The seek, test, save and cancel listeners share the user record, the seek bar
 * and the DAO created here.
 */
package com.renrolia.biowallet.android.preferences.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.signature.R;

import unnamed.DaoFactory;
import unnamed.SecurityLevelCancelListener;
import unnamed.SecurityLevelSaveListener;
import unnamed.SecurityLevelSeekListener;
import unnamed.SecurityLevelSignInListener;
import unnamed.SecuritySettings;
import unnamed.TitleStyle;

public class SecurityLevelActivity extends PMBaseActivity {

	/**
	 * Kept as a field so onActivityResult, and listeners through the static getter, can switch it
	 * on or off.
	 */
	private Button confirmButton;

	public static Button getConfirmButton(SecurityLevelActivity activity) {
		return activity.confirmButton;
	}
	
	@Override
	protected void initContent(Bundle savedInstanceState) {
		setTitleMode(TitleStyle.ANDROID_TITLE);
		setContentView(R.layout.preference_security_level);

		UsersDAO usersDao = DaoFactory.createImplementation(UsersDAO.class);
		SecuritySettings user = usersDao.findByUserHash(BioWalletApp.getUserName());

		TextView seekThresholdText = (TextView)findViewById(R.id.seekText);
		SeekBar seekThreshold = (SeekBar)findViewById(R.id.seekThreshold);

		// The bar position is the level plus 20, so a level of 50 puts it at 70; the label shows
		// the raw level as "( 50 %)".
		seekThreshold.setProgress(user.getSignSecurityLevel() + 20);
		seekThreshold.setSecondaryProgress(user.getSignSecurityLevel() + 20);
		seekThresholdText.setText(new StringBuffer("( ").append(String.valueOf(user.getSignSecurityLevel())).append(" %)").toString());
		Button testBt = (Button)findViewById(R.id.btTest);

		seekThreshold.setOnSeekBarChangeListener(new SecurityLevelSeekListener(this, user, seekThresholdText));
		testBt.setOnClickListener(new SecurityLevelSignInListener(this, seekThreshold));

		confirmButton = (Button)findViewById(R.id.okButton);
		// Starts disabled, so no new level can be saved before a passing test.
		confirmButton.setEnabled(false);
		final Button cancelButton = (Button)findViewById(R.id.cancelButton);

		confirmButton.setOnClickListener(new SecurityLevelSaveListener(this, user, seekThreshold, usersDao));
		cancelButton.setOnClickListener(new SecurityLevelCancelListener(this));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Request code 0 is the sign-in test. A pass enables saving, and any other result, a
		// cancel included, disables it again with a rejection toast.
		case 0:
			if(resultCode == RESULT_OK){
				confirmButton.setEnabled(true);
				Toast.makeText(this, getResources().getString(R.string.testAccepted), Toast.LENGTH_SHORT).show();
			} else{
				confirmButton.setEnabled(false);
				Toast.makeText(this, getResources().getString(R.string.testRejected), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
		}		
	}	
	
}
