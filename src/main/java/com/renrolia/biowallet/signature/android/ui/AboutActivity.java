/*
 * Shows an About dialog as soon as the activity's content is set up. initContent asks for dialog
 * id 0, and onCreateDialog builds it from the about layout, filling in the installed version name
 * and making the links in the authors text clickable. The dialog cannot be cancelled, so its
 * single OK button, wired to AboutDialogListener, is the way out.
 */
package com.renrolia.biowallet.signature.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.signature.R;

import unnamed.AboutDialogListener;
import unnamed.LogManager;

public class AboutActivity extends PMBaseActivity {

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Asked for before the dialog is shown, so no title bar appears behind it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//----- Dialog ------//
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch(id) {
			case 0:
				// Id 0 is the only id initContent requests; any other id goes to the superclass.
				final LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				//About dialog
				final View layout = inflater.inflate(R.layout.about, (ViewGroup)findViewById(R.id.layout_root));

				// With a versionTitle of "Version" and versionName "1.3", the text reads "Version:
				// 1.3".
				String versionText = getString(R.string.versionTitle) + ": " + readVersionName();
				TextView appVersion = (TextView)layout.findViewById(R.id.app_version);
				appVersion.setText(versionText);

				TextView textViewLinks = (TextView) layout.findViewById(R.id.app_authors);
				textViewLinks.setMovementMethod(LinkMovementMethod.getInstance());

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(layout);
				builder.setTitle(R.string.about_title);
				// With cancelling off, neither back nor an outside touch closes the dialog.
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.ok), new AboutDialogListener(this) ).create();
				dialog = builder.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;

	}

	private String readVersionName() {
		PackageInfo packageInfo;
		// Used as the version text when the package lookup throws.
		String versionName = "0.2";
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogManager.getLogger().error("Renrolia", "Error in getPackageInfo");
		}

		return versionName.toString();
	}

}
