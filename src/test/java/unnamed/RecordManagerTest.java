/*
 * Exercises RecordManager and the record and attachment DAOs against the app database. It covers a
 * create, read, update and delete cycle for every record type and attachments kept as encrypted
 * copies that go with their record. It also covers a file shared by two records surviving until
 * the last one is deleted, switching title encryption off and on, and title search. Each test
 * starts from a fixture reset and a sign-in as pm. The helpers read raw columns straight from the
 * database to see what is actually stored.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.BaseAndroidDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.RecordDAO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Records of every type, their attachments, title encryption and search, through RecordManager
 * and the DAOs on the app's database for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {

    /**
     * Every table the cycle test expects to be empty once all ten records are deleted: the shared
     * RECORD table and one table per record type.
     */
    private static final String[] TABLES = {"RECORD", "RECORD_INTERNET", "RECORD_NOTE",
            "RECORD_CREDITCARD", "RECORD_MAIL", "RECORD_BANKACCESS", "RECORD_BANKACCOUNT",
            "RECORD_DOCUMENT", "RECORD_USER_PASS", "RECORD_APPLICATION", "RECORD_PHONE_BOOK"};

    /**
     * JUnit builds a new test instance for every test, so each test gets its own manager.
     */
    private final RecordManager manager = new RecordManager();

    @Before
    public void setUp() throws Exception {
        // Runs before every test: the fixture is reset first, then the service is bound and user
        // pm signed in with key pm-key. The tests later look up that user's keys and credentials
        // by the name pm, so the two must agree.
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("pm", "pm-key");
    }

    static SQLiteDatabase db() {
        // Goes straight to the database under the DAOs, so tests can see stored values, such as
        // encrypted titles, that RecordManager would hand back decrypted.
        return new BaseAndroidDAO().getDataSource().getDatabase();
    }

    static String column(String table, String column, long id) {
        Cursor c = db().query(table, new String[] {column}, "_id=?", new String[] {String.valueOf(id)},
                null, null, null);
        // The result of moveToNext is not checked, so an id with no row makes getString throw
        // instead of returning null.
        c.moveToNext();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Sets every property of the record, each to its own value ending in v (a digit). */
    static Record fill(Record r, String v) {
        r.setName("name" + v);
        r.setNotes("notes" + v);
        r.setFolderId(Long.valueOf(v));
        if (r instanceof InternetRecord) {
            InternetRecord x = (InternetRecord) r;
            x.setUrl("https://site" + v + ".example.com/login");
            x.setUser("user" + v);
            x.setPassword("pass" + v);
        } else if (r instanceof NoteRecord) {
            ((NoteRecord) r).setText("text" + v);
        } else if (r instanceof CreditCardRecord) {
            CreditCardRecord x = (CreditCardRecord) r;
            x.setCardNumber("4111" + v);
            x.setOwner("owner" + v);
            x.setExpirationDate("12/3" + v);
            x.setCvc("cvc" + v);
            x.setPin("pin" + v);
            x.setPhone("phone" + v);
        } else if (r instanceof MailRecord) {
            MailRecord x = (MailRecord) r;
            x.setUser("mailUser" + v);
            x.setPassword("mailPass" + v);
            x.setSmtp("smtp" + v);
            x.setPop("pop" + v);
            x.setImap("imap" + v);
        } else if (r instanceof BankAccessRecord) {
            BankAccessRecord x = (BankAccessRecord) r;
            x.setUrl("https://bank" + v + ".example.com");
            x.setUserId("userId" + v);
            x.setPassword("password" + v);
            x.setOperationKey("opKey" + v);
        } else if (r instanceof BankAccountRecord) {
            BankAccountRecord x = (BankAccountRecord) r;
            x.setUserId("accountUrl" + v);
            x.setAccountNumber("number" + v);
            x.setAccountHolder("holder" + v);
            x.setAccountHolder2("holder2-" + v);
        } else if (r instanceof DocumentRecord) {
            ((DocumentRecord) r).setDocumentType(Integer.parseInt(v));
        } else if (r instanceof UserPassRecord) {
            UserPassRecord x = (UserPassRecord) r;
            x.setUsername("username" + v);
            x.setPassword("secret" + v);
        } else if (r instanceof ApplicationRecord) {
            ApplicationRecord x = (ApplicationRecord) r;
            x.setAppName("app" + v);
            x.setPackageName("com.example.app" + v);
            x.setPassword("appPass" + v);
            x.setUser("appUser" + v);
        } else if (r instanceof PhoneBookRecord) {
            PhoneBookRecord x = (PhoneBookRecord) r;
            x.setContactName("contact" + v);
            x.setMail("mail" + v + "@example.com");
            x.setPhone("55500" + v);
        }
        return r;
    }

    /**
     * The type code is set by hand and must match the class, since getRecord is asked by id and
     * type; the codes used here are 1, 2 and 8 to 15.
     */
    static Record newRecord(Record r, int type) {
        r.setType(type);
        return r;
    }

    @Test
    public void everyRecordTypeIsCreatedReadUpdatedAndDeleted() {
        Record[] records = {newRecord(new InternetRecord(), 1), newRecord(new NoteRecord(), 2),
                newRecord(new CreditCardRecord(), 8), newRecord(new MailRecord(), 9),
                newRecord(new BankAccessRecord(), 10), newRecord(new BankAccountRecord(), 11),
                newRecord(new DocumentRecord(), 12), newRecord(new UserPassRecord(), 13),
                newRecord(new ApplicationRecord(), 14), newRecord(new PhoneBookRecord(), 15)};
        for (Record record : records) {
            String type = record.getClass().getSimpleName();
            long id = manager.saveRecord(fill(record, "1"));
            assertTrue(type, id > 0);

            Record read = manager.getRecord(id, record.getType());
            assertEquals(type, record.getClass(), read.getClass());
            // toSeparatedString joins all of a record's fields, so one comparison covers every
            // property set by fill.
            assertEquals(type, record.toSeparatedString("|"), read.toSeparatedString("|"));
            // Titles are stored encrypted while title encryption is on.
            assertNotEquals(type, "name1", column("RECORD", "TITLE", id));

            manager.updateRecord(fill(read, "2"));
            // Read back by id alone, so the manager must find the type on its own and return the
            // updated fields.
            Record updated = manager.getRecordById(id);
            assertEquals(type, read.toSeparatedString("|"), updated.toSeparatedString("|"));

            manager.deleteRecord(updated);
            assertNull(type, manager.getRecord(id, record.getType()));
        }
        // Checked only after all ten records, so a leftover row in any type table from its
        // record's delete fails here.
        for (String table : TABLES) {
            Cursor c = db().query(table, null, null, null, null, null, null);
            assertEquals(table, 0, c.getCount());
            c.close();
        }
    }

    /**
     * Builds a pending attachment whose source and path both point at the user's file.
     * deleteSource is false, so saving must leave that file in place. The target file is resolved
     * from the path, the record id and the name before the record has been saved.
     */
    static AttachmentInfo pickFile(File file) {
        // As AttachmentAddListener does for a file kept in the private store, then
        // RecordBaseActivity.addAttachment marks it new.
        AttachmentInfo attachment = new AttachmentInfo();
        attachment.setName(file.getName());
        attachment.setSourcePath(file.getPath());
        attachment.setPath(file.getPath());
        attachment.setStoredPrivately(true);
        attachment.setDeleteSource(false);
        attachment.setAttachmentFile(AttachmentFiles.resolveAttachmentFile(null, attachment.getPath(),
                String.valueOf(attachment.getRecordId()), attachment.getName(), attachment.isStoredPrivately()));
        attachment.setPending(true);
        return attachment;
    }

    @Test
    public void attachmentsAreStoredEncryptedAndListedPerRecord() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File scan = new File(dir, "scan.pdf");
        Files.write(scan.toPath(), "scanned passport".getBytes(StandardCharsets.UTF_8));
        File other = new File(dir, "other.txt");
        Files.write(other.toPath(), "other".getBytes(StandardCharsets.UTF_8));

        Record passport = fill(newRecord(new DocumentRecord(), 12), "1");
        passport.setAttachments(new ArrayList<>(Arrays.asList(pickFile(scan))));
        long passportId = manager.saveRecord(passport);
        Record note = fill(newRecord(new NoteRecord(), 2), "1");
        note.setAttachments(new ArrayList<>(Arrays.asList(pickFile(other))));
        long noteId = manager.saveRecord(note);

        AttachmentDAO attachments = DaoFactory.createImplementation(AttachmentDAO.class);
        List<AttachmentInfo> listed = attachments.getAttachmentsByRecordId(passportId);
        assertEquals(1, listed.size());
        AttachmentInfo stored = listed.get(0);
        File copy = new File(stored.getPath());
        // The copy is stored in a subfolder of the attachments path named after the record id, for
        // example a folder named 1 when the record's id is 1. Its stored name is the copy's file
        // name.
        assertEquals(new File(PMApp.getAttachmentsPath(), String.valueOf(passportId)), copy.getParentFile());
        assertEquals(copy.getName(), stored.getName());
        // The copy keeps the original extension and gains .bsf, so scan.pdf must end in .pdf.bsf.
        assertTrue(stored.getName().endsWith(".pdf.bsf"));
        // The editor's record carries the same list; the user's own file stays where it was.
        assertEquals(stored.getPath(),
                ((AttachmentInfo) manager.getRecord(passportId, 12).getAttachments().get(0)).getPath());
        assertTrue(scan.exists());

        byte[] encrypted = Files.readAllBytes(copy.toPath());
        // ISO-8859-1 maps each byte to one char, so the plain word would show up in the string
        // whatever bytes surround it.
        assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("passport"));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // With these arguments the user's key turns the copy back into the original bytes, which
        // shows it was encrypted with pm's key.
        BCApp.getUserKeys("pm").transform(new ByteArrayInputStream(encrypted), plain, 1, null);
        assertArrayEquals("scanned passport".getBytes(StandardCharsets.UTF_8), plain.toByteArray());

        manager.deleteRecord(manager.getRecord(passportId, 12));
        // Deleting the record removes its private copy and its attachment rows, while the note's
        // attachment and file are left alone.
        assertFalse(copy.exists());
        assertTrue(attachments.getAttachmentsByRecordId(passportId).isEmpty());
        List<AttachmentInfo> kept = attachments.getAttachmentsByRecordId(noteId);
        assertEquals(1, kept.size());
        assertTrue(new File(kept.get(0).getPath()).exists());
    }

    @Test
    public void anEncryptedFileSharedByTwoRecordsStaysUntilTheLastOneIsDeleted() throws Exception {
        // Already named .bsf and, below, marked as not stored privately, so both records refer to
        // this very file, as the assert after the loop checks.
        File shared = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf.bsf");
        Files.write(shared.toPath(), new byte[] {1, 2, 3});
        long[] ids = new long[2];
        for (int i = 0; i < 2; i++) {
            AttachmentInfo attachment = pickFile(shared);
            attachment.setStoredPrivately(false);
            Record record = fill(newRecord(new NoteRecord(), 2), "1");
            record.setAttachments(new ArrayList<>(Arrays.asList(attachment)));
            ids[i] = manager.saveRecord(record);
        }
        AttachmentDAO attachments = DaoFactory.createImplementation(AttachmentDAO.class);
        assertEquals(shared.getPath(), ((AttachmentInfo) attachments.getAttachmentsByRecordId(ids[0]).get(0)).getPath());

        // After the first delete one row remains and the file stays. Only deleting the second
        // record, the last one referring to the file, removes it: 2 rows, then 1, then 0.
        manager.deleteRecord(manager.getRecord(ids[0], 2));
        assertTrue(shared.exists());
        assertEquals(1, attachments.countAttachments());
        manager.deleteRecord(manager.getRecord(ids[1], 2));
        assertFalse(shared.exists());
        assertEquals(0, attachments.countAttachments());
    }

    @Test
    public void titlesAreDecryptedForQuickSearchAndEncryptedAgain() {
        long id = manager.saveRecord(fill(newRecord(new NoteRecord(), 2), "1"));
        CipherHelper cipher = BCApp.getUserKeys("pm");
        // Encrypting the same title again gives the stored value, so the title cipher is
        // deterministic for this key; that is what lets the test compare columns.
        assertEquals(cipher.encrypt("name1"), column("RECORD", "TITLE", id));

        manager.decryptAllRecords();
        assertEquals("name1", column("RECORD", "TITLE", id));
        // Turning title encryption off also clears the user's credentials enabled flag, and
        // encrypting again sets it back.
        assertFalse(BCApp.getUserCredentials("pm").getEnabled());
        assertEquals("name1", manager.getRecordById(id).getName());
        // A capitalised prefix still finds name1, so the cache matches prefixes without regard to
        // case.
        assertEquals(1, RecordCache.getInstance().findByPrefix("NAM").size());

        manager.encryptAllRecords();
        assertEquals(cipher.encrypt("name1"), column("RECORD", "TITLE", id));
        assertTrue(BCApp.getUserCredentials("pm").getEnabled());
        assertEquals("name1", manager.getRecordById(id).getName());
        assertEquals("notes1", manager.getRecordById(id).getNotes());
    }

    /**
     * Takes a raw List because searchRecords is used untyped here. Order is kept, so the result
     * can be compared with an expected list.
     */
    static List<String> names(List records) {
        List<String> names = new ArrayList<>();
        for (Object r : records) {
            names.add(((Record) r).getName());
        }
        return names;
    }

    @Test
    public void searchMatchesPartOfTheTitleWithTitlesEncryptedOrNot() {
        // Three notes; two titles contain router in different letter cases.
        for (String title : new String[] {"Office Router", "Bank", "home router"}) {
            Record r = fill(newRecord(new NoteRecord(), 2), "1");
            r.setName(title);
            manager.saveRecord(r);
        }
        // Encrypted titles: every record is decrypted and matched in memory.
        assertEquals(Arrays.asList("Office Router", "home router"), names(manager.searchRecords("rOUTer")));

        // Clear titles: the database matches them.
        manager.decryptAllRecords();
        // The query is also trimmed, so " router " matches like "router", and the results come in
        // the order the records were saved.
        assertEquals(Arrays.asList("Office Router", "home router"), names(manager.searchRecords(" router ")));
        assertTrue(manager.searchRecords("modem").isEmpty());
        // Searching, decrypting and the failed match leave all three records in place.
        assertEquals(3, DaoFactory.createImplementation(RecordDAO.class).countRecords());
    }
}
