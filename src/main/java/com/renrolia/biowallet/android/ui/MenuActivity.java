/*
 * Main menu screen after unlock. It works out which wallet and root folder to act on, wires four
 * menu buttons to listener objects, and routes the options menu to import, export, help, settings
 * and logout. Record creation goes through a category picker: onCreateDialog builds it and getIcon
 * supplies its icons. onItemSelected turns a choice into an insert intent for the matching record
 * screen, or, for the credit-card group, opens a second picker of card kinds. idWallet and
 * idRootFolder are shared state read by the outgoing intents and, through the static accessors, by
 * the listeners, while results from logout, encryption and export come back through
 * onActivityResult.
 */
package com.renrolia.biowallet.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.passmanager.android.ui.PMBaseActivity;
import com.renrolia.passmanager.android.ui.RecordApplicationActivity;
import com.renrolia.passmanager.android.ui.RecordBankAccessActivity;
import com.renrolia.passmanager.android.ui.RecordBankAccountActivity;
import com.renrolia.passmanager.android.ui.RecordCreditCardActivity;
import com.renrolia.passmanager.android.ui.RecordDocumentActivity;
import com.renrolia.passmanager.android.ui.RecordInternetActivity;
import com.renrolia.passmanager.android.ui.RecordMailActivity;
import com.renrolia.passmanager.android.ui.RecordNoteActivity;
import com.renrolia.passmanager.android.ui.RecordPhoneBookActivity;
import com.renrolia.passmanager.android.ui.RecordUserPassActivity;
import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.passmanager.expimp.android.ui.ImportActivity;
import com.renrolia.signature.R;

import unnamed.CategoryIconProvider;
import unnamed.CategoryPickerDialog;
import unnamed.FileEntry;
import unnamed.LogManager;
import unnamed.MenuBrowserListener;
import unnamed.MenuEncryptListener;
import unnamed.MenuFolderOpenListener;
import unnamed.MenuSearchListener;
import unnamed.MenuShowDialogListener;
import unnamed.ResourceIdProvider;
import unnamed.SlideAnimationHelper;

public class MenuActivity extends PMBaseActivity implements CategoryIconProvider {

    /**
     * Identifiers of the wallet and its root folder that new records, imports and exports target;
     * restoreIds sets them before any button or menu can use them.
     */
    private Long idWallet;
    private Long idRootFolder;

    /**
     * Order matters: the ids are restored before the buttons are wired, since the listeners and
     * the menu read them.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        restoreIds(savedInstanceState);
        setUpMenuButtons();
    }

    protected void restoreIds(Bundle savedInstanceState) {
        // On a fresh start both ids come from the default wallet; after a recreation they come
        // from the saved state and the default wallet lookup is skipped.
        if (savedInstanceState == null) {
        	FileEntry defaultWallet = getDefaultWallet();
            idWallet = defaultWallet.getRecordId();
            idRootFolder = defaultWallet.getRootFolderId();
        } else {
            // Bundle.getLong returns 0 for a missing key, so an id that was null when state was
            // saved comes back as 0 rather than null.
            idWallet = savedInstanceState.getLong("menuactivity.idWallet");
            idRootFolder = savedInstanceState.getLong("menuactivity.idRootFolder");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null ids are skipped because putLong takes a primitive long, and unboxing null would
        // throw.
        if (idWallet != null) {
            outState.putLong("menuactivity.idWallet", idWallet);
        }
        if (idRootFolder != null) {
            outState.putLong("menuactivity.idRootFolder", idRootFolder);
        }
    }

    private void setUpMenuButtons() {
        setContentView(R.layout.menu);
        ImageButton createRecordButton = (ImageButton) findViewById(R.id.buttonCreateRecord);
        ImageButton encryptFileButton = (ImageButton) findViewById(R.id.buttonEncryptFile);
        ImageButton openButton = (ImageButton) findViewById(R.id.buttonViewRecords);
        ImageButton searchButton = (ImageButton) findViewById(R.id.buttonSearch);
        // Only under the SecureBox theme do the buttons get the menu_button background; other
        // themes keep the layout's own backgrounds.
        if(isSecureBoxTheme()) {
        	createRecordButton.setBackgroundResource(R.drawable.menu_button);
        	encryptFileButton.setBackgroundResource(R.drawable.menu_button);
        	openButton.setBackgroundResource(R.drawable.menu_button);
            searchButton.setBackgroundResource(R.drawable.menu_button);
        }
        // Each listener receives this activity and can reach the ids through the static accessors
        // below.
        openButton.setOnClickListener(new MenuFolderOpenListener(this));
        createRecordButton.setOnClickListener(new MenuShowDialogListener(this));
        encryptFileButton.setOnClickListener(new MenuEncryptListener(this));
        searchButton.setOnClickListener(new MenuSearchListener(this));
    }
    
    private boolean isSecureBoxTheme() {
    	int currentTheme = getThemeResource();
    	return R.style.SecureBox == currentTheme;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // No text table is supplied; the picker gets only the resource ids, and this activity as
        // context and icon provider.
        int reSourceiconText[][] = null;
        int strGroupIcon[];
        switch (id) {
            // Dialog 1 lists the record groups. Dialog 3 lists card kinds and is opened from
            // onItemSelected when the credit-card group is chosen. Any other id falls back to the
            // base class.
            case 1:
                strGroupIcon = new ResourceIdProvider().groupResourceIds(this);
                dialog = new CategoryPickerDialog().createDialog(strGroupIcon, reSourceiconText, R.string.add_record_title, this, id, this);
                break;
            case 3:
                strGroupIcon = new ResourceIdProvider().cardResourceIds(this);
                dialog = new CategoryPickerDialog().createDialog(strGroupIcon, reSourceiconText, R.string.add_record_title, this, id, this);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        // Request 0 is the logout screen started from the options menu; RESULT_OK means the user
        // logged out, so this menu closes as well.
        case 0:
            if(resultCode == RESULT_OK) {
                // BioWallet logout.
                finish();
            }
            break;
        // Request 1 is not started in this class; only RESULT_OK shows the encryption toast, and
        // any other result is silent.
        case 1:
            if(resultCode == RESULT_OK) {
                Toast.makeText(this,
                	getResources().getString(R.string.file_encrypted_successfully) ,Toast.LENGTH_SHORT).show();
            }
            break;
        // Request 2 is the export started from the options menu. Success shows the export
        // directory read from ExportActivity, cancellation shows the error message, and other
        // result codes show nothing.
        case 2:
        	if (resultCode == RESULT_OK)
        		{
        			Toast.makeText(this, 
        					getResources().getString(R.string.export_success_message) + ": " +ExportActivity.dataDirectory, 
        					Toast.LENGTH_LONG).show();
        		}
        	else if (resultCode == RESULT_CANCELED)
        		Toast.makeText(this, R.string.export_error_message, Toast.LENGTH_LONG).show();
        	break;
        default:
            break;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// When the app-level unlocked flag is set, it is cleared and a fresh copy of this screen
		// replaces the current one. Clearing it first keeps the new instance from restarting
		// again. The method does not return after finish(), so the lines below still run on the
		// finishing instance.
		if(BioWalletApp.isUnlocked()){
			Intent iMenuActivity = new Intent(this, MenuActivity.class);
			BioWalletApp.setUnlocked(false);
			startActivity(iMenuActivity);
			finish();
		}
		
		// The promotional text is styled, wired and slid in only when the package checked by
		// isCloudAppInstalled is absent; the null check covers layouts without that view.
		boolean isCloudInstalled = isCloudAppInstalled();
		if (!isCloudInstalled) {
			TextView newProductsView = (TextView)findViewById(R.id.buttonNewProducts);
			if (newProductsView != null) {
				styleNewProductsText();
				newProductsView.setOnClickListener(new MenuBrowserListener(this));
				new SlideAnimationHelper().showWithSlide(newProductsView);
			}
		} 
		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base result is kept and returned, so whether the inflated menu is shown stays the
        // base class's decision.
        boolean result = super.onCreateOptionsMenu(menu);
        MenuInflater menuInf = getMenuInflater();
        menuInf.inflate(R.menu.bw_menu, menu);
        return result;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.importUserInformation:
        	// Import receives both the wallet and the parent folder so records land under the root
        	// folder; it is started without expecting a result.
        	if(checkStorageMounted()) {
        		Intent intentImportActivity = new Intent(this, ImportActivity.class);
        		intentImportActivity.putExtra("ID_WALLET", idWallet);
        		intentImportActivity.putExtra("ID_PARENT_FOLDER", idRootFolder);
        		startActivity(intentImportActivity);
        	}
        	break;
        case R.id.exportUserInformation:
        	// Export only needs the wallet id and uses request code 2, which onActivityResult
        	// answers with a toast.
        	if(checkStorageMounted()) {
        		Intent intentImportActivity = new Intent(this, ExportActivity.class);
        		intentImportActivity.putExtra("ID_WALLET", idWallet);
        		startActivityForResult(intentImportActivity,2);
        	}
            break;
        case R.id.opHelp:
            Intent launchBrowser = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(getResources().getString(R.string.help_url)));
            startActivity(launchBrowser);
            break;
        // Settings open through an implicit action string, so whichever activity declares that
        // action handles it.
        case R.id.opSetting:
            Intent i = new Intent("com.renrolia.action.SET_PREFERENCES");
            startActivity(i);
            break;
        // Logout uses request code 0; onActivityResult finishes this screen when logout reports
        // RESULT_OK.
        case R.id.opLogout:
        	Intent intent = new Intent(this, LogoutActivity.class);
        	startActivityForResult(intent, 0);
        	break;
        default:
            // Unlisted items go to the base class, whose return value becomes this method's
            // result.
            result = super.onMenuItemSelected(featureId, item);
            break;
        }
        return result;
    }
    
    private boolean checkStorageMounted() {
    	boolean result = true;
    	String state = Environment.getExternalStorageState();
		// The state string is compared with "mounted", the value of Environment.MEDIA_MOUNTED. Any
		// other state, such as removed or shared, logs a warning, shows a toast and returns false,
		// which blocks import and export.
		if(!state.equals("mounted")) {
			LogManager.getLogger().warn("Renrolia", getString(R.string.sdcard_unmounted));
	    	Toast.makeText(this, R.string.sdcard_unmounted, Toast.LENGTH_LONG).show();
	    	result = false;
		}
		return result;
    }

	@Override
	public void onItemSelected(int groupNameId, int index) {
		// i stays null for the credit-card group and for unlisted ids, so nothing is started for
		// them.
		Intent i = null;
		switch (groupNameId) {
		case R.string.group_r_web_site: {
			i = new Intent(this, RecordInternetActivity.class);
			break;
		}
		case R.string.group_r_mail: {
			i = new Intent(this, RecordMailActivity.class);
			break;
		}
		case R.string.group_r_note: {
			i = new Intent(this, RecordNoteActivity.class);
			break;
		}
		// The credit-card group opens the card-kind picker (dialog 3) instead of a record screen;
		// the user's pick comes back here as one of the card ids below.
		case R.string.group_r_credit_card: {
			showDialog(3);
			break;
		}
		case R.string.group_r_internet_bankin: {
			i = new Intent(this, RecordBankAccessActivity.class);
			break;
		}
		case R.string.group_r_bank_account: {
			i = new Intent(this, RecordBankAccountActivity.class);
			break;
		}
		case R.string.group_r_document: {
			i = new Intent(this, RecordDocumentActivity.class);
			break;
		}
		case R.string.group_r_userpass: {
			i = new Intent(this, RecordUserPassActivity.class);
			break;
		}
		case R.string.group_r_application: {
			i = new Intent(this, RecordApplicationActivity.class);
			break;
		}
		case R.string.group_r_phone_book: {
			i = new Intent(this, RecordPhoneBookActivity.class);
			break;
		}
		// Every card kind opens the same credit-card record screen and differs only in the
		// EXTRA_CREDIT_CARD_TYPE value it passes.
		case R.string.cardVisa: {
			i = new Intent(this, RecordCreditCardActivity.class);
			i.putExtra("EXTRA_CREDIT_CARD_TYPE", 5);
			break;
		}
		case R.string.cardMarsterCard: {
			i = new Intent(this, RecordCreditCardActivity.class);
			i.putExtra("EXTRA_CREDIT_CARD_TYPE", 6);
			break;
		}
		case R.string.cardAmericanExpress: {
			i = new Intent(this, RecordCreditCardActivity.class);
			i.putExtra("EXTRA_CREDIT_CARD_TYPE", 8);
			break;
		}
		case R.string.cardOther: {
			i = new Intent(this, RecordCreditCardActivity.class);
			i.putExtra("EXTRA_CREDIT_CARD_TYPE", 7);
			break;
		}
		}
		// Every record screen is opened in insert mode with the root folder as its parent.
		if (i != null) {
			i.setAction(Intent.ACTION_INSERT);
			i.putExtra("ID_PARENT_FOLDER", idRootFolder);
			startActivity(i);
		}	
	}
	
	/**
	 * Static accessors let listener classes outside this class read the private ids and run the
	 * storage check.
	 */
	public static Long getIdWallet(MenuActivity activity) {
		return activity.idWallet;
	}
	
	public static Long getIdRootFolder(MenuActivity activity) {
		return activity.idRootFolder;
	}
	
	public static boolean isStorageMounted(MenuActivity activity) {
		return activity.checkStorageMounted();
	}

	/**
	 * Supplies icons for both pickers, keyed by the same string ids as onItemSelected. The
	 * credit-card group reuses the Visa icon, and an unlisted id yields null.
	 */
	@Override
	public Drawable getIcon(int groupNameId) {
		Drawable d = null;
		switch (groupNameId) {
		case R.string.group_r_web_site: {
			d = getResources().getDrawable(R.drawable.internet);
			break;
		}
		case R.string.group_r_mail: {
			d = getResources().getDrawable(R.drawable.mail);
			break;
		}
		case R.string.group_r_note: {
			d = getResources().getDrawable(R.drawable.note);
			break;
		}
		case R.string.group_r_credit_card: {
			d = getResources().getDrawable(R.drawable.creditcard_visa_48);
			break;
		}
		case R.string.group_r_internet_bankin: {
			d = getResources().getDrawable(R.drawable.bank_access);
			break;
		}
		case R.string.group_r_bank_account: {
			d = getResources().getDrawable(R.drawable.bank_account);
			break;
		}
		case R.string.group_r_document: {
			d = getResources().getDrawable(R.drawable.record_document);
			break;
		}
		case R.string.group_r_userpass: {
			d = getResources().getDrawable(R.drawable.record_userpass);
			break;
		}
		case R.string.group_r_application: {
			d = getResources().getDrawable(R.drawable.record_application);
			break;
		}
		case R.string.group_r_phone_book: {
			d = getResources().getDrawable(R.drawable.record_phonebook);
			break;
		}
		case R.string.cardVisa: {
			d = getResources().getDrawable(R.drawable.creditcard_visa_48);
			break;
		}
		case R.string.cardMarsterCard: {
			d = getResources().getDrawable(R.drawable.creditcard_mastercard_48);
			break;
		}
		case R.string.cardAmericanExpress: {
			d = getResources().getDrawable(R.drawable.creditcard_american_express_48);
			break;
		}
		case R.string.cardOther: {
			d = getResources().getDrawable(R.drawable.creditcard_other_48);
			break;
		}
		default: {
			break;
		}
		}
		return d;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result code 2 before finishing, so the caller can tell a back-out apart. The
		// method returns false in every case, even when the base class handled another key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			finish();
		} else
			super.onKeyDown(keyCode, event);
		return false;
	}
	
	private void styleNewProductsText() {
		
		Typeface typefaceBordeaux = Typeface.createFromAsset(getAssets(), "fonts/bordeaux.ttf");
		TextView titleTextView = (TextView)findViewById(R.id.buttonNewProducts);
		String bwText = "BioWallet 2 Browser";
		SpannableStringBuilder sb = new SpannableStringBuilder(bwText);
		// In the 19-character label, indices 0-8 (the first word) are blue and 9-10 (the space and
		// the digit) are red. Index 11 keeps the default colour, and 12 to the end is blue again.
		// The last range needs a new span object, because setting an already attached span again
		// moves it rather than adding a second range.
		final ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.parseColor("#4571F3"));
		final ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#F34D26"));
		// Span to set text color to some RGB value
		sb.setSpan(fcsBlue, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(fcsRed, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4571F3")), 12, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleTextView.setText(sb);
		titleTextView.setTypeface(typefaceBordeaux);
	}
	
	private boolean isCloudAppInstalled() {
		boolean result = false;
		try {
		   // getPackageInfo throws NameNotFoundException when the package is absent, which maps to
		   // false; any returned info counts as installed.
		   PackageInfo packageInfo = getPackageManager().getPackageInfo("com.renrolia.cloud", 0);
		   if (packageInfo != null) {
			   result = true;;
		   }
		} catch (PackageManager.NameNotFoundException e) {
		   result = false;
		}
		return result;
	}
}
