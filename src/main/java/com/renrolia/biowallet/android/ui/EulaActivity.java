/*
 * Shows the EULA as a single non-cancelable dialog as soon as the activity is created, with no
 * title bar and no content view of its own. Accepting or declining is handled by the two
 * listeners.
 */
package com.renrolia.biowallet.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renrolia.core.android.ui.BaseActivity;
import com.renrolia.signature.R;

import unnamed.EulaAcceptListener;
import unnamed.EulaDeclineListener;

public class EulaActivity extends BaseActivity {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // A window feature must be requested before any content is added, which is why this comes
		 // before showDialog.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Dialog 0 is the only content of this activity; onCreateDialog builds it.
		showDialog(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		
		Dialog dialog;

		switch (id) {
		case 0:
			LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View textEntryView = factory.inflate(R.layout.eula,(ViewGroup) this.findViewById(R.id.layout_root));
            TextView message = (TextView) textEntryView.findViewById(R.id.link);
     
            // LinkMovementMethod makes links in the text respond to taps.
            message.setMovementMethod(LinkMovementMethod.getInstance()); 
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(textEntryView);
            builder.setTitle(R.string.eula_title);
            // Not cancelable, so the back key cannot dismiss it; the user has to choose accept or
            // decline.
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ok), new EulaAcceptListener(this)) 
            .setNegativeButton(R.string.cancel, new EulaDeclineListener(this)).create();
            
            dialog = builder.create();
					
			break;
		default:
			// Any other id is left to the base activity.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

}
