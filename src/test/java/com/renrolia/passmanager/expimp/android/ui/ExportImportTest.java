package com.renrolia.passmanager.expimp.android.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renrolia.bc.android.BCApp;
import com.renrolia.biowallet.android.BioWalletApp;
import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.signature.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.*;
import unnamed.Record;

/** Export of a wallet to a plain or password ZIP, and its import into a fresh user's wallet. */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        prepareDevice();
    }

    @After
    public void tearDown() throws Exception {
        restoreDevice();
    }

    /** A mounted card with free space and the export folder on it; tasks run in turn. */
    static void prepareDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The app writes to the device path /sdcard/data/com.acmeware: here it is on the
        // emulated card.
        String dir = new File(Environment.getExternalStorageDirectory(), "data/com.acmeware").getPath();
        setExportDirectory(dir, dir + File.separator + "FOLDER.CSV");
    }

    static void setExportDirectory(String dir, String folderCsv) throws Exception {
        ExportActivity.dataDirectory = dir;
        Field path = ExportActivity.class.getDeclaredField("exportFilePath");
        path.setAccessible(true);
        path.set(null, folderCsv);
    }

    /** The device paths again, for the tests that follow in this class loader. */
    static void restoreDevice() throws Exception {
        setExportDirectory("/sdcard/data/com.acmeware", "/sdcard/data/com.acmeware/FOLDER.CSV");
    }

    static MenuActivity signInAndOpenMenu(String user, String key) {
        AppFixture.signInAndSaveUserName(user, key);
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    static <T extends Activity> T open(MenuActivity menu, int item, Class<T> cls) {
        shadowOf(menu).clickMenuItem(item);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the format in dialog 2 and the file through the file browser, as the user does. */
    static void choose(ImportActivity activity, int format, File file) {
        activity.findViewById(R.id.bt_select_format).performClick();
        idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(format);
        idle();
        activity.findViewById(R.id.bt_select_file).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(new String[] {format == 0 ? "zip" : "csv"},
                browse.getStringArrayExtra("INCLUDE_EXTENSIONS"));
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_FILE", file.getPath()));
    }

    static void start(ImportActivity activity) {
        activity.findViewById(R.id.confirm).performClick();
        idle();
    }

    static String summaryLine(ImportActivity activity, int id) {
        TextView view = activity.genericDialog.findViewById(id);
        return view.getVisibility() == TextView.VISIBLE ? view.getText().toString().trim() : null;
    }

    /** Values in column order without the folder id and the record id; empty values are " ". */
    static String columns(Record record) {
        List<String> values = new ArrayList<String>(
                Arrays.asList(record.toSeparatedString("\u0001").split("\u0001")));
        values.remove(values.size() - 1);
        values.remove(2);
        return String.join("|", values);
    }

    private final Map<String, Record> originals = new HashMap<String, Record>();
    private final Map<String, String> contents = new HashMap<String, String>();
    private long root;
    private MenuActivity menu;

    private File exportWallet(String password) throws Exception {
        menu = signInAndOpenMenu("alice", "alice-key");
        FolderDAO folders = DaoFactory.createImplementation(FolderDAO.class);
        FolderRecord banking = (FolderRecord) folders.findFoldersByName("Banking").get(0);
        FolderRecord cards = new FolderRecord();
        cards.setTitle("Cards, old");
        cards.setSubtitle("nested");
        cards.setParentId(banking.getId());
        cards.setWalletId(banking.getWalletId());
        long cardsId = folders.createFolder(cards);
        root = folders.getRootFolder().getId();

        InternetRecord internet = new InternetRecord();
        internet.setUrl("https://mail.example");
        internet.setUser("bob");
        internet.setPassword("p,w");
        add(internet, 1, "Webmail", root);
        NoteRecord note = new NoteRecord();
        note.setText("line one\nline \"two\"");
        add(note, 2, "Note", banking.getId());
        CreditCardRecord card = new CreditCardRecord();
        card.setCardNumber("4111");
        card.setOwner("Alice A");
        card.setExpirationDate("12/30");
        card.setCvc("123");
        card.setPin("9876");
        card.setPhone("555-1");
        add(card, 6, "Visa", cardsId);
        MailRecord mail = new MailRecord();
        mail.setUser("alice@example.org");
        mail.setPassword("mailpw");
        mail.setSmtp("smtp.example");
        mail.setPop("pop.example");
        mail.setImap("imap.example");
        add(mail, 9, "Mail", root);
        BankAccessRecord access = new BankAccessRecord();
        access.setUrl("https://bank.example");
        access.setUserId("u-1");
        access.setPassword("bankpw");
        access.setOperationKey("op-7");
        add(access, 10, "Bank login", banking.getId());
        BankAccountRecord account = new BankAccountRecord();
        account.setUserId("Bank A");
        account.setAccountNumber("ES12");
        account.setAccountHolder("Alice");
        account.setAccountHolder2("Carol");
        add(account, 11, "Account", banking.getId());
        DocumentRecord document = new DocumentRecord();
        document.setDocumentType(3);
        add(document, 12, "Passport", root);
        UserPassRecord userPass = new UserPassRecord();
        userPass.setUsername("admin");
        userPass.setPassword("routerpw");
        add(userPass, 13, "Router", root);
        ApplicationRecord app = new ApplicationRecord();
        app.setAppName("Chat");
        app.setPackageName("org.example.chat");
        app.setPassword("chatpw");
        app.setUser("alice");
        add(app, 14, "Chat app", root);
        PhoneBookRecord phone = new PhoneBookRecord();
        phone.setContactName("Dave");
        phone.setMail("dave@example.org");
        phone.setPhone("555-2");
        add(phone, 15, "Dave", root);

        ExportActivity export = open(menu, R.id.exportUserInformation, ExportActivity.class);
        ((CheckBox) export.findViewById(R.id.checkIncludeAttachments)).setChecked(true);
        if (password != null) {
            ((CheckBox) export.findViewById(R.id.checkProtectPassword)).setChecked(true);
            ((EditText) export.findViewById(R.id.editProtectPassword)).setText(password);
            ((EditText) export.findViewById(R.id.editProtectConfirmPassword)).setText(password);
        }
        export.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(export).getResultCode());
        File[] zips = new File(ExportActivity.dataDirectory).listFiles();
        assertEquals(1, zips.length);
        assertTrue(zips[0].getName().matches("BioWallet\\.\\d{4}\\.\\d\\d\\.\\d\\d\\.zip"));
        return zips[0];
    }

    private void add(Record record, int type, String name, long folderId) throws Exception {
        record.setName(name);
        record.setType(type);
        record.setFolderId(folderId);
        record.setNotes("notes of " + name);
        // An attachment as AttachmentAddListener and RecordBaseActivity make it.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "file" + type + ".txt");
        String content = "content of " + name;
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        AttachmentInfo attachment = new AttachmentInfo();
        attachment.setName(source.getName());
        attachment.setPath(source.getPath());
        attachment.setSourcePath(source.getPath());
        attachment.setAttachmentFile(AttachmentFiles.resolveAttachmentFile(null, source.getPath(), "0",
                source.getName(), false));
        attachment.setPending(true);
        List<AttachmentInfo> attachments = new ArrayList<AttachmentInfo>();
        attachments.add(attachment);
        record.setAttachments(attachments);
        new RecordManager().saveRecord(record);
        originals.put(name, record);
        contents.put(name, content);
    }

    /** Forgets alice's database and signs in a new user with another key. */
    private ImportActivity openImportAsNewUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(((BioWalletApp) app).getComponent().deleteDb(app));
        AppFixture.reset();
        AppFixture.bindService();
        MenuActivity menu = signInAndOpenMenu("bob", "bob-key");
        assertEquals(0, new RecordManager().getAllRecords().size());
        return open(menu, R.id.importUserInformation, ImportActivity.class);
    }

    private void assertWalletImported(ImportActivity activity) throws Exception {
        assertEquals("10 / 10 " + activity.getString(R.string.records_imported),
                summaryLine(activity, R.id.tv_records_imported));
        assertEquals("10 / 10 " + activity.getString(R.string.attachments_encrypted),
                summaryLine(activity, R.id.tv_attachments_encrypted));
        RecordManager manager = new RecordManager();
        FolderDAO folders = DaoFactory.createImplementation(FolderDAO.class);
        AttachmentDAO attachments = DaoFactory.createImplementation(AttachmentDAO.class);
        Long newRoot = folders.getRootFolder().getId();
        List<Record> imported = manager.getAllRecords();
        assertEquals(10, imported.size());
        for (Record base : imported) {
            Record record = manager.getRecord(base.getRecordId(), base.getType());
            Record original = originals.get(record.getName());
            assertEquals(columns(original), columns(record));
            FolderRecord folder = folders.getFolder(record.getFolderId());
            if (record.getName().equals("Visa")) {
                assertEquals("Cards, old", folder.getTitle());
                assertEquals("Banking", folders.getFolder(folder.getParentId()).getTitle());
            } else if (original.getFolderId() == root) {
                assertEquals(newRoot, record.getFolderId());
            } else {
                assertEquals("Banking", folder.getTitle());
            }
            List<AttachmentInfo> files = attachments.getAttachmentsByRecordId(record.getRecordId());
            assertEquals(1, files.size());
            AttachmentInfo originalFile = (AttachmentInfo) original.getAttachments().get(0);
            assertEquals(originalFile.getName(), files.get(0).getName());
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            try (FileInputStream in = new FileInputStream(files.get(0).getPath())) {
                BCApp.getUserKeys("bob").transform(in, plain, 1, null);
            }
            assertEquals(contents.get(record.getName()), plain.toString("UTF-8"));
        }
        assertEquals(1, folders.findFoldersByName("Banking").size());
    }

    @Test
    public void plainZipRoundTrip() throws Exception {
        File zip = exportWallet(null);
        ImportActivity activity = openImportAsNewUser();
        choose(activity, 0, zip);
        activity.keepFileCheckBox.setChecked(false);
        start(activity);
        assertWalletImported(activity);
        assertFalse(zip.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void passwordZipRoundTrip() throws Exception {
        File zip = exportWallet("zip-secret");
        ImportActivity activity = openImportAsNewUser();
        choose(activity, 0, zip);
        start(activity);
        enterPassword("zip-secret");
        assertWalletImported(activity);
        assertTrue(zip.exists());
    }

    @Test
    public void walletFromAnotherCardPathKeepsAttachmentsOnThisCard() throws Exception {
        File zip = exportWallet(null);
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "other-card");
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        prepareDevice();
        ImportActivity activity = openImportAsNewUser();
        choose(activity, 0, zip);
        start(activity);
        assertWalletImported(activity);
        for (AttachmentInfo attachment : (List<AttachmentInfo>) DaoFactory
                .createImplementation(AttachmentDAO.class).getAllAttachments()) {
            assertTrue(attachment.getPath(), attachment.getPath().startsWith(ExportActivity.dataDirectory));
        }
    }

    @Test
    public void damagedZipAndWrongPasswordAreReported() throws Exception {
        File zip = exportWallet("zip-secret");
        ImportActivity activity = openImportAsNewUser();
        File damaged = new File(zip.getParent(), "damaged.zip");
        try (FileOutputStream out = new FileOutputStream(damaged)) {
            out.write("not a zip file".getBytes(StandardCharsets.UTF_8));
        }
        choose(activity, 0, damaged);
        start(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.corrupt_zip_file), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        choose(activity, 0, zip);
        start(activity);
        enterPassword("not-it");
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.wrong_zip_password), shadowOf(dialog).getTitle());
        assertEquals(0, new RecordManager().getAllRecords().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowCardSpaceImportsAttachmentsIntoPrivateStore() throws Exception {
        File zip = exportWallet("zip-secret");
        // The wallet's own attachments no longer fit on the card: dialog 11 offers the private
        // store.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
        ImportActivity activity = open(menu, R.id.importUserInformation, ImportActivity.class);
        choose(activity, 0, zip);
        start(activity);
        enterPassword("zip-secret");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertSame(activity.unavailableSdSpaceDialog, dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10 / 10 " + activity.getString(R.string.attachments_encrypted),
                summaryLine(activity, R.id.tv_attachments_encrypted));
        assertEquals(20, new RecordManager().getAllRecords().size());
        AttachmentDAO attachments = DaoFactory.createImplementation(AttachmentDAO.class);
        int inPrivateStore = 0;
        for (AttachmentInfo attachment : (List<AttachmentInfo>) attachments.getAllAttachments()) {
            if (attachment.getPath().startsWith(PMApp.getAttachmentsPath())) {
                inPrivateStore++;
            }
        }
        assertEquals(10, inPrivateStore);
    }

    private static void enterPassword(String password) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editPassword)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
