/*
 * Checks the app-wide cut-and-paste selection in PMApp against the real DAOs and RecordManager.
 * setSelection keeps an id, a kind and a position, where these tests use kind 1 for a record and 0
 * for a folder. moveSelectedTo moves the selected item into the given folder and then clears the
 * selection. clearSelectionIfMatches clears it only when both the id and the kind match.
 */
package com.renrolia.passmanager.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.passmanager.dao.FolderDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppFixture;
import unnamed.DaoFactory;
import unnamed.FolderRecord;
import unnamed.InternetRecord;
import unnamed.RecordManager;

/** Cut and paste of records and folders through the app-wide selection. */
@RunWith(RobolectricTestRunner.class)
public class PMAppTest {

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        // Each test runs with a signed-in user, since records are saved and read through
        // RecordManager.
        AppFixture.signInAndSaveUserName("pm", "pm-key");
    }

    static long folder(FolderDAO folders, String title, Long parent) {
        FolderRecord folder = new FolderRecord();
        folder.setTitle(title);
        folder.setParentId(parent);
        // Every folder goes into wallet 3, and getSubfolders is later queried with that same
        // wallet id.
        folder.setWalletId(3L);
        return folders.createFolder(folder);
    }

    @Test
    public void aCutRecordOrFolderIsPastedIntoAnotherFolder() {
        FolderDAO folders = DaoFactory.createImplementation(FolderDAO.class);
        long root = folder(folders, "root", null);
        long from = folder(folders, "From", root);
        long to = folder(folders, "To", root);
        RecordManager manager = new RecordManager();
        InternetRecord record = new InternetRecord();
        record.setType(1);
        record.setName("Forum");
        record.setUrl("https://forum.example.com");
        record.setUser("me");
        record.setPassword("pw");
        record.setFolderId(from);
        long recordId = manager.saveRecord(record);

        // As FolderRecordActivity.cutSelectedItem and pasteItem do.
        PMApp.setSelection(recordId, 1, 2);
        assertFalse(PMApp.hasNoSelection());
        // The move also clears the selection, as the next assertion shows.
        PMApp.moveSelectedTo(to);
        assertTrue(PMApp.hasNoSelection());
        InternetRecord moved = (InternetRecord) manager.getRecord(recordId, 1);
        assertEquals(Long.valueOf(to), moved.getFolderId());
        // Moving keeps the record's stored fields, password included.
        assertEquals("pw", moved.getPassword());
        assertTrue(manager.getRecordsByFolder(from).isEmpty());

        // Kind 0 selects a folder; moving it changes its parent and leaves its wallet unchanged.
        PMApp.setSelection(from, 0, 1);
        PMApp.moveSelectedTo(to);
        FolderRecord movedFolder = folders.getFolder(from);
        assertEquals(Long.valueOf(to), movedFolder.getParentId());
        assertEquals(Long.valueOf(3L), movedFolder.getWalletId());
        assertEquals("From", ((FolderRecord) folders.getSubfolders(3L, to).get(0)).getTitle());
        // The root now holds only To, down from two subfolders.
        assertEquals(1, folders.getSubfolders(3L, root).size());
    }

    @Test
    public void openingOrDeletingTheCutItemClearsTheSelectionOnlyWhenIdAndKindMatch() {
        PMApp.setSelection(1000L, 2, 4);
        // Neither call clears the selection: the first has the right id but a different kind, the
        // second the right kind but a different id.
        PMApp.clearSelectionIfMatches(Long.valueOf(1000L), 0);
        PMApp.clearSelectionIfMatches(Long.valueOf(999L), 2);
        assertEquals(Long.valueOf(1000L), PMApp.getSelection().getId());
        assertEquals(4, PMApp.getSelection().getPosition());
        // A different Long object with the same id still matches.
        PMApp.clearSelectionIfMatches(new Long(1000L), 2);
        assertTrue(PMApp.hasNoSelection());
        // A cleared selection reports position -1.
        assertEquals(-1, PMApp.getSelection().getPosition());
    }
}
