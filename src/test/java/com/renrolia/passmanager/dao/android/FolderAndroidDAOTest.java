/*
 * Robolectric tests of the folder DAO on the app's database, with user "pm" signed in before each
 * test. The first test builds the main menu and checks the one selected wallet it creates, its
 * parentless root folder and four default subfolders. It also checks that asking the menu for the
 * default wallet again creates nothing new. The second test builds a chain of folders under an
 * arbitrary wallet id, renames one, and deletes the chain recursively together with a note inside
 * it.
 */
package com.renrolia.passmanager.dao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrolia.biowallet.android.ui.MenuActivity;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.WalletDAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppFixture;
import unnamed.DaoFactory;
import unnamed.FileEntry;
import unnamed.FolderRecord;
import unnamed.NoteRecord;
import unnamed.Record;
import unnamed.RecordManager;

/**
 * The default wallet with its folders, and folder create, rename and nested delete, on the app's
 * database for a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderAndroidDAOTest {

    /**
     * Constructed directly, while the wallet DAO comes from DaoFactory. Both must reach the same
     * database for the counts to agree.
     */
    private final FolderDAO folders = new FolderAndroidDAO();

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        AppFixture.bindService();
        AppFixture.signInAndSaveUserName("pm", "pm-key");
    }

    /**
     * Keeps the list order, so the assertions also check the order in which folders come back.
     */
    static List<String> titles(List list) {
        List<String> titles = new ArrayList<>();
        for (Object folder : list) {
            titles.add(((FolderRecord) folder).getTitle());
        }
        return titles;
    }

    /**
     * Builds an unsaved folder whose subtitle is derived from the title: "Hotels" gets "Hotels
     * notes", which the test later reads back.
     */
    static FolderRecord folder(String title, Long parent, long wallet) {
        // As CreateFolderListener fills it.
        FolderRecord folder = new FolderRecord();
        folder.setTitle(title);
        folder.setSubtitle(title + " notes");
        folder.setParentId(parent);
        folder.setWalletId(wallet);
        return folder;
    }

    @Test
    public void theMainMenuMakesTheDefaultWalletWithItsRootAndDefaultFoldersOnce() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        WalletDAO wallets = DaoFactory.createImplementation(WalletDAO.class);
        List all = wallets.getAllWallets();
        assertEquals(1, all.size());
        FileEntry wallet = (FileEntry) all.get(0);
        assertEquals("Wallet", wallet.getName());
        assertTrue(wallet.isSelected());
        // The wallet belongs to the signed-in user's id.
        assertEquals(PMApp.getUserCredentials("pm").getUserId().longValue(), wallet.getUserId());

        FolderRecord root = folders.getFolder(wallet.getRootFolderId());
        assertEquals(Long.valueOf(wallet.getRecordId()), root.getWalletId());
        assertNull(root.getParentId());
        assertEquals(root.getId(), folders.getRootFolder().getId());
        List<String> expected = new ArrayList<>();
        expected.add("Banking");
        expected.add("Internet");
        expected.add("Personal");
        expected.add("Work");
        // Only direct children of the root are listed, in the order Banking, Internet, Personal,
        // Work.
        assertEquals(expected, titles(folders.getSubfolders(wallet.getRecordId(), root.getId())));

        FileEntry again = menu.getDefaultWallet();
        assertEquals(wallet.getRecordId(), again.getRecordId());
        assertEquals(1, wallets.getAllWallets().size());
        // Five folders are the root plus its four defaults, so the second wallet lookup added
        // none.
        assertEquals(5, folders.countFolders());
    }

    @Test
    public void foldersAreCreatedRenamedAndDeletedWithTheirSubfoldersAndRecords() {
        // Wallet 7 is never created as a wallet, yet folders accept it. The menu is not built in
        // this test, so only these folders exist. Home has no parent and must survive the delete.
        long home = folders.createFolder(folder("Home", null, 7L));
        long parentId = folders.createFolder(folder("Travel", home, 7L));
        long childId = folders.createFolder(folder("Hotels", parentId, 7L));
        long grandChildId = folders.createFolder(folder("Paris", childId, 7L));
        RecordManager manager = new RecordManager();
        NoteRecord note = new NoteRecord();
        note.setType(2);
        note.setName("Booking");
        note.setText("code 42");
        note.setFolderId(grandChildId);
        long noteId = manager.saveRecord(note);

        FolderRecord child = folders.getFolder(childId);
        assertEquals("Hotels", child.getTitle());
        assertEquals("Hotels notes", child.getSubtitle());
        assertEquals(Long.valueOf(parentId), child.getParentId());
        assertEquals(Long.valueOf(7L), child.getWalletId());
        // As EditFolderListener renames it.
        child.setTitle("Hostels");
        child.setSubtitle("cheap");
        folders.updateFolder(child);
        assertEquals("Hostels", folders.getFolder(childId).getTitle());
        assertEquals("cheap", folders.getFolder(childId).getSubtitle());
        assertEquals(1, folders.findFoldersByName("Hostels").size());
        // Only direct children are returned: Hostels, not its child Paris.
        assertEquals("[Hostels]", titles(folders.getSubfolders(7L, parentId)).toString());

        // Deleting Travel removes Hotels, Paris and the note filed in Paris. Only Home is left, so
        // the count is 1.
        folders.deleteFolderRecursive(folders.getFolder(parentId));
        assertNull(folders.getFolder(parentId));
        assertNull(folders.getFolder(childId));
        assertNull(folders.getFolder(grandChildId));
        assertNull(manager.getRecord(noteId, 2));
        assertNotNull(folders.getFolder(home));
        assertEquals(1, folders.countFolders());
    }
}
