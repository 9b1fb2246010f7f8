/*
 * After binding the service and passing LaunchChecker, returns in the result extra a
 * comma-separated list of the value strings for the method ids stored in the named user's
 * credentials; a failed check finishes without setting a result here.
 */
package com.renrolia.bc.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolia.bc.android.BCApp;

import unnamed.LaunchChecker;

public class CheckUserStatusActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BCApp.bindBioWalletService();
        LaunchChecker launchChecker = new LaunchChecker();
        int checkStatus = launchChecker.check(getIntent(), this, true);
        if (checkStatus == RESULT_OK) {
            Intent data = new Intent();
            data.putExtra("com.renrolia.extra.CHECK_USER_STATUS_RESULT", 
                    getMethodsList(getIntent().getStringExtra("com.renrolia.extra.USER_NAME")));
            setResult(RESULT_OK, data);
        }
        finish();
    }
    /**
     * Appends each value plus a comma and drops the last comma; ids [1, 4] give the iris and
     * password values joined by one comma. Credentials must exist for the name, and with no method
     * ids substring(0, -1) throws.
     */
    private String getMethodsList(String userHash) {
        String methodsList = "";
        for (int i = 0; i < BCApp.getUserCredentials(userHash).getMethodIds().length; i++) {
            methodsList += getMethodValue(BCApp.getUserCredentials(userHash).getMethodIds()[i]) + ",";
        }
        return methodsList.substring(0, methodsList.length() - 1);
    }
    
    private String getMethodValue(int method) {
        String methodValue = "";
        // An id outside 1 to 4 maps to an empty string, which still adds a comma-separated entry.
        switch (method) {
            case 1:
                methodValue = "com.renrolia.values.METHOD_IRIS";
                break;
            case 3:
                methodValue = "com.renrolia.values.METHOD_VOICE";
                break;
            case 4:
                methodValue = "com.renrolia.values.METHOD_PASSWORD";
                break;
            case 2:
                methodValue = "com.renrolia.values.METHOD_SIGNATURE";
                break;
        }
        return methodValue;
    }
}
