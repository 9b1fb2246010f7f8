/*
 * After LaunchChecker passes, decrypts either a single string or a string array from the intent
 * with the keys stored for the named user and returns the plaintext under the same extra name. The
 * single string wins when both are present. Any DecodeException sets result 22 with no decrypted
 * data attached. When neither extra is present, finish runs with no result set here.
 */
package com.renrolia.bc.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.ui.BaseActivity;

import unnamed.DecodeException;
import unnamed.LaunchChecker;

public class DecryptActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LaunchChecker launchChecker = new LaunchChecker();
        int checkStatus = launchChecker.check(getIntent(), this, true);
        if (checkStatus == RESULT_OK) {
            decryptAndFinish();
        }
    }

    private void decryptAndFinish() {
        String encryptedMessage = getIntent().getStringExtra("com.renrolia.extra.DECRYPT_BODY");
        String[] encryptedMessageArray = getIntent().getStringArrayExtra("com.renrolia.extra.DECRYPT_BODY_ARRAY");
        Intent data = new Intent();
        if (encryptedMessage != null) {
            try {
                String decryptedMessage  = BCApp.getUserKeys(getIntent().getStringExtra("com.renrolia.extra.USER_NAME")).decrypt(encryptedMessage);
                data.putExtra("com.renrolia.extra.DECRYPT_BODY", decryptedMessage);
                setResult(RESULT_OK, data);
            } catch (DecodeException e) {
                setResult(22, data);
            }
        } else if (encryptedMessageArray != null && encryptedMessageArray.length > 0) {
            String[] decryptedMessageArray = new String[encryptedMessageArray.length];
            // All or nothing: one failing element discards the elements already decrypted.
            try {
                for (int i = 0; i < encryptedMessageArray.length; i++) {
                    // The keys are looked up again for each element, always under the same
                    // username.
                    decryptedMessageArray[i]  = BCApp.getUserKeys(getIntent().getStringExtra("com.renrolia.extra.USER_NAME")).decrypt(encryptedMessageArray[i]);
                }
                data.putExtra("com.renrolia.extra.DECRYPT_BODY_ARRAY", decryptedMessageArray);
                setResult(RESULT_OK, data);
            } catch (DecodeException e) {
                setResult(22, data);
            }
        }
        finish();
    }
}
