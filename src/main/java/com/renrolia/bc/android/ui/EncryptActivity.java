/*
 * After LaunchChecker passes, encrypts either a single string or a string array from the intent
 * with the keys stored for the named user and returns the ciphertext under the same extra name.
 * The single string wins when both are present. Any EncryptException sets result 21 with no
 * encrypted data attached. When neither extra is present, finish runs with no result set here.
 */
package com.renrolia.bc.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.ui.BaseActivity;

import unnamed.EncryptException;
import unnamed.LaunchChecker;

public class EncryptActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LaunchChecker launchChecker = new LaunchChecker();
        int checkStatus = launchChecker.check(getIntent(), this, true);
        if (checkStatus == RESULT_OK) {
            encryptAndFinish();
        }
    }

    private void encryptAndFinish() {
        String message = getIntent().getStringExtra("com.renrolia.extra.ENCRYPT_BODY");
        String[] messageArray = getIntent().getStringArrayExtra("com.renrolia.extra.ENCRYPT_BODY_ARRAY");
        Intent data = new Intent();
        if (message != null) {
            try {
                String encryptedMessage  = BCApp.getUserKeys(getIntent().getStringExtra("com.renrolia.extra.USER_NAME")).encrypt(message);
                data.putExtra("com.renrolia.extra.ENCRYPT_BODY", encryptedMessage);
                setResult(RESULT_OK, data);
            } catch (EncryptException e) {
                setResult(21, data);
            }
        } else if (messageArray != null && messageArray.length > 0) {
            String[] encryptedMessageArray = new String[messageArray.length];
            // All or nothing: one failing element discards the elements already encrypted.
            try {
                for (int i = 0; i < messageArray.length; i++) {
                    // The keys are looked up again for each element, always under the same
                    // username.
                    encryptedMessageArray[i]  = BCApp.getUserKeys(getIntent().getStringExtra("com.renrolia.extra.USER_NAME")).encrypt(messageArray[i]);
                }
                data.putExtra("com.renrolia.extra.ENCRYPT_BODY_ARRAY", encryptedMessageArray);
                setResult(RESULT_OK, data);
            } catch (EncryptException e) {
                setResult(21, data);
            }
        }
        // Reached on every path after a passed check, whether or not a result was set.
        finish();
    }
}
