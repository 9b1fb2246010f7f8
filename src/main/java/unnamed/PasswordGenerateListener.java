/*
 * Generates a random password when the generate button is clicked. It joins the character sets
 * whose boxes are checked into one pool and takes the length from the seek bar's progress. Each
 * character is drawn uniformly from the pool with SecureRandom. The activity then finishes with
 * the password in its result intent.
 */
package unnamed;

import java.security.SecureRandom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrolia.passgenerator.android.ui.PasswordGeneratorActivity;

/**
 * Builds a password of the chosen length from the checked character sets and returns it in the
 * "PASSWORD" extra.
 */
public class PasswordGenerateListener implements View.OnClickListener {
    static final String LOWER = "abcdefghijklmnopqrstuvwxyz";
    static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static final String NUMBERS = "0123456789";
    static final String SPECIALS = "!@#$%&*()-_=+[]{};:,.<>?/";

    final PasswordGeneratorActivity activity;

    public PasswordGenerateListener(PasswordGeneratorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each checked set is added once, so every pool character is equally likely. For example,
        // lower plus numbers gives a pool of 36, each character picked with chance 1/36.
        StringBuilder pool = new StringBuilder();
        if (PasswordGeneratorActivity.getLowerCheck(activity).isChecked()) pool.append(LOWER);
        if (PasswordGeneratorActivity.getUpperCheck(activity).isChecked()) pool.append(UPPER);
        if (PasswordGeneratorActivity.getNumbersCheck(activity).isChecked()) pool.append(NUMBERS);
        if (PasswordGeneratorActivity.getSpecialsCheck(activity).isChecked()) pool.append(SPECIALS);
        // With no set checked, nothing happens and the activity stays open. This return also keeps
        // nextInt from being called with a bound of 0, which would throw.
        if (pool.length() == 0) {
            return;
        }
        // The progress value is the password length, so a progress of 0 produces an empty
        // password.
        int length = PasswordGeneratorActivity.getLengthBar(activity).getProgress();
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < length; i++) {
            password.append(pool.charAt(random.nextInt(pool.length())));
        }
        Intent result = new Intent();
        result.putExtra("PASSWORD", password.toString());
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
