package com.renrolia.bc.signature.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renrolia.signature.R;

import unnamed.SignatureMatcher;
import unnamed.TitleStyle;
import unnamed.WelcomeCancelListener;
import unnamed.WelcomeNextListener;

/**
 * <p>
 * Android Activity that starts a signature enrollment. It launches the signature acquisition
 * for the training number of signatures and, when it succeeds, the enrollment step.
 * <p>
 * The case of a call in which no error occurs the return {@link Activity} resultCode is
 * {@link Activity#RESULT_OK}, together with the data returned by the enrollment step.
 * </p>
 */
public class WelcomeSignatureEnrollmentActivity extends SignatureBaseActivity {

    /**
     * Static entry point to the private startAcquisition for code outside this class.
     */
    public static void launchAcquisition(WelcomeSignatureEnrollmentActivity activity) {
        activity.startAcquisition();
    }

    /**
     * The {@link Activity#onCreate(Bundle)} implementation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_enrollment);

        ((TextView) (findViewById(R.id.stepTextView)))
                .setText(R.string.welcome_signature_enrollment_step);
        ((TextView) (findViewById(R.id.titleTextView)))
                .setText(R.string.welcome_signature_enrollment_title);
        ((TextView) (findViewById(R.id.desc1TextView)))
                .setText(R.string.welcome_signature_enrollment_desc1);
        ((TextView) (findViewById(R.id.desc2TextView)))
                .setText(R.string.welcome_signature_enrollment_desc2);

        Button back = ((Button) findViewById(R.id.backButton));
        back.setOnClickListener(new WelcomeCancelListener(this));
        Button next = ((Button) findViewById(R.id.nextButton));
        next.setOnClickListener(new WelcomeNextListener(this));
    }

    private void startAcquisition() {

        // The returned value picks the capture screen: 1 the HTC activity, 2 the Samsung activity,
        // anything else the generic one.
        int androidVersion = getPenType();

        Intent intent;
        if (androidVersion == 1) {
            intent = new Intent(this, SignatureHTCAcquisitionActivity.class);
        } else if (androidVersion == 2) {
            intent = new Intent(this, SignatureSamsungAcquisitionActivity.class);
        } else {
            intent = new Intent(this, SignatureAcquisitionActivity.class);
        }

        // Configure the intent.
        intent.putExtra("com.renrolia.extra.NUM_SIGNATURES",
                SignatureMatcher.noIndex);
        // NUM_SIGNATURES is set to SignatureMatcher.noIndex, which
        // SignatureSamsungAcquisitionActivity answers with the training title and a bottom bar.
        // With the progress bar on, back there removes the last stored signature before it
        // cancels.
        intent.putExtra(
                "com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR",
                true);
        // Passed on unchanged, and null if the caller gave none.
        intent.putExtra("com.renrolia.extra.USER_NAME",
                getIntent().getStringExtra(
                        "com.renrolia.extra.USER_NAME"));
        // Request code 0 routes the result to the acquisition branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    /**
     * The {@link Activity#onActivityResult(int, int, Intent)} implementation. This implementation
     * manages the request codes:
     * <ul>
     * <li>0: the signature acquisition. On {@link Activity#RESULT_OK} the enrollment step is launched.</li>
     * <li>1: the enrollment step. On {@link Activity#RESULT_OK} the result is returned to the caller;
     * on 100 the signature acquisition is started again.</li>
     * </ul>
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                // Any other result, such as 2 from a cancelled capture, leaves this screen open.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Continue with the enrollment step.
                        Intent intent = new Intent(this,
                                StartSignatureEnrollmentActivity.class);
                        // BIOMETRIC_KEY comes from the intent that started this screen, not from
                        // the acquisition result.
                        Bundle extra = getIntent().getExtras();
                        intent.putExtra("com.renrolia.extra.BIOMETRIC_KEY",
                                extra.getByteArray("com.renrolia.extra.BIOMETRIC_KEY"));
                        intent.putExtra("com.renrolia.extra.USER_NAME",
                                getIntent().getStringExtra(
                                        "com.renrolia.extra.USER_NAME"));

                        startActivityForResult(intent, 1);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Return my result
                        setResult(resultCode, data);
                        finish();
                        break;
                    case 100:
                        // 100 is forwarded by StartSignatureEnrollmentActivity. It starts a new
                        // capture with the same extras.
                        startAcquisition();
                        break;
                    default:
                        break;
                }
                break;
            default:
        }
    }
}
