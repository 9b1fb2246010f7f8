/*
 * Checks that the main menu, opened for a signed-in user, starts the right screen for each button,
 * option menu item and record type, and that each started screen opens without finishing at once.
 * opened() takes the next intent the menu started, resolves it through the package manager to
 * prove it names the expected class, then builds that activity with the same intent. pick() clicks
 * an item in the latest list dialog and idles the looper, so the chosen entry's handler has run
 * before the next intent is read. The promo test shows the market button starting nothing until
 * the package manager can resolve the market intent.
 */
package com.renrolia.biowallet.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.renrolia.biowallet.signature.android.ui.BioWallet2BrowserActivity;
import com.renrolia.biowallet.signature.android.ui.BioWallet2BrowserDetailActivity;
import com.renrolia.biowallet.signature.android.ui.PreferencesBwActivity;
import com.renrolia.passmanager.android.ui.EncryptActivity;
import com.renrolia.passmanager.android.ui.FolderRecordActivity;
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
import com.renrolia.passmanager.android.ui.SearchRecordActivity;
import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.passmanager.expimp.android.ui.ImportActivity;
import com.renrolia.signature.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppFixture;
import unnamed.ResourceIdProvider;

/** Each entry of the main menu opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Built fresh in setUp for each test, after the fixture is reset and the user signed in.
     */
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("erin", "erin-key");
        // setup() runs the activity to resumed, so its buttons exist and the wallet and root
        // folder ids are set.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** The screen the menu started last: checked to be the given one, then opened. */
    private Intent opened(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start; null means nothing was started.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), intent);
        // Resolving instead of reading the component also covers intents that carry only an
        // action.
        assertEquals(screen.getName(), intent.resolveActivity(menu.getPackageManager()).getClassName());
        // A screen that rejects its extras would finish during setup, which the next check
        // catches.
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(screen.getSimpleName(), shown.isFinishing());
        return intent;
    }

    private void pick(int position) {
        // Always the most recently shown dialog, so callers must open the dialog right before
        // picking.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        shadowOf(picker).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Read before any click so the extras of each started screen can be compared with them.
        Long wallet = MenuActivity.getIdWallet(menu);
        Long root = MenuActivity.getIdRootFolder(menu);

        menu.findViewById(R.id.buttonViewRecords).performClick();
        Intent records = opened(FolderRecordActivity.class);
        // The records list opens at the root folder with the path "..".
        assertEquals("..", records.getStringExtra("FOLDER_PATH"));
        assertEquals(wallet, records.getExtras().get("ID_WALLET"));
        assertEquals(root, records.getExtras().get("ID_PARENT_FOLDER"));

        Map<Integer, Class<? extends Activity>> editors = new HashMap<>();
        editors.put(R.string.group_r_web_site, RecordInternetActivity.class);
        editors.put(R.string.group_r_mail, RecordMailActivity.class);
        editors.put(R.string.group_r_note, RecordNoteActivity.class);
        editors.put(R.string.group_r_internet_bankin, RecordBankAccessActivity.class);
        editors.put(R.string.group_r_bank_account, RecordBankAccountActivity.class);
        editors.put(R.string.group_r_document, RecordDocumentActivity.class);
        editors.put(R.string.group_r_userpass, RecordUserPassActivity.class);
        editors.put(R.string.group_r_application, RecordApplicationActivity.class);
        editors.put(R.string.group_r_phone_book, RecordPhoneBookActivity.class);
        // Walks the record types in the order the create dialog lists them, so dialog position i
        // matches groups[i].
        int[] groups = new ResourceIdProvider().groupResourceIds(menu);
        for (int i = 0; i < groups.length; i++) {
            menu.findViewById(R.id.buttonCreateRecord).performClick();
            pick(i);
            // Credit card opens a second dialog of card kinds instead of an editor; the loop picks
            // the position whose id is the Visa string, and the started editor must carry card
            // type 5.
            if (groups[i] == R.string.group_r_credit_card) {
                int[] cards = new ResourceIdProvider().cardResourceIds(menu);
                for (int c = 0; c < cards.length; c++) {
                    if (cards[c] == R.string.cardVisa) {
                        pick(c);
                    }
                }
                Intent card = opened(RecordCreditCardActivity.class);
                assertEquals(5, card.getIntExtra("EXTRA_CREDIT_CARD_TYPE", 0));
                continue;
            }
            // Every other type must have an entry in editors; a type missing from the map gives
            // null and fails in opened.
            Intent editor = opened(editors.get(groups[i]));
            assertEquals(Intent.ACTION_INSERT, editor.getAction());
            assertEquals(root, editor.getExtras().get("ID_PARENT_FOLDER"));
        }

        // Encrypt, import and export need the storage card.
        menu.findViewById(R.id.buttonEncryptFile).performClick();
        // With storage not mounted the menu shows a toast and starts nothing.
        assertEquals(menu.getString(R.string.sdcard_unmounted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Only after storage is mounted does the same button open the encrypt screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        menu.findViewById(R.id.buttonEncryptFile).performClick();
        opened(EncryptActivity.class);

        menu.findViewById(R.id.buttonSearch).performClick();
        opened(SearchRecordActivity.class);

        shadowOf(menu).clickMenuItem(R.id.importUserInformation);
        Intent importing = opened(ImportActivity.class);
        assertEquals(wallet, importing.getExtras().get("ID_WALLET"));
        assertEquals(root, importing.getExtras().get("ID_PARENT_FOLDER"));
        shadowOf(menu).clickMenuItem(R.id.exportUserInformation);
        assertEquals(wallet, opened(ExportActivity.class).getExtras().get("ID_WALLET"));

        shadowOf(menu).clickMenuItem(R.id.opHelp);
        // Help starts a view intent for the help URL string from resources instead of an app
        // screen, so it is checked without being resolved.
        Intent help = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(menu.getString(R.string.help_url), help.getDataString());

        shadowOf(menu).clickMenuItem(R.id.opSetting);
        opened(PreferencesBwActivity.class);

        shadowOf(menu).clickMenuItem(R.id.opLogout);
        // Logout is started for a result, so it is read from the for-result queue instead.
        assertEquals(LogoutActivity.class.getName(),
                shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The promo text shows while the cloud app is not installed.
        menu.findViewById(R.id.buttonNewProducts).performClick();
        opened(BioWallet2BrowserActivity.class);
    }

    @Test
    public void promoScreensLeadToTheMarketOnlyWhereItCanBeOpened() {
        // The promo screen is built on its own, not through the menu.
        BioWallet2BrowserActivity promo = Robolectric.buildActivity(BioWallet2BrowserActivity.class).setup().get();
        promo.findViewById(R.id.btLearnMore).performClick();
        Intent learnMore = shadowOf(promo).getNextStartedActivity();
        assertEquals(BioWallet2BrowserDetailActivity.class.getName(), learnMore.getComponent().getClassName());
        promo.findViewById(R.id.backButton).performClick();
        assertTrue(promo.isFinishing());

        BioWallet2BrowserDetailActivity detail =
                Robolectric.buildActivity(BioWallet2BrowserDetailActivity.class, learnMore).setup().get();
        detail.findViewById(R.id.btGoMarket).performClick();
        // While no activity can handle the market intent, the button starts nothing.
        assertNull("no market app here", shadowOf(detail).getNextStartedActivity());

        // Builds the same view intent from the URL in the app's properties and registers a handler
        // for it, so the package manager resolves it on the next click.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl(detail)));
        ResolveInfo marketApp = new ResolveInfo();
        marketApp.activityInfo = new android.content.pm.ActivityInfo();
        marketApp.activityInfo.packageName = "market.app";
        marketApp.activityInfo.name = "market.app.Details";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(market, marketApp);
        detail.findViewById(R.id.btGoMarket).performClick();
        // The started intent must point at the market URL read from the properties.
        assertEquals(market.getData(), shadowOf(detail).getNextStartedActivity().getData());
        detail.findViewById(R.id.backButton).performClick();
        assertTrue(detail.isFinishing());
    }

    private static String marketUrl(Activity activity) {
        // Reads the market URL from the properties file in the app's assets; an unreadable file
        // fails the test with an AssertionError.
        try (java.io.InputStream in = activity.getAssets().open("biowallet.properties")) {
            java.util.Properties properties = new java.util.Properties();
            properties.load(in);
            return properties.getProperty("biowallet_2_browser_url_market");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
