package com.renrolia.passmanager.android.ui.adapter;

import android.content.Context;
import android.widget.LinearLayout;

public class WalletItemView extends LinearLayout {

	/**
	 * Only subclasses or the same package can construct it.
	 */
	protected WalletItemView(Context context) {
		super(context);
	}
}
