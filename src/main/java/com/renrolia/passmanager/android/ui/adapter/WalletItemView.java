package com.renrolia.passmanager.android.ui.adapter;

import android.widget.LinearLayout;

public class WalletItemView extends LinearLayout {

	/**
	 * Passes a null context to LinearLayout. Only subclasses or the same package can construct it.
	 */
	protected WalletItemView() {
		super(null);
	}
}
