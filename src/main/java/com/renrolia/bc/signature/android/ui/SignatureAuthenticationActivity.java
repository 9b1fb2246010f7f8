/*
 * Authenticates a user by signature. On first creation it launches a capture screen chosen by pen
 * type and asks for one signature. onActivityResult then takes the first feature set and matches
 * it against the user named in the USER_NAME extra, or against all users when none is resolved. A
 * match loads that user's key and serializes the features. The features may then be added to the
 * stored templates, limited by preference counters for total and per-day adaptations, before
 * RESULT_OK returns the key, user id and signature text. No match returns result code 14, and a
 * cancelled capture passes its own code through.
 */
package com.renrolia.bc.signature.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.BioUtils;
import unnamed.BiometricTemplate;
import unnamed.DaoFactory;
import unnamed.FeatureSet;
import unnamed.LogManager;
import unnamed.SignatureMatcher;

public class SignatureAuthenticationActivity extends SignatureBaseActivity {

    /**
     * Id of the matched user, null until authenticateUser finds a match, then sent back as the
     * USER_ID extra.
     */
    private Long userId;
    /**
     * Key loaded for the matched user's hash, returned as the BIOMETRIC_KEY extra.
     */
    private String biometricKey;
    /**
     * Signature text from the capture result's EXTRA_TEXT, returned in both the success and the
     * no-match results.
     */
    private String signatureData;
    /**
     * Serialized features of the accepted signature; adaptTemplate stores this as the new sample.
     */
    private String encodedSignature;
    /**
     * Matching precision passed to SignatureMatcher; a value from the intent is kept only within
     * -20 to 20.
     */
    public int precision = 0;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("signatureauthentication.encodedSignature", encodedSignature);
        // putLong takes a primitive long, so a null userId would fail on unboxing; the key is
        // written only after a match.
        if (userId != null) outState.putLong("signatureauthentication.userId", userId);
        outState.putString("signatureauthentication.key", biometricKey);
        // These two keys use the signatureacquisition prefix and must match the strings read back
        // in onRestoreInstanceState.
        outState.putString("signatureacquisition.signatureDataSet", signatureData);
        outState.putInt("signatureacquisition.precission", precision);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.encodedSignature = savedInstanceState.getString("signatureauthentication.encodedSignature");
        this.userId = savedInstanceState.getLong("signatureauthentication.userId");
        this.biometricKey = savedInstanceState.getString("signatureauthentication.key");
        this.signatureData = savedInstanceState.getString("signatureacquisition.signatureDataSet");
        this.precision = savedInstanceState.getInt("signatureacquisition.precission");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve/set the matching precission
        if ((this.getIntent().getExtras() != null)) {
            this.precision = this.getIntent().getIntExtra(
                    "com.renrolia.extra.SIGNATURE_PRECISSION", 0);
            // Out-of-range values fall back to 0, e.g. 25 or -21 become 0 while -20 and 20 are
            // kept.
            if (this.precision < -20 || this.precision > 20) {
                this.precision = 0;
            }
        }
        // Capture starts only on a fresh creation; after recreation the pending result still
        // arrives through onActivityResult, so the capture is not launched twice.
        if (savedInstanceState == null) {
            // If the device hosts a HTC or Samsung stylus, launch the special acquisition
            Intent intent;
            int pen = getPenType();
            if (pen == 1)
                intent = new Intent(this, SignatureHTCAcquisitionActivity.class);
            else if (pen == 2)
                intent = new Intent(this, SignatureSamsungAcquisitionActivity.class);
            else
                intent = new Intent(this, SignatureAcquisitionActivity.class);

            // Authentication needs one signature; request code 0 is the case onActivityResult
            // handles.
            intent.putExtra("com.renrolia.extra.NUM_SIGNATURES", 1);
            startActivityForResult(intent, 0);
        }
    }

    private void saveBiometricTemplate(String biometricTemplate, Long userId) {
        // A null template skips both the insert and the average update.
        if (biometricTemplate != null) {
            BiometricTemplateDAO templateDao = DaoFactory.createImplementation(BiometricTemplateDAO.class);

            // Store the template
            BiometricTemplate template = new BiometricTemplate();
            // Method 2 with average flag 0 stores the signature as an individual sample, separate
            // from the average row fetched below.
            template.setBiometricMethodId(2);
            template.setAverageTemplate(0);
            template.setUserId(userId);
            template.setPseudoBt(biometricTemplate);

            templateDao.insertTemplate(template);

            // Update the average template after the adaptation.
            List<BiometricTemplate> signatureSamples = templateDao.findByUserAndMethod(userId, 2, 0);
            BiometricTemplate averageSample = templateDao.findAverageByUserAndMethod(userId,
                    2);

            // The new sample and the user's samples are merged into the average template, which is
            // then written back in place.
            averageSample.setPseudoBt(SignatureMatcher.enrollSamples(averageSample.getPseudoBt(),
                    biometricTemplate, signatureSamples));
            templateDao.updateTemplate(averageSample);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Only the first feature set in the returned array is used.
                    FeatureSet featureSet = extractFeatureVector((Object[]) data
                            .getExtras().getSerializable(
                                    "com.renrolia.extra.FEATURE_VECTOR_ARRAY"));
                    signatureData = data.getExtras().getString(Intent.EXTRA_TEXT);
                    authenticateUser(featureSet);
                } else {
                    // A cancelled or failed capture passes its result code straight to the caller.
                    setResult(resultCode);
                    finish();
                }
        }
    }

    /**
     * Returns the first entry cast to FeatureSet, or null when the array is empty.
     */
    public FeatureSet extractFeatureVector(Object[] features) {
        if (features.length > 0)
            return (FeatureSet) features[0];
        return null;
    }

    private void authenticateUser(FeatureSet features) {
        String username = this.getIntent().getStringExtra("com.renrolia.extra.USER_NAME");
        Long currentUserId = null;

        // A non-empty USER_NAME is resolved to an id as a user hash; a missing name leaves
        // currentUserId null and the search covers all users.
        if (username != null && username.length() > 0) {
            currentUserId = DaoFactory.createImplementation(UsersDAO.class).findIdByUserHash(
                    username);
        }

        // A known id checks the signature against that user only; otherwise every user is
        // searched. Both calls get the precision and whether no supported pen was found.
        if (currentUserId != null) {
            userId = SignatureMatcher.identifyUserById(features, currentUserId, true, this.precision, this.isPenUnavailable());
        } else {
            userId = SignatureMatcher.identifyAnyUser(features, true, this.precision, this.isPenUnavailable());
        }

        if (userId != null) {
            biometricKey = BioUtils.loadKey(this, DaoFactory.createImplementation(UsersDAO.class)
                    .getUserHashById(userId));
            // Serialized before checkAdaptation so adaptTemplate can store it.
            encodedSignature = SignatureMatcher.serializeFeatures(features);
            checkAdaptation();

        } else {
            LogManager.getLogger().info("Renrolia", "User NOT authenticated!");

            // User not found
            Intent resultIntent = new Intent();
            resultIntent.putExtra(Intent.EXTRA_TEXT, this.signatureData);

            // Result code 14 signals that no user matched; the signature text is still returned.
            this.setResult(14, resultIntent);
            finish();
        }

    }

    /**
     * Checks if the signature template of the authenticated user will be adapted. The template is adapted
     * only if the caller and the settings allow it, the total number of adaptations is under its limit and
     * fewer than two adaptations have been made today; otherwise finishes with the result directly.
     */
    private void checkAdaptation() {
        // The extra and the preference both default to true, so adaptation runs unless one of them
        // turns it off.
        boolean adaptTemplate = getIntent().getBooleanExtra("ADAPT_TEMAPLATE", true);
        boolean adaptTemplateConfig = getPreferences().getBoolean("checkbox_adapt_template", true);

        // Example: with TOTAL_ADAPTED_TEMPLATES at 34, one more adaptation is allowed and raises
        // it to 35. From then on every check goes straight to finishWithResult.
        int totalAdaptTemplates = getPreferences().getInt("TOTAL_ADAPTED_TEMPLATES", 0);
        int dailyNumberOfAdaptations = 0;

        // Adapt only if the caller and the settings allow it and the total limit has not been reached
        if (adaptTemplate && adaptTemplateConfig && totalAdaptTemplates < 35) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String currentDay = new String(dateFormat.format(new Date()));
            // With no stored day the default is today, so the first check reads the stored daily
            // count.
            String lastDayTempleted = getPreferences().getString("LAST_DAY_TEMPLATE",
                    currentDay.toString());
            SharedPreferences.Editor editor = getPreferences().edit();
            // Today is saved as the last day on every check that passes the limits, whether or not
            // the template is then adapted.
            editor.putString("LAST_DAY_TEMPLATE", currentDay);

            // If the last adaptation was on an earlier day, reset TOTAL_DAILY_TEMPLATES.
            if (!lastDayTempleted.equals(currentDay)) {
                // The yyyyMMdd strings are parsed back to times so only a strictly earlier stored
                // day resets the daily count. If parsing fails, both stay 0 and nothing is reset.
                // On a new day the local count stays 0.
                long fromCurrent = 0;
                long fromLast = 0;
                try {
                    fromCurrent = dateFormat.parse(currentDay).getTime();
                    fromLast = dateFormat.parse(lastDayTempleted).getTime();
                } catch (ParseException e) {
                    LogManager.getLogger().error("Renrolia", "ParseException showing adapt template dialog");
                }
                if (fromCurrent > fromLast) {
                    editor.putInt("TOTAL_DAILY_TEMPLATES", 0);
                }

            } else {
                dailyNumberOfAdaptations = getPreferences().getInt("TOTAL_DAILY_TEMPLATES", 0);
            }
            // commit writes synchronously, so the day and any reset are stored before
            // adaptTemplate reads the counters.
            editor.commit();

            // Example: on the same day with TOTAL_DAILY_TEMPLATES at 2, the template is left
            // unchanged; at 0 or 1 it is adapted.
            if (dailyNumberOfAdaptations < 2) {
                // Adapt current template
                adaptTemplate();
            } else {
                finishWithResult(this.userId, this.biometricKey);
            }

        } else {
            finishWithResult(this.userId, this.biometricKey);
        }

    }

    private void adaptTemplate() {
        // Both counters are raised and committed before the template is saved.
        int total = getPreferences().getInt("TOTAL_ADAPTED_TEMPLATES", 0);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("TOTAL_ADAPTED_TEMPLATES", total + 1);
        total = getPreferences().getInt("TOTAL_DAILY_TEMPLATES", 0);
        editor.putInt("TOTAL_DAILY_TEMPLATES", total + 1);
        editor.commit();

        // Stores the accepted signature as a new sample and refreshes the user's average.
        saveBiometricTemplate(this.encodedSignature, this.userId);

        finishWithResult(this.userId, this.biometricKey);
    }

    /**
     * Shared success exit for the adapt and no-adapt paths.
     */
    private void finishWithResult(Long userId, String biometricKey) {
        // Build result Intent
        Intent resultIntent = new Intent();

        resultIntent.putExtra("com.renrolia.extra.BIOMETRIC_KEY", biometricKey);
        // userId is a boxed Long, so Java overload resolution stores it as a Serializable extra,
        // not a primitive long.
        resultIntent.putExtra("com.renrolia.extra.USER_ID", userId);
        resultIntent.putExtra(Intent.EXTRA_TEXT, this.signatureData);

        setResult(RESULT_OK, resultIntent);
        finish();

    }


}
