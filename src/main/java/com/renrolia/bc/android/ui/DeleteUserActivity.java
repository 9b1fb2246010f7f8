/*
 * After binding the service and passing LaunchChecker, deletes the user's database row, found by
 * its hash from the intent, removes the user from BCApp and returns OK; a failed check just
 * finishes.
 */
package com.renrolia.bc.android.ui;

import android.app.Activity;
import android.os.Bundle;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.UsersDAO;

import unnamed.DaoFactory;
import unnamed.LaunchChecker;

public class DeleteUserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BCApp.bindBioWalletService();
        LaunchChecker launchChecker = new LaunchChecker();
        int checkStatus = launchChecker.check(getIntent(), this, true);
        if (checkStatus == RESULT_OK) {
            UsersDAO usersDAO = DaoFactory.createImplementation(UsersDAO.class);
            // The database row is deleted before the in-memory user is removed.
            usersDAO.deleteById(usersDAO.findIdByUserHash(getIntent().getStringExtra("com.renrolia.extra.USER_NAME")));
            BCApp.removeUser(getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
            setResult(RESULT_OK);
        }
        finish();
    }
}
