package com.renrolia.passmanager.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.dao.RecordPhoneBookDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallLogCleanupTask;
import unnamed.LogManager;
import unnamed.PhoneBookRecord;
import unnamed.DaoFactory;

/**
 * BroadcastReceiver implementation. It receives a notification when the phone
 * state changes. When the phone becomes idle it clears all private numbers from log.
 * 
 */
public class CallReceiver extends BroadcastReceiver {

	/**
	 * Acts only on the PHONE_STATE broadcast, only when the state is idle, and only when the
	 * current user has stored credentials.
	 */
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals("android.intent.action.PHONE_STATE")) {
			String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// getUserName returns an empty string rather than null when no name is stored. In that
			// case the credentials lookup decides.
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState) && PMApp.getUserName()!=null) {
				// Only when credentials exist
				if(BCApp.getUserCredentials(PMApp.getUserName())!=null){
					LogManager.getLogger().info("Renrolia", "Clear private numbers from log");
					RecordPhoneBookDAO recordDAO = DaoFactory.createImplementation(RecordPhoneBookDAO.class);

					// Get the private numbers
					List<PhoneBookRecord> list = recordDAO.getPhoneBookEntries();
					List<String> numbersList = new ArrayList<String>();
					for (PhoneBookRecord record : list) {
						numbersList.add(record.getPhone());
					}
					
					// Clear Android Call Log
					new Handler().postDelayed(new CallLogCleanupTask(this, numbersList, context), 1000);

					// Clear again after a longer delay
					new Handler().postDelayed(new CallLogCleanupTask(this, numbersList, context), 2000);
				}
			}
		}
	}
}
