/*
 * Runs signature enrollment as a retry loop. It launches a capture screen chosen by pen type for
 * sampleCount signatures and, on a full capture, drops the first one. SignatureMatcher then
 * reports which samples are consistent, and only the inconsistent slots are recaptured and
 * overwritten until none remain. The activity then returns one average template plus one template
 * per sample and stores the caller's key. Between captures a wizard screen offers to continue or
 * to restart, based on how many samples failed and how many attempts were made. All loop state
 * survives recreation through the saved-state bundle.
 */
package com.renrolia.bc.signature.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renrolia.signature.R;

import unnamed.BioUtils;
import unnamed.BiometricTemplate;
import unnamed.CipherHelper;
import unnamed.ClearSignatureListener;
import unnamed.EnrollmentResultListener;
import unnamed.FeatureSet;
import unnamed.IndexPartition;
import unnamed.SignatureMatcher;
import unnamed.TitleStyle;

public class SignatureEnrollmentActivity extends SignatureBaseActivity {

    /**
     * One slot per kept sample: a full capture returns sampleCount signatures, and dropping the
     * first leaves sampleCount - 1.
     */
    private FeatureSet[] featureVectors = new FeatureSet[SignatureMatcher.sampleCount - 1];
    private byte[] biometricKey;
    /**
     * Indices of the samples accepted in the last consistency check.
     */
    private int[] validSignatures = new int[0];
    /**
     * Indices of samples still to recapture. Its starting length of sampleCount, one more than the
     * slots, tells onActivityResult that no capture has been stored yet.
     */
    private int[] invalidSignatures = new int[SignatureMatcher.sampleCount];
    private int numAttempts = 0;
    /**
     * Set once a capture is launched and saved with the state, so a recreated activity rebuilds
     * the wizard step instead of capturing again.
     */
    private boolean acquiringSignature = false;
    /**
     * Last result code from the capture screen, kept so a rebuilt step can tell success from
     * cancellation.
     */
    private int resultCode = -1;

    // Returns the current number of attempts and increments it
    public static int incrementAttempts(SignatureEnrollmentActivity activity) {
        // Post-increment returns the count before the call, e.g. 0 on the first call while the
        // field becomes 1.
        return activity.numAttempts++;
    }

    /**
     * These static helpers let code outside the instance start a capture and read the pending
     * invalid indices.
     */
    public static void startAcquisition(SignatureEnrollmentActivity activity, int signaturesNum) {
        activity.start_acquisition(signaturesNum);
    }

    public static int[] getInvalidSignatures(SignatureEnrollmentActivity activity) {
        return activity.invalidSignatures;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleMode(TitleStyle.NO_TITLE);
        super.onCreate(savedInstanceState);
        this.restoreState(savedInstanceState);
        // With no extras, or with a capture already under way, the wizard step is rebuilt from the
        // restored state.
        if ((this.getIntent().getExtras() == null) || acquiringSignature) {
            this.handleAcquisitionResult(resultCode);
        }
        else {
            int numSignatures = this.getIntent().getExtras().getInt(
                    "com.renrolia.extra.NUM_SIGNATURES");
            // A capture starts only when the caller asks for exactly sampleCount signatures.
            if (numSignatures == SignatureMatcher.sampleCount) {
                start_acquisition(numSignatures);
            }
        }
        // Read on either branch; finishEnrollment stores and returns this key.
        this.biometricKey = this.getIntent().getExtras().getByteArray(
                "com.renrolia.extra.BIOMETRIC_KEY");
    }

    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The feature vectors are replaced only when present in the bundle; the other fields
            // always take the bundle's values.
            if (savedInstanceState.getSerializable("signatureenrollmentactivity.signatures") != null) {
                featureVectors = toFeatureVectors((Object[]) savedInstanceState
                        .getSerializable("signatureenrollmentactivity.signatures"));
            }
            this.numAttempts = savedInstanceState
                    .getInt("signatureenrollmentactivity.numAttemps");
            this.acquiringSignature = savedInstanceState
                    .getBoolean("signatureenrollmentactivity.acquiringSignature");
            this.validSignatures = savedInstanceState
                    .getIntArray("signatureenrollmentactivity.validSignatures");
            this.invalidSignatures = savedInstanceState
                    .getIntArray("signatureenrollmentactivity.invalidSignatures");
            this.resultCode = savedInstanceState
                    .getInt("signatureenrollmentactivity.resultCode");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The FeatureSet array is saved as Serializable; restoreState reads it back as Object[]
        // and toFeatureVectors casts each element.
        outState.putSerializable("signatureenrollmentactivity.signatures", featureVectors);
        outState.putInt("signatureenrollmentactivity.numAttemps", this.numAttempts);
        outState.putBoolean("signatureenrollmentactivity.acquiringSignature", acquiringSignature);
        outState.putIntArray("signatureenrollmentactivity.validSignatures", this.validSignatures);
        outState.putIntArray("signatureenrollmentactivity.invalidSignatures",
                this.invalidSignatures);
        outState.putInt("signatureenrollmentactivity.resultCode", this.resultCode);
    }

    private void start_acquisition(int signaturesNum) {
        Intent intent;
        // Pen type 1 selects the HTC capture screen, 2 the Samsung one, and any other value the
        // generic screen.
        int pen = getPenType();

        if (pen == 1)
            intent = new Intent(this, SignatureHTCAcquisitionActivity.class);
        else if (pen == 2)
            intent = new Intent(this, SignatureSamsungAcquisitionActivity.class);
        else
            intent = new Intent(this, SignatureAcquisitionActivity.class);

        intent.putExtra("com.renrolia.extra.NUM_SIGNATURES", signaturesNum);
        intent.putExtra("com.renrolia.extra.SHOW_SIGNATURE_PROGRESS_BAR", true);
        // Forwards the caller's USER_NAME to the capture screen.
        intent.putExtra("com.renrolia.extra.USER_NAME", this.getIntent().getStringExtra(
                "com.renrolia.extra.USER_NAME"));
        startActivityForResult(intent, 0);
        // Set after launch so the flag is saved if the activity is recreated while the capture
        // screen is showing.
        acquiringSignature = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stored before branching so it is saved and reused if the step is rebuilt.
        this.resultCode = resultCode;
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    FeatureSet[] templateVectors = toFeatureVectors((Object[]) data.getExtras()
                            .getSerializable("com.renrolia.extra.FEATURE_VECTOR_ARRAY"));

                    // A recapture returns one vector per pending invalid index, in order: with
                    // invalid indices {1, 3}, returned vectors 0 and 1 overwrite slots 1 and 3.
                    if (invalidSignatures.length != SignatureMatcher.sampleCount) {
                        for (int i = 0; i < invalidSignatures.length; i++) {
                            this.featureVectors[invalidSignatures[i]] = templateVectors[i];
                        }
                    }
                    else {
                        // Keep every captured signature except the first one
                        for (int i = 1; i < templateVectors.length; i++) {
                            // Returned vector i goes to slot i - 1, so vector 0 is dropped.
                            this.featureVectors[i - 1] = templateVectors[i];
                        }
                    }

                    // check the consistency of the current enrollment signatures
                    IndexPartition temp = SignatureMatcher.createTemplate(this.featureVectors);
                    // All slots are checked together, so a recapture can also change which earlier
                    // samples count as valid.
                    this.validSignatures = temp.getPresentIndices();
                    this.invalidSignatures = temp.getAbsentIndices();

                    // When no sample is inconsistent, the samples are averaged and enrollment
                    // completes.
                    if (invalidSignatures.length == 0) {
                        FeatureSet avgFeatures = new FeatureSet();
                        SignatureMatcher.fillAverageFeatures(avgFeatures, this.featureVectors);
                        finishEnrollment(avgFeatures);
                    } else {
                        handleAcquisitionResult(resultCode);
                    }
                } else {
                    handleAcquisitionResult(resultCode);
                }
                break;
        }
    }

    /**
     * The integer division means that with a sampleCount of 5, three or more invalid samples
     * trigger the restart or error branch. Reaching sampleCount - 1 attempts triggers it as well.
     */
    private void handleAcquisitionResult(int resultCode) {
        // If more than a half of the signatures are incorrect, or the maximum failed number of attemps have been reached,
        // restart the enrollment or finish with the error
        if (invalidSignatures.length > (SignatureMatcher.sampleCount / 2) || numAttempts >= SignatureMatcher.sampleCount - 1) {
            // A successful capture that still fails shows the restart step; a cancelled or failed
            // capture ends enrollment with its own code.
            if (resultCode == RESULT_OK) {
                showRestartStep();
            }
            else {
                this.setResult(resultCode);
                this.finish();
            }
        }
        else {
            // Otherwise the user is asked to recapture only the invalid samples.
            showContinueStep();
        }
    }

    private void showRestartStep() {
        this.setContentView(R.layout.wizard_enrollment);
        TextView stepTextView = (TextView)this.findViewById(R.id.stepTextView);
        stepTextView.setText(R.string.restart_signature_enrollment_step);
        TextView titleTextView = (TextView)this.findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.restart_signature_enrollment_title);
        TextView desc1TextView = (TextView)this.findViewById(R.id.desc1TextView);
        desc1TextView.setText(R.string.restart_signature_enrollment_desc1);
        TextView desc2TextView = (TextView)this.findViewById(R.id.desc2TextView);
        desc2TextView.setText(R.string.restart_signature_enrollment_desc2);

        Button backButton = (Button)this.findViewById(R.id.backButton);
        // Back is disabled on this step, and Next hands control to EnrollmentResultListener.
        backButton.setEnabled(false);
        Button nextButton = (Button)this.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new EnrollmentResultListener(this));
    }

    private void showContinueStep() {
        this.setContentView(R.layout.wizard_enrollment);
        TextView stepTextView = (TextView)this.findViewById(R.id.stepTextView);
        stepTextView.setText(R.string.continue_signature_enrollment_step);
        TextView titleTextView = (TextView)this.findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.continue_signature_enrollment_title);
        TextView desc1TextView = (TextView)this.findViewById(R.id.desc1TextView);
        // The description begins with the number of signatures to redo.
        String desc = String.valueOf(invalidSignatures.length) + " "
                + this.getResources().getString(R.string.continue_signature_enrollment_desc1);
        desc1TextView.setText(desc);
        TextView desc2TextView = (TextView)this.findViewById(R.id.desc2TextView);
        desc2TextView.setText(R.string.continue_signature_enrollment_desc2);

        Button backButton = (Button)this.findViewById(R.id.backButton);
        backButton.setEnabled(false);
        Button nextButton = (Button)this.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new ClearSignatureListener(this));
    }

    private void finishEnrollment(FeatureSet avgFeatures) {
        Intent intent = new Intent();
        // Slot 0 holds the average (flag 1) and slots 1 to sampleCount - 1 get one sample each,
        // which fills the array exactly because featureVectors has sampleCount - 1 entries.
        BiometricTemplate[] templates = new BiometricTemplate[SignatureMatcher.sampleCount];
        BiometricTemplate template = new BiometricTemplate();
        template.setBiometricMethodId(2);
        template.setAverageTemplate(1);
        template.setPseudoBt(SignatureMatcher.serializeFeatures(avgFeatures));
        templates[0] = template;

        int i = 0;
        for (FeatureSet current : this.featureVectors) {
            template = new BiometricTemplate();
            template.setBiometricMethodId(2);
            template.setAverageTemplate(0);
            template.setPseudoBt(SignatureMatcher.serializeFeatures(current));
            templates[i + 1] = template;
            i++;
        }

        // The key is stored under the encoded digest of the user name before the result is returned.
        BioUtils.storeEncryptedKey(this, biometricKey,
                CipherHelper.encode(CipherHelper.digest(this.getIntent().getStringExtra("com.renrolia.extra.USER_NAME"))));
        // The caller receives every template plus the raw key bytes.
        intent.putExtra("com.renrolia.extra.BIOMETRIC_TEMPLATE_ARRAY", templates);
        intent.putExtra("com.renrolia.extra.BIOMETRIC_KEY", biometricKey);
        setResult(RESULT_OK, intent);
        finish();
    }

    public FeatureSet[] toFeatureVectors(Object[] features) {
        // Same length as the input; any element that is not a FeatureSet throws
        // ClassCastException.
        FeatureSet[] result = new FeatureSet[features.length];
        for (int i = 0; i < features.length; i++) {
            result[i] = (FeatureSet) features[i];
        }
        return result;
    }
}
