/*
 * Shows a promotional screen for BioWallet 2 Browser with no title bar. onCreate loads the layout,
 * wires the back button to BrowserCloseListener and the learn-more button to
 * BrowserDetailOpenListener, and then colours the title and sets its font from the bundled asset.
 */
package com.renrolia.biowallet.signature.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renrolia.signature.R;

import unnamed.BrowserCloseListener;
import unnamed.BrowserDetailOpenListener;

public class BioWallet2BrowserActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bw2browser_main);

		// Runs after setContentView because findViewById needs the inflated layout.
		bindButtons();
		styleTitle();

	}

	private void bindButtons () {
		Button btLearnMore = (Button) findViewById(R.id.btLearnMore);
		Button closeButton = (Button) findViewById(R.id.backButton);

		closeButton.setOnClickListener(new BrowserCloseListener(this));
		btLearnMore.setOnClickListener(new BrowserDetailOpenListener(this));
	}

	private void styleTitle() {
		Typeface	bordeaux = Typeface.createFromAsset(getAssets(), "fonts/bordeaux.ttf");
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		SpannableStringBuilder builder = new SpannableStringBuilder("BioWallet 2 Browser");

		// In "BioWallet 2 Browser", indices 0–9 cover "BioWallet" and 9–11 cover " 2". Index 11 is
		// a space that no span covers, and 12 to the end covers "Browser".
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4571F3")), 0,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F34D26")), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4571F3")), 12, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(builder);
		tvTitle.setTypeface(bordeaux);

	}

}
