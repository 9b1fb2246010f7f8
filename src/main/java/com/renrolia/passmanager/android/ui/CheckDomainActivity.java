/*
 * Checks, as an activity that returns a result, whether a domain is already stored. It takes the
 * DOMAIN_INFO and USER_NAME extras, looks in internet records and then bank-access records, and
 * finishes at once with a boolean CHECK_DOMAIN_RESULT extra. If either extra is missing, it
 * finishes with RESULT_CANCELED and a required-parameter value under GET_INFO_BY_DOMAIN_RESULT.
 */
package com.renrolia.passmanager.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolia.passmanager.dao.RecordBankAccessDAO;
import com.renrolia.passmanager.dao.RecordInternetDAO;

import unnamed.DaoFactory;

public class CheckDomainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String domainInfo = getIntent().getStringExtra("com.renrolia.extra.DOMAIN_INFO");
        String userName = getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
        // Both extras must be present, but the user name is only checked for presence and not used
        // in the lookup.
        if (userName != null && domainInfo != null) {
            RecordInternetDAO recordInternetDAO = DaoFactory.createImplementation(RecordInternetDAO.class);
            RecordBankAccessDAO recordBankAccessDAO = DaoFactory.createImplementation(RecordBankAccessDAO.class);
            // The || short-circuits, so bank-access records are queried only when no internet
            // record matches.
            boolean returned = recordInternetDAO.internetRecordExists(getIntent().getStringExtra("com.renrolia.extra.DOMAIN_INFO")) ||
                    recordBankAccessDAO.bankAccessExists(getIntent().getStringExtra("com.renrolia.extra.DOMAIN_INFO"));

            Intent result = new Intent();
            result.putExtra("com.renrolia.extra.CHECK_DOMAIN_RESULT", returned);
            setResult(RESULT_OK, result);
            finish();
        } else {
            Intent result = new Intent();
            result.putExtra("com.renrolia.extra.GET_INFO_BY_DOMAIN_RESULT", "com.renrolia.values.REQUIRED_PARAMETER_NOT_FOUND");
            setResult(RESULT_CANCELED, result);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0, success rechecks only internet records. Any other result code passes
        // the returned data through unchanged.
        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK) {
                    RecordInternetDAO recordInternetDAO = DaoFactory.createImplementation(RecordInternetDAO.class);
                    boolean returned = recordInternetDAO.internetRecordExists(getIntent().getStringExtra("com.renrolia.extra.DOMAIN_INFO"));
                    Intent result = new Intent();
                    result.putExtra("com.renrolia.extra.CHECK_DOMAIN_RESULT", returned);
                    setResult(resultCode, result);
                } else {
                    setResult(resultCode, data);
                }
                finish();
                break;
            }
        }
    }
}
