/*
 * Detail screen for BioWallet 2 Browser with no title bar. onCreate loads the detail layout, makes
 * the links in the learn-more text clickable, and wires the back button to
 * BrowserDetailCloseListener and the market button to BrowserMarketLinkListener. It then gives the
 * title the same three-colour styling and font as the browser screen.
 */
package com.renrolia.biowallet.signature.android.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renrolia.signature.R;

import unnamed.BrowserDetailCloseListener;
import unnamed.BrowserMarketLinkListener;

public class BioWallet2BrowserDetailActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// Requested ahead of super.onCreate and setContentView, since the window feature cannot be
		// changed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bw2browser_detail);
		
		bindButtons();
		styleTitle();
		
	}
	
	
	private void bindButtons () {
		
		TextView tv = (TextView) findViewById(R.id.tvLearnMore);
		// Without a LinkMovementMethod, links in this text are drawn but cannot be clicked.
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		Button closeButton = (Button) findViewById(R.id.backButton); 
		Button goMarketButton = (Button) findViewById(R.id.btGoMarket); 
		
		closeButton.setOnClickListener(new BrowserDetailCloseListener(this));
		goMarketButton.setOnClickListener(new BrowserMarketLinkListener(this));
	}
	
	
	private void styleTitle() {
		Typeface	bordeaux = Typeface.createFromAsset(getAssets(), "fonts/bordeaux.ttf");
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		SpannableStringBuilder builder = new SpannableStringBuilder("BioWallet 2 Browser");
		
		// Same spans as the browser screen: "BioWallet" at 0–9, " 2" at 9–11, and "Browser" from
		// 12; the space at 11 keeps its default colour.
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4571F3")), 0,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F34D26")), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4571F3")), 12, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitle.setText(builder);
		tvTitle.setTypeface(bordeaux);
		
	}

	
}
