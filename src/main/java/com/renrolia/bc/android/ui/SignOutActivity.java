/*
 * Removes the user named in the intent and finishes, returning -1 (RESULT_OK) on success and 23
 * when removal throws; if LaunchChecker returns anything but -1 the activity finishes at once with
 * no result set.
 */
package com.renrolia.bc.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.ui.BaseActivity;

import unnamed.LaunchChecker;

public class SignOutActivity extends BaseActivity
{
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (new LaunchChecker().check(this.getIntent(), this, true) != -1) {
            this.finish();
            return;
        }
        final Intent intent = new Intent();
        try {
            BCApp.removeUser(this.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"));
            this.setResult(-1, intent);
        }
        catch (Exception ex) {
            this.setResult(23, intent);
        }
        this.finish();
    }
}
