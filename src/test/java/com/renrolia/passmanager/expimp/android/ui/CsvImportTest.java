/*
 * Robolectric tests that import CSV exports of other password managers into a signed-in user's
 * wallet, with device setup and helpers taken from ExportImportTest. importCsv writes the text to
 * a cache file and opens the import screen from the menu. It then picks the format by index,
 * confirms the warning that format 4 shows, and runs the import. records() then reads the whole
 * wallet back as text, name to "folder: columns", so each test compares exact field placement,
 * record type and folder. Each test checks the summary count and whether the file was kept.
 */
package com.renrolia.passmanager.expimp.android.ui;

import static com.renrolia.passmanager.expimp.android.ui.ExportImportTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.signature.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppFixture;
import unnamed.DaoFactory;
import unnamed.FolderRecord;
import unnamed.Record;
import unnamed.RecordManager;

/** Import of the CSV files of other password managers into a signed-in user's wallet. */
@RunWith(RobolectricTestRunner.class)
public class CsvImportTest {

    /**
     * Assigned only in importCsv after sign-in. records() and folderTitle read it, so they must
     * run after importCsv.
     */
    private FolderDAO folders;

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

    /** Imports a file of the format at the given place in dialog 2, not keeping the file. */
    private ImportActivity importCsv(int format, String content) throws Exception {
        MenuActivity menu = signInAndOpenMenu("alice", "alice-key");
        folders = DaoFactory.createImplementation(FolderDAO.class);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export.csv");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        ImportActivity activity = open(menu, R.id.importUserInformation, ImportActivity.class);
        choose(activity, format, file);
        // Format 4 shows a warning dialog whose positive button must be pressed before the import
        // goes on.
        if (format == 4) {
            activity.splashIdWarningDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        // The attachment option is disabled for these files, and the summary has no
        // encrypted-attachments line.
        assertFalse(activity.includeAttachCheckBox.isEnabled());
        // With keeping switched off, the file is deleted only when every row was imported. The
        // tests check it both ways.
        activity.keepFileCheckBox.setChecked(false);
        start(activity);
        assertNull(summaryLine(activity, R.id.tv_attachments_encrypted));
        return activity;
    }

    private Map<String, String> records() {
        Map<String, String> result = new HashMap<String, String>();
        RecordManager manager = new RecordManager();
        // getAllRecords returns base records. Reloading each one by id and type gives the
        // type-specific fields that columns() prints. Names are map keys, so every test uses
        // distinct names.
        for (Record base : (List<Record>) manager.getAllRecords()) {
            Record record = manager.getRecord(base.getRecordId(), base.getType());
            result.put(record.getName(), folderTitle(record.getFolderId()) + ": " + columns(record));
        }
        return result;
    }

    private String folderTitle(Long id) {
        // Records in the wallet's root folder print as "root", and all others by their folder's
        // title.
        return id.equals(folders.getRootFolder().getId()) ? "root" : folders.getFolder(id).getTitle();
    }

    private static String summary(ImportActivity activity, int done, int total) {
        // For example, 2 done of 3 gives "2 / 3 " followed by the records_imported text.
        return done + " / " + total + " " + activity.getString(R.string.records_imported);
    }

    @Test
    public void keepass() throws Exception {
        // Quoted fields may hold commas ("g,pw") and line breaks ("two\nlines"). The group column
        // becomes a folder under the root, and the two Internet rows share one folder. Router has
        // no web site, so it becomes type 13 instead of 1.
        ImportActivity activity = importCsv(1,
                "\"Password Groups\",\"Account\",\"Login Name\",\"Password\",\"Web Site\",\"Comments\"\n"
                + "\"Games\",\"Arena\",\"gamer\",\"g,pw\",\"https://arena.example\",\"two\nlines\"\n"
                + "\"Internet\",\"Forum\",\"bob\",\"pw\",\"https://forum.example\",\"x\"\n"
                + "\"Internet\",\"Router\",\"admin\",\"pw2\",\"\",\"\"\n");
        assertEquals(summary(activity, 3, 3), summaryLine(activity, R.id.tv_records_imported));
        Map<String, String> records = records();
        assertEquals(3, records.size());
        assertEquals("Games: Arena|1|two\nlines|https://arena.example|gamer|g,pw", records.get("Arena"));
        assertEquals("Internet: Forum|1|x|https://forum.example|bob|pw", records.get("Forum"));
        // An empty field prints as a single space, as Router's empty comment shows.
        assertEquals("Internet: Router|13| |admin|pw2", records.get("Router"));
        FolderRecord games = (FolderRecord) folders.findFoldersByName("Games").get(0);
        assertEquals(folders.getRootFolder().getId(), games.getParentId());
        assertEquals(1, folders.findFoldersByName("Internet").size());
        // Every row was imported and keeping is off, so the file is gone.
        assertFalse(new File(activity.selectedFilePath).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void keepassGroupOfLaterRowIsUnderImportFolder() throws Exception {
        // A second group, Music, is also created directly under the root rather than under the
        // previous row's group.
        importCsv(1, "\"Password Groups\",\"Account\",\"Login Name\",\"Password\",\"Web Site\",\"Comments\"\n"
                + "\"Games\",\"Arena\",\"gamer\",\"pw\",\"\",\"\"\n"
                + "\"Music\",\"Studio\",\"bob\",\"pw2\",\"\",\"\"\n");
        FolderRecord music = (FolderRecord) folders.findFoldersByName("Music").get(0);
        assertEquals(folders.getRootFolder().getId(), music.getParentId());
    }

    @Test
    public void oiSafe() throws Exception {
        // Unquoted fields work too. The quoted note keeps its comma, and the row "too,short" has
        // too few columns, so 2 of 3 rows are imported.
        ImportActivity activity = importCsv(2,
                "Category,Description,Website,Username,Password,Notes\n"
                + "Banking,My bank,https://bank.example,bob,pw,acct 1\n"
                + "Shopping,Shop,,carol,pw2,\"note, with comma\"\n"
                + "too,short\n");
        assertEquals(summary(activity, 2, 3), summaryLine(activity, R.id.tv_records_imported));
        Map<String, String> records = records();
        assertEquals(2, records.size());
        assertEquals("Banking: My bank|1|acct 1|https://bank.example|bob|pw", records.get("My bank"));
        assertEquals("Shopping: Shop|13|note, with comma|carol|pw2", records.get("Shop"));
        assertEquals(1, folders.findFoldersByName("Banking").size());
        // Not every row was imported: the file is kept.
        assertTrue(new File(activity.selectedFilePath).exists());
    }

    @Test
    public void secrets() throws Exception {
        ImportActivity activity = importCsv(3,
                "Description,Id,PIN,Email,Notes\n"
                + "https://shop.example,bob,1234,bob@example.org,\n"
                + "Gym locker,,4321,,combination\n"
                + "Mail,,5555,me@example.org,\n");
        assertEquals(summary(activity, 3, 3), summaryLine(activity, R.id.tv_records_imported));
        Map<String, String> records = records();
        assertEquals("root: https://shop.example|1| |https://shop.example|bob/bob@example.org|1234",
                records.get("https://shop.example"));
        assertEquals("root: Gym locker|13|combination| |4321", records.get("Gym locker"));
        assertEquals("root: Mail|13| |me@example.org|5555", records.get("Mail"));
    }

    @Test
    public void splashIdWithSummaryCounts() throws Exception {
        // The Type column picks the record type: Web Logins 1, Bank Accts 11, Credit Cards 7,
        // Email Accts 9, Phone Numbers 15. The Memberships row is skipped, so 5 of 6 rows are
        // imported and the file is kept.
        ImportActivity activity = importCsv(4,
                "Type,Field 1,Field 2,Field 3,Field 4,Field 5,Field 6,Field 7,Field 8,Field 9,Notes,Category,Extra\n"
                + "Web Logins,Forum,bob,pw,https://forum.example,,,,,,,,\n"
                + "Bank Accts,Savings,ES12,Bank A,Alice,branch,office,,,,,,\n"
                + "Credit Cards,Visa,4111,VISA,Alice A,1234,,,,,,,\n"
                + "Email Accts,Mail,alice@example.org,mailpw,pop.example,smtp.example,,,,,,,\n"
                + "Phone Numbers,Dave,555-2,,,,,,,,,,\n"
                + "Memberships,Club,42,,,,,,,,,,\n");
        assertEquals(activity.getString(R.string.warning_splashid),
                shadowOf(activity.splashIdWarningDialog).getMessage());
        // Six rows, five of known categories.
        assertEquals(summary(activity, 5, 6), summaryLine(activity, R.id.tv_records_imported));
        Map<String, String> records = records();
        assertEquals(5, records.size());
        assertEquals("root: Forum|1| |https://forum.example|bob|pw", records.get("Forum"));
        // Field 5 and Field 6 are joined as "branch/office". In Mail, Field 5 (smtp) prints before
        // Field 4 (pop).
        assertEquals("root: Savings|11|branch/office|Bank A|ES12|Alice| ", records.get("Savings"));
        assertEquals("root: Visa|7| |4111|Alice A| | |1234| ", records.get("Visa"));
        assertEquals("root: Mail|9| |alice@example.org|mailpw|smtp.example|pop.example| ",
                records.get("Mail"));
        assertEquals("root: Dave|15| | | |555-2", records.get("Dave"));
        assertTrue(new File(activity.selectedFilePath).exists());
    }
}
