/*
 * Drives the encrypt-file flow end to end under Robolectric. The main menu starts EncryptActivity,
 * which first asks FileBrowserActivity for a file and then asks AttachmentActivity where to store
 * it. Each answer is fed back by hand with receiveResult. After each hand-off the main looper is
 * idled, so queued work finishes before the next step, including AsyncTask results that setUp
 * makes run inline. The success path checks for one record holding a renamed, unreadable copy of
 * the file. The cancel path checks that backing out at either step finishes the screen with no
 * record.
 */
package com.renrolia.passmanager.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.filebrowser.android.ui.FileBrowserActivity;
import com.renrolia.signature.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppFixture;
import unnamed.AttachmentInfo;
import unnamed.Record;
import unnamed.RecordManager;

@RunWith(RobolectricTestRunner.class)
public class EncryptActivityTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("ann", "secret");
        // Report external storage as mounted and give the data directory registered StatFs
        // statistics, so both look usable to the screens under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // AsyncTask work runs inline on the calling thread, so its result is already posted when
        // the looper is idled and there is no background thread to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Menu, encrypt: a chosen file becomes a Document record whose attachment is an encrypted copy. */
    @Test
    public void encryptsChosenFileIntoDocumentRecord() throws Exception {
        // The source file lives on shadowed external storage; mkdirs covers a parent directory
        // that may not exist yet.
        File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("quarterly figures".getBytes("UTF-8"));
        }
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonEncryptFile).performClick();
        // The menu starts the encrypt screen for a result, and that same intent is reused so the
        // screen sees what the menu sent.
        Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;
        EncryptActivity encrypt = Robolectric.buildActivity(EncryptActivity.class, started).setup().get();

        // Once set up, the encrypt screen has already asked the file browser for a file; the test
        // answers that request with the path and size of report.txt.
        Intent browse = shadowOf(encrypt).getNextStartedActivityForResult().intent;
        assertEquals(FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        shadowOf(encrypt).receiveResult(browse, Activity.RESULT_OK, new Intent()
                .putExtra("SELECTED_FILE", file.getPath()).putExtra("SELECTED_FILE_SIZE", file.length()));
        // Idling lets the encrypt screen act on the chosen file before its next started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent add = shadowOf(encrypt).getNextStartedActivityForResult().intent;
        AttachmentActivity attach = Robolectric.buildActivity(AttachmentActivity.class, add).setup().get();
        // Choosing the private store and pressing OK makes the attachment screen finish with a
        // result, which is then handed back to the encrypt screen.
        attach.findViewById(R.id.filePrivate).performClick();
        attach.findViewById(R.id.okAttachmentBt).performClick();
        shadowOf(encrypt).receiveResult(add, shadowOf(attach).getResultCode(), shadowOf(attach).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(encrypt).getResultCode());
        assertTrue(encrypt.isFinishing());
        // Exactly one record exists. It is reloaded by id with type 12, the same type the document
        // editor test stores, so that its attachments are filled in.
        List<Record> records = new RecordManager().getAllRecords();
        assertEquals(1, records.size());
        Record record = new RecordManager().getRecord(records.get(0).getRecordId(), 12);
        // The record name is the file name without its extension: report.txt gives report.
        assertEquals("report", record.getName());
        AttachmentInfo stored = (AttachmentInfo) record.getAttachments().get(0);
        // The stored attachment is a new file, not report.txt itself, and its bytes must not
        // contain the plaintext. ISO-8859-1 maps each byte to one char, so any plaintext run would
        // show up as the substring.
        assertFalse(new File(stored.getPath()).getName().equals(file.getName()));
        byte[] copy = java.nio.file.Files.readAllBytes(new File(stored.getPath()).toPath());
        assertTrue(copy.length > 0);
        assertFalse(new String(copy, "ISO-8859-1").contains("quarterly"));
    }

    /** Backing out of the file browser or of the store choice ends the screen with nothing saved. */
    @Test
    public void cancelledChoiceSavesNothing() {
        // First case: a cancelled browser result with no data intent ends the screen at once.
        EncryptActivity encrypt = Robolectric.buildActivity(EncryptActivity.class).setup().get();
        Intent browse = shadowOf(encrypt).getNextStartedActivityForResult().intent;
        shadowOf(encrypt).receiveResult(browse, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(encrypt.isFinishing());

        encrypt = Robolectric.buildActivity(EncryptActivity.class).setup().get();
        browse = shadowOf(encrypt).getNextStartedActivityForResult().intent;
        // Second case: this path is never created on disk; the test only needs the screen to move
        // on to the store choice.
        shadowOf(encrypt).receiveResult(browse, Activity.RESULT_OK, new Intent()
                .putExtra("SELECTED_FILE", "/sdcard/a.txt").putExtra("SELECTED_FILE_SIZE", 1L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(encrypt).getNextStartedActivityForResult().intent;
        AttachmentActivity attach = Robolectric.buildActivity(AttachmentActivity.class, add).setup().get();
        attach.findViewById(R.id.cancelAttachmentBt).performClick();
        shadowOf(encrypt).receiveResult(add, shadowOf(attach).getResultCode(), shadowOf(attach).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the store choice finishes the screen as cancelled, and no record is written.
        assertTrue(encrypt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(encrypt).getResultCode());
        assertEquals(0, new RecordManager().getAllRecords().size());
    }
}
