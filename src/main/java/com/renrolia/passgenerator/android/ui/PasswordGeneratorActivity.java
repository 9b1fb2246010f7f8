/*
 * Sets up a password generator screen. initContent sets the layout, looks up a length seek bar,
 * four character-set check boxes and a strength rating bar, then attaches click, seek and check
 * listeners to them. Static accessors take the activity as an argument and expose its widgets
 * outside the class, and refreshStrength reruns the private rating step. The star rating comes
 * from which sets are checked, weighted, and from the seek bar's progress.
 */
package com.renrolia.passgenerator.android.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.signature.R;

import unnamed.LengthSeekListener;
import unnamed.GeneratorCancelClickListener;
import unnamed.OptionCheckListener;
import unnamed.PasswordGenerateListener;
import unnamed.LogManager;

/**
 * Activity for generating passwords.
 */
public class PasswordGeneratorActivity extends PMBaseActivity {
	

	/** The length bar. */
	private SeekBar lengthBar;
	
	/**
	 * Each of these four boxes adds a weight to the level in updateStrengthRating.
	 */
	private CheckBox lowerCheck;
	private CheckBox upperCheck;
	private CheckBox numbersCheck;
	private CheckBox specialsCheck;
	private RatingBar strengthBar;
	
	/**
	 * @return the lowerCheck
	 */
	public static CheckBox getLowerCheck(PasswordGeneratorActivity activity) {
		return activity.lowerCheck;
	}

	/**
	 * @return the upperCheck
	 */
	public static CheckBox getUpperCheck(PasswordGeneratorActivity activity) {
		return activity.upperCheck;
	}

	/**
	 * @return the numbersCheck
	 */
	public static CheckBox getNumbersCheck(PasswordGeneratorActivity activity) {
		return activity.numbersCheck;
	}

	/**
	 * @return the specialsCheck
	 */
	public static CheckBox getSpecialsCheck(PasswordGeneratorActivity activity) {
		return activity.specialsCheck;
	}

	/**
	 * Gives code outside the class a way to recompute the rating, since updateStrengthRating is
	 * private.
	 */
	public static void refreshStrength(PasswordGeneratorActivity activity) {
		activity.updateStrengthRating();
	}
	
	/**
	 * @return the strengthBar
	 */
	public static RatingBar getStrengthBar(PasswordGeneratorActivity activity) {
		return activity.strengthBar;
	}

	/**
	 * @return the lengthBar
	 */
	public static SeekBar getLengthBar(PasswordGeneratorActivity activity) {
		return activity.lengthBar;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// The layout has to be set before the findViewById lookups below, or they find no views.
		setContentView(R.layout.password_generator);

		lengthBar = (SeekBar) findViewById(R.id.ProgressBarLength);
		lowerCheck = (CheckBox) findViewById(R.id.checkLower);
		upperCheck = (CheckBox) findViewById(R.id.checkUpper);
		numbersCheck = (CheckBox) findViewById(R.id.checkNumbers);
		specialsCheck = (CheckBox) findViewById(R.id.checkSpecials);

		strengthBar = (RatingBar) findViewById(R.id.ratingbarPass);
		
		Button generateButton = (Button) findViewById(R.id.generateBt);
		Button cancelButton = (Button) findViewById(R.id.cancelPassBt);
		GeneratorCancelClickListener cancel = new GeneratorCancelClickListener(this);

		// Show initial strength
		updateStrengthRating();
		
		// Set listener to generate button
		generateButton.setOnClickListener(new PasswordGenerateListener(this));
		// Set listener to cancel button
		cancelButton.setOnClickListener(cancel);
		// Set listener to length seek bar
		lengthBar.setOnSeekBarChangeListener(new LengthSeekListener(this));
		// Set Check for selection of length characters
		OptionCheckListener checkListener = new OptionCheckListener(this);
		// A single listener instance is shared by all four boxes.
		lowerCheck.setOnCheckedChangeListener(checkListener);
		upperCheck.setOnCheckedChangeListener(checkListener);
		numbersCheck.setOnCheckedChangeListener(checkListener);
		specialsCheck.setOnCheckedChangeListener(checkListener);
	}

	/**
	 * Rates the password strength from the selected character sets and the length.
	 */
	private void updateStrengthRating() {
		try {
			int level = 0;

			// Lower, upper and numbers add 2 each and specials add 4, so level ranges from 0 to
			// 10.
			level += lowerCheck.isChecked() ? 2 : 0;
			level += upperCheck.isChecked() ? 2 : 0;
			level += numbersCheck.isChecked() ? 2 : 0;
			level += specialsCheck.isChecked() ? 4 : 0;
			
			// The float cast makes the whole expression float. For example, progress 8 with lower
			// and numbers checked gives level 4 and 8 * 4 / 10 = 3.2 stars.
			float stars = (float) lengthBar.getProgress() * level / 10F;
			
			strengthBar.setRating(stars);

		} catch (Exception e) {
			// Any exception raised while rating is only logged, and the bar keeps its previous
			// rating.
			LogManager.getLogger().error("Renrolia",
					"Lengh password is 0");
		}
	}
}
