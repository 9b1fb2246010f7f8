package com.renrolia.bc.signature.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import unnamed.StartCancelListener;
import unnamed.StartEnrollListener;
import unnamed.TitleStyle;

/**
 * <p>
 * Android Activity that explains the enrollment process to the user.
 * </p>
 */
public class StartSignatureEnrollmentActivity extends BaseActivity {

    /**
     * The {@link Activity#onCreate(Bundle)} implementation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_enrollment);

        ((TextView) (findViewById(R.id.stepTextView)))
                .setText(R.string.start_signature_enrollment_step);
        ((TextView) (findViewById(R.id.titleTextView)))
                .setText(R.string.start_signature_enrollment_title);
        ((TextView) (findViewById(R.id.desc1TextView)))
                .setText(R.string.start_signature_enrollment_desc1);
        ((TextView) (findViewById(R.id.desc2TextView)))
                .setText(R.string.start_signature_enrollment_desc2);

        Button back = ((Button) findViewById(R.id.backButton));
        back.setOnClickListener(new StartCancelListener(this));
        Button next = ((Button) findViewById(R.id.nextButton));
        next.setOnClickListener(new StartEnrollListener(this));
    }

    /**
     * The {@link Activity#onActivityResult(int, int, Intent)} implementation. This implementation
     * manages the request code 0.
     * <p>
     * If resultCode is {@link Activity#RESULT_OK} or 100 the result is returned to the caller
     * and this activity finishes.
     * </p>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled; results for other codes are ignored.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    // RESULT_OK and 100 are both passed up with their data, and any other result
                    // keeps this screen open. WelcomeSignatureEnrollmentActivity treats 100 from
                    // this screen as a request to capture the signatures again.
                    case Activity.RESULT_OK:
                        // Fall-through
                    case 100:
                        // Return my result
                        setResult(resultCode, data);
                        finish();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }
}
