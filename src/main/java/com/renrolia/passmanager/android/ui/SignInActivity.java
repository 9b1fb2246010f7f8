/*
 * Runs sign-in on behalf of its caller. It forwards its own extras plus a maximum attempt count
 * from preferences to the sign-in action, refreshes the notification on success, and relays the
 * result.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.passmanager.android.PMApp;

import unnamed.DaoFactory;

public class SignInActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in starts only on first creation, so recreation does not launch it twice.
        if (savedInstanceState == null) {
            Intent signInIntent = new Intent("com.renrolia.action.SIGN_IN");
            signInIntent.putExtras(getIntent().getExtras());
            // The attempt limit is kept as a string preference with a default of 5; a stored value
            // that is not numeric makes parseInt throw.
            signInIntent.putExtra("com.renrolia.extra.MAX_ATTEMPTS",
                    Integer.parseInt(getPreferences().getString("attempts", "5")));
            startActivityForResult(signInIntent, 0);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-in sets the cached user name to the current user's.
        if (resultCode == Activity.RESULT_OK) {
            // The display name is found by passing PMApp.getUserName() to findByUserHash.
            PMApp.buildNotification(DaoFactory.createImplementation(UsersDAO.class)
                    .findByUserHash(PMApp.getUserName()).getUsername());
        }
        // Every result code and its data go back to the caller, and the activity always finishes.
        setResult(resultCode, data);
        finish();
    };
    
}
