/*
 * Reports the user name saved in the app's private preferences and then finishes at once. If a
 * name is saved, it returns result -1 (the value of Activity.RESULT_OK) with the name in the
 * USER_NAME extra. If none is saved, it returns result 13 with an empty intent.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renrolia.core.android.BaseApp;

public class GetEnrolledUserActivity extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so a recreated instance sets no result.
        if(savedInstanceState == null) {
        	SharedPreferences sharedPreferences = this.getSharedPreferences(((BaseApp)this.getApplicationContext()).getPreferencesName(), Context.MODE_PRIVATE);
        	String userName = sharedPreferences.getString("com.renrolia.extra.USER_NAME", null);
        	int resultCode = -1;
        	Intent returnIntent = new Intent();
        	if(userName == null) {
        		resultCode = 13;
        	}else{
        		returnIntent.putExtra("com.renrolia.extra.USER_NAME", userName);
        	}
    		this.setResult(resultCode, returnIntent);
    		this.finish();
        }
    }
}
