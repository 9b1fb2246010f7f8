/*
 * Drives the attachments of a Document record through the records screen. A file picked in the
 * file browser is encrypted into the attachment store, viewed by decrypting a copy into a temp
 * folder, and removed while editing. Photos come either from the system camera, with a content
 * provider standing in for the media store, or from CameraActivity. setUp opens the records screen
 * once and keeps its controller and activity in fields that all the helpers share. newDocument,
 * addDocumentWithFile and save run in that order, and each child activity is handed back with
 * returnTo before the next step.
 */
package com.renrolia.passmanager.android.ui;

import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.child;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.confirm;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.longPress;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.openRecords;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.pick;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.returnTo;
import static com.renrolia.passmanager.android.ui.FolderRecordActivityTest.rootFolderId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.renrolia.biowallet.android.preferences.ui.PersonalDataActivity;
import com.renrolia.filebrowser.android.ui.FileBrowserActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.signature.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppFixture;
import unnamed.AttachmentInfo;
import unnamed.ListEntry;
import unnamed.Record;
import unnamed.RecordManager;

/**
 * Attachments of a Document record: a file picked in the file browser, viewed decrypted, and a
 * photo from the system camera or the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentActivityTest {

    /**
     * Controller and activity of the records screen opened in setUp; returnTo needs the controller
     * to deliver child results, and the helpers read menus and lists from root.
     */
    private ActivityController<FolderRecordActivity> records;
    private FolderRecordActivity root;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        // A device with a mounted card and free space; tasks run on the calling thread.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the data directory with 1000 blocks, all of them free and available, so the
        // free-space checks pass while attachments are copied.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // Runs AsyncTask work inline on the calling thread, so encryption and decryption finish at
        // once; only results posted back still need the main looper idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        records = openRecords();
        root = records.get();
    }

    /**
     * Chooses Add and then the document group, and returns the controller of the editor that the
     * records screen started.
     */
    private ActivityController<RecordDocumentActivity> newDocument() {
        shadowOf(root).clickMenuItem(R.id.addRecord);
        pick(R.string.group_r_document);
        return child(root, RecordDocumentActivity.class);
    }

    /** Saves the editor (in a task, as it has attachments) and returns the stored record. */
    private Record save(RecordDocumentActivity editor) {
        editor.findViewById(R.id.saveRecordBt).performClick();
        // The save runs in a task whose result is posted to the main looper; idling the looper
        // makes the editor set its result before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_INSERT, shadowOf(editor).getResultIntent().getAction());
        returnTo(records, editor);
        // Exactly one record must exist in the root folder, so a test may add only one document
        // before calling this.
        List stored = new RecordManager().getRecordsByFolder(rootFolderId(root));
        assertEquals(1, stored.size());
        return (Record) stored.get(0);
    }

    /**
     * Rows are matched by ListEntry name; the file browser names its entries with a leading slash,
     * as in "/docs".
     */
    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ListEntry) list.getAdapter().getItem(i)).getName())) {
                // Clicks only the first matching row and passes no view; the position and the id
                // are both the row index.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reaching this line means no row matched, so the test fails and names the missing row
        // instead of going on with nothing picked.
        throw new AssertionError("no row " + name);
    }

    /**
     * Makes a Document record whose attachment is a text file picked in the file browser and
     * kept in the private store; returns the stored record.
     */
    private Record addDocumentWithFile() throws Exception {
        return addDocumentWithFile("notes.txt", "notes");
    }

    /**
     * The file is written to docs under the external storage root, so the browser reaches it by
     * opening "/docs" and then "/" plus the file name.
     */
    private Record addDocumentWithFile(String fileName, String title) throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "docs");
        docs.mkdirs();
        File original = new File(docs, fileName);
        // This plain content is what the view tests later expect to read back after decryption.
        Files.write(original.toPath(), "bank pin 4321".getBytes(StandardCharsets.UTF_8));

        ActivityController<RecordDocumentActivity> controller = newDocument();
        RecordDocumentActivity editor = controller.get();
        // The add option opens AttachmentActivity, which starts the file browser straight away;
        // both are taken as children in that order.
        shadowOf(editor).clickMenuItem(R.id.addMenuOption);
        ActivityController<AttachmentActivity> attachController = child(editor, AttachmentActivity.class);
        AttachmentActivity attach = attachController.get();
        FileBrowserActivity browser = child(attach, FileBrowserActivity.class).get();
        clickRow(browser.getListView(), "/docs");
        clickRow(browser.getListView(), "/" + fileName);
        // Handing the browser's result back to the attachment screen fills in the chosen path
        // before OK is pressed.
        returnTo(attachController, browser);
        // The private store is the default choice; the original stays.
        attach.findViewById(R.id.okAttachmentBt).performClick();
        returnTo(controller, attach);
        assertEquals(1, editor.attachments.size());

        // The title comes from the file name.
        Record document = save(editor);
        // The title is the file name without its extension: "notes.txt" gives "notes", "cv.pdf"
        // gives "cv" and "SCAN.BSF" gives "SCAN".
        assertEquals(title, document.getName());
        // Attaching copies the file into the private store and leaves the picked file in place.
        assertTrue(original.exists());
        return document;
    }

    @Test
    public void addFileThroughBrowserAndViewItDecrypted() throws Exception {
        Record document = addDocumentWithFile();
        AttachmentInfo stored = (AttachmentInfo) document.getAttachments().get(0);
        File encrypted = new File(stored.getPath());
        // The stored path lies under the attachments path, and the next check shows its bytes
        // differ from the plain text, so the record holds an encrypted copy.
        assertTrue(encrypted.getPath().startsWith(PMApp.getAttachmentsPath()));
        assertNotEquals("bank pin 4321", new String(Files.readAllBytes(encrypted.toPath()), StandardCharsets.UTF_8));

        // View: the context option decrypts a copy and hands it to a text viewer.
        ActivityInfo viewer = new ActivityInfo();
        viewer.packageName = "org.example.viewer";
        viewer.name = "org.example.viewer.TextViewer";
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = viewer;
        // The resolve info is registered for a view intent with exactly this file Uri and type
        // text/plain. The intent that AttachmentActivity builds must therefore match both, and the
        // decrypted copy must land at this path.
        File plain = new File(Environment.getExternalStorageDirectory(), "data/com.renrolia/temp/notes.txt");
        shadowOf(root.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(plain), "text/plain"), resolve);
        longPress(root, "notes");
        pick(R.string.view);
        Intent view = shadowOf(root).getNextStartedActivity();
        // The View option only starts AttachmentActivity, so the test builds that screen from the
        // started intent. It then idles the looper so the decryption task's result starts the
        // viewer.
        AttachmentActivity decrypt = Robolectric.buildActivity(AttachmentActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(decrypt).getNextStartedActivity();
        assertEquals(Uri.fromFile(plain), open.getData());
        assertEquals("bank pin 4321", new String(Files.readAllBytes(plain.toPath()), StandardCharsets.UTF_8));
    }

    /** A PDF whose name is shorter than seven letters is decrypted for viewing as well. */
    @Test
    public void viewPdfWithShortName() throws Exception {
        addDocumentWithFile("cv.pdf", "cv");
        longPress(root, "cv");
        pick(R.string.view);
        // No viewer is registered here; the test only checks that decryption wrote one file into
        // the temp folder and that its bytes equal the original plain text.
        Robolectric.buildActivity(AttachmentActivity.class, shadowOf(root).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        File[] temp = new File(Environment.getExternalStorageDirectory(), "data/com.renrolia/temp").listFiles();
        assertEquals(1, temp.length);
        assertEquals("bank pin 4321", new String(Files.readAllBytes(temp[0].toPath()), StandardCharsets.UTF_8));
    }

    /** A picked file whose name ends in upper-case ".BSF" is attached like any other. */
    @Test
    public void addFileWithUpperCaseBsfName() throws Exception {
        Record document = addDocumentWithFile("SCAN.BSF", "SCAN");
        // The upper-case extension still yields one attachment, and the title "SCAN" was checked
        // while adding it.
        assertEquals(1, document.getAttachments().size());
    }

    @Test
    public void removeAttachmentWhenEditing() throws Exception {
        Record document = addDocumentWithFile();
        File encrypted = new File(((AttachmentInfo) document.getAttachments().get(0)).getPath());
        longPress(root, "notes");
        pick(R.string.edit);
        RecordDocumentActivity editor = child(root, RecordDocumentActivity.class).get();
        ListView attachments = editor.findViewById(R.id.attachmentList);
        assertEquals(1, attachments.getAdapter().getCount());
        // Long-pressing the first attachment row opens its context menu; item 107 is then chosen
        // on the editor directly and the dialog is confirmed.
        attachments.getOnItemLongClickListener().onItemLongClick(attachments, null, 0, 0);
        editor.onContextItemSelected(new RoboMenuItem(107));
        confirm();
        // With its only attachment gone, the editor shows the empty message.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.msgNoAttachs).getVisibility());
        editor.findViewById(R.id.saveRecordBt).performClick();
        returnTo(records, editor);

        // Reloading with type 12 finds no attachments, and the encrypted file is deleted from
        // disk, not only removed from the record.
        assertTrue(new RecordManager().getRecord(document.getRecordId(), 12).getAttachments().isEmpty());
        assertFalse(encrypted.exists());
    }

    /**
     * The device's media store: the framework scans a picture file handed to the camera into a
     * row; the row is found by its path and deleted.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Set by call to the argument the framework passes when the camera file is handed over;
         * query matches rows against it.
         */
        String scanned;
        /**
         * Last Uri passed to delete, and null until the code under test deletes a row.
         */
        Uri deleted;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && scanned != null
                    && args[0].equals("%" + scanned.toUpperCase() + "%")) {
                cursor.addRow(new Object[] { 7L });
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Records the row Uri and reports one row deleted.
            deleted = uri;
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void takePhotoWithSystemCamera() throws Exception {
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ActivityController<RecordDocumentActivity> controller = newDocument();
        RecordDocumentActivity editor = controller.get();
        shadowOf(editor).clickMenuItem(R.id.takePicture);
        Intent camera = shadowOf(editor).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the picture where it was asked to.
        File photo = new File(media.scanned);
        byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 };
        Files.write(photo.toPath(), jpeg);
        // Pausing before delivering the result and resuming after it follows the order in which
        // Android delivers an activity result.
        controller.pause();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(1, editor.attachments.size());

        Record document = save(editor);
        AttachmentInfo stored = (AttachmentInfo) document.getAttachments().get(0);
        assertTrue(stored.getName().endsWith(".jpg.bsf"));
        File encrypted = new File(stored.getPath());
        assertTrue(encrypted.exists());
        // The stored name ends in ".jpg.bsf" and its bytes differ from those written, so the
        // picture was encrypted.
        assertFalse(java.util.Arrays.equals(jpeg, Files.readAllBytes(encrypted.toPath())));
        // The plain picture does not stay on the card, nor in the gallery.
        assertFalse(photo.exists());
        // The query matched the scanned path and returned id 7; appended to the external images
        // Uri, that gives the row deleted here.
        assertEquals(Uri.parse("content://media/external/images/media/7"), media.deleted);
    }

    /** Opens the screen that answers the parent's photo request, takes a picture and hands it back. */
    private static void shoot(ActivityController<? extends Activity> parent) {
        // Reads the parent's pending photo request without consuming it.
        Intent request = shadowOf(parent.get()).peekNextStartedActivityForResult().intent;
        ResolveInfo answer = parent.get().getPackageManager().resolveActivity(request, 0);
        // The package manager must resolve the request to the app's own camera, which checks that
        // the camera is declared for this request.
        assertEquals(CameraActivity.class.getName(), answer.activityInfo.name);
        // The camera is started with a copy of the parent's request, so it sees the same action
        // and extras.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent(request)).setup().get();
        camera.findViewById(R.id.ibCamera).performClick();
        returnTo(parent, camera);
    }

    /** The app's own camera answers the editor's photo button and the personal data photo. */
    @Test
    public void takePhotoWithAppCamera() throws Exception {
        // A back-facing camera with id 0 is registered so that the camera screen finds a camera to
        // open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The framework hands the camera the editor's file as this media row; the camera writes to it.
        Uri row = Uri.parse("content://media/external/images/media/7");
        List<Uri> written = new ArrayList<>();
        // Writes to row 7 go to an in-memory stream and are logged, so the test sees the camera
        // write to the editor's media row exactly once.
        shadowOf(root.getContentResolver()).registerOutputStreamSupplier(row, () -> {
            written.add(row);
            return new ByteArrayOutputStream();
        });
        ActivityController<RecordDocumentActivity> controller = newDocument();
        shadowOf(controller.get()).clickMenuItem(R.id.takePicture);
        shoot(controller);
        assertEquals(List.of(row), written);
        // The app camera's picture is stored encrypted with the ".jpg.bsf" suffix, just like a
        // system camera shot.
        AttachmentInfo stored = (AttachmentInfo) save(controller.get()).getAttachments().get(0);
        assertTrue(stored.getName().endsWith(".jpg.bsf"));
        assertTrue(new File(stored.getPath()).exists());

        // The same camera also serves the personal data screen, whose photo ends up in the
        // user_photo file in the app's files folder.
        ActivityController<PersonalDataActivity> personal = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        personal.get().findViewById(R.id.userPhoto).performClick();
        shoot(personal);
        assertTrue(new File(personal.get().getFilesDir(), "user_photo").exists());
    }
}
