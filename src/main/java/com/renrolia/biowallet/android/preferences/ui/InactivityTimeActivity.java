/*
 * Edits the signed-in user's inactivity time with a 24-hour TimePicker. The stored value is split
 * into hours and minutes for display. The picker, the user record and the DAO are then handed to
 * the save listener, which does the writing; cancel is left to its own listener.
 */
package com.renrolia.biowallet.android.preferences.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.signature.R;

import unnamed.DaoFactory;
import unnamed.InactivityCancelListener;
import unnamed.InactivityTimeSaveListener;
import unnamed.SecuritySettings;
import unnamed.TitleStyle;

public class InactivityTimeActivity extends PMBaseActivity {

	@Override
	protected void initContent(Bundle savedInstanceState) {
		setTitleMode(TitleStyle.ANDROID_TITLE);
		setContentView(R.layout.preference_inactivity_time);

		final TimePicker timePicker = (TimePicker)findViewById(R.id.timePicker);
		// The 24-hour view lets the hour field show 0 to 23 directly, with no AM/PM conversion.
		timePicker.setIs24HourView(true);
		
		//Sign in information
		UsersDAO usersDao = DaoFactory.createImplementation(UsersDAO.class);
		// The record is looked up with the user name the app holds for the current session. No
		// null check follows, so the lines below assume a record exists.
		SecuritySettings user = usersDao.findByUserHash(BioWalletApp.getUserName());
		
		// The stored time is treated as total minutes; for example 90 gives hour 1 and minute 30.
		timePicker.setCurrentHour(user.getInactivityTime()/60);
		timePicker.setCurrentMinute(user.getInactivityTime()%60);
		
		Button btOk = (Button) findViewById(R.id.okButton);
		Button btCancel = (Button) findViewById(R.id.cancelButton);

		// The save listener receives the same record and DAO loaded here, so it updates this
		// object rather than a fresh lookup.
		btOk.setOnClickListener(new InactivityTimeSaveListener(this, timePicker, user, usersDao));
		btCancel.setOnClickListener(new InactivityCancelListener(this));
	}

}
