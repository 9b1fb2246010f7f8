/*
 * Removes the stored templates of one method for a user, but only after a status query confirms
 * the user has it. onCreate starts a CHECK_USER_STATUS request with code 2 once LaunchChecker
 * passes, and onActivityResult handles the reply. On success the method's templates are deleted,
 * the user is removed from BCApp and the result is OK; an unconfirmed method ends with reason 14,
 * and a failed status call forwards its own result code and data. Every reply to request 2
 * finishes the activity.
 */
package com.renrolia.bc.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.ui.BaseActivity;

import java.util.List;

import unnamed.BioUtils;
import unnamed.BiometricTemplate;
import unnamed.DaoFactory;
import unnamed.LaunchChecker;
import unnamed.TitleStyle;

public class DeleteUserEnrollmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(savedInstanceState);
        LaunchChecker launchChecker = new LaunchChecker();
        int checkStatus = launchChecker.check(getIntent(), this, true);
        if (checkStatus == RESULT_OK) {
            Intent startIntent = new Intent("com.renrolia.action.CHECK_USER_STATUS");
            startIntent.putExtra("com.renrolia.extra.USER_NAME", getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
            // Request code 2 is the only case onActivityResult handles.
            startActivityForResult(startIntent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // Raw substring test of the requested methods string within the returned
                    // comma-separated list, so the extra must match the list's text exactly to
                    // pass.
                    if (data.getStringExtra("com.renrolia.extra.CHECK_USER_STATUS_RESULT").contains(getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"))) {
                        BiometricTemplateDAO biometricTemplateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
                        UsersDAO usersDAO = DaoFactory.createImplementation(UsersDAO.class);
                        List<BiometricTemplate> biometricTemplatesList = biometricTemplateDAO.findByUserAndMethod(usersDAO.findIdByUserHash(getIntent().getStringExtra("com.renrolia.extra.USER_NAME")), 
                                BioUtils.parseMethodIds(getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"))[0], -1);
                        for (BiometricTemplate biometricTemplate : biometricTemplatesList) {
                            biometricTemplateDAO.deleteTemplate(biometricTemplate);
                        }
                        // After the templates are deleted, the user is removed from BCApp by name.
                        BCApp.removeUser(getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
                        setResult(RESULT_OK);
                    } else {
                        BioUtils.finishWithReason(this, 14, getIntent().getStringExtra("com.renrolia.extras.BIOMETRIC_METHODS"));
                    }
                } else {
                    // A failed status query is passed back unchanged, with its data and result
                    // code.
                    BioUtils.finishWithExtras(this, data, resultCode);
                }
                finish();
                break;
        }
    }
}
