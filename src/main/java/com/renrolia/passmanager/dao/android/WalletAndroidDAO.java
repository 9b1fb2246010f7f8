/*
 * Manages rows in the WALLET table and, when a wallet is created, its method ids and an encrypted
 * root folder. Creation runs in a fixed order. First the row is inserted with a placeholder root
 * folder. Then the folder, which needs the new wallet id, is created. Finally the folder id is
 * written back through updateWallet. Reads map each row into a FileEntry and turn
 * OR_AUTHENTICATION back into a boolean by comparing it with "1".
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.BaseAndroidDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.MethodsWalletDAO;
import com.renrolia.passmanager.dao.WalletDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.FileEntry;
import unnamed.FolderRecord;
import unnamed.LogManager;
import unnamed.DaoFactory;

/**
 * Stores wallets (FileEntry) in the WALLET table; selected goes in OR_AUTHENTICATION.
 */
public class WalletAndroidDAO extends BaseAndroidDAO implements WalletDAO {

    @Override
    public long insertWallet(FileEntry wallet, int[] methods) {
        DatabaseHelper dbHelper = getDataSource();

        ContentValues cv = new ContentValues();
        cv.put("NAME", wallet.getName());
        cv.put("DESC", wallet.getDescription());
        cv.put("USER_ID", wallet.getUserId());
        cv.put("OR_AUTHENTICATION", wallet.isSelected());
        // 0 is a placeholder: the root folder can only be created once this insert yields the
        // wallet id, and updateWallet below stores the real folder id.
        cv.put("ROOT_FOLDER", 0);

        long _id = dbHelper.getDatabase().insert("WALLET", null, cv);
        wallet.setRecordId(new Long(_id).longValue());

        MethodsWalletDAO methodsWalletDAO = DaoFactory.createImplementation(MethodsWalletDAO.class);
        // Zero entries are skipped, so methods {2, 0, 5} links only methods 2 and 5 to the wallet.
        for (int method : methods) {
            if (method == 0) {
                continue;
            }
            methodsWalletDAO.addWalletMethod(wallet.getRecordId(), method);
        }

        // every wallet gets its own encrypted root folder
        FolderDAO folderDAO = DaoFactory.createImplementation(FolderDAO.class);
        CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

        FolderRecord folder = new FolderRecord();
        // Title and subtitle are both the encrypted text "rootFolder_" plus the wallet name, e.g.
        // "rootFolder_Home" for a wallet named Home.
        folder.setTitle(user_cr.encrypt("rootFolder_" + wallet.getName()));
        folder.setSubtitle(user_cr.encrypt("rootFolder_" + wallet.getName()));
        folder.setParentId((Long) null);
        folder.setWalletId(_id);

        wallet.setRootFolderId(folderDAO.createFolder(folder));
        // Rewrites the whole row so ROOT_FOLDER holds the created folder's id instead of 0.
        updateWallet(wallet);
        return _id;
    }

    @Override
    public FileEntry getWallet(long walletId) {
        FileEntry fileEntry = null;

        DatabaseHelper dbHelper = getDataSource();
        String[] columns = new String[]{
                "_id",
                "NAME",
                "DESC",
                "USER_ID",
                "ROOT_FOLDER",
                "OR_AUTHENTICATION"};
        Cursor cursor = dbHelper.getDatabase().query("WALLET", columns,
                ("_id" + "=" + walletId), null, null, null, null);
        // Returns null when no row has this id; otherwise only the first row is mapped.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            fileEntry = new FileEntry();
            fileEntry.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            fileEntry.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
            fileEntry.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("DESC")));
            fileEntry.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID")));
            fileEntry.setRootFolderId(cursor.getLong(cursor.getColumnIndexOrThrow("ROOT_FOLDER")));
            // A boolean put into ContentValues is stored as 1 or 0, so a selected wallet reads
            // back as "1".
            fileEntry.setSelected(cursor.getString(cursor.getColumnIndexOrThrow("OR_AUTHENTICATION")).equals("1"));

        }
        cursor.close();

        return fileEntry;
    }

    /**
     * Overwrites every column of the row whose _id matches the entry's record id. insertWallet
     * relies on this to fill in ROOT_FOLDER.
     */
    public void updateWallet(FileEntry walletEntry) {

        DatabaseHelper dbHelper = getDataSource();
        ContentValues cv = new ContentValues();
        cv.put("_id", walletEntry.getRecordId());
        cv.put("NAME", walletEntry.getName());
        cv.put("DESC", walletEntry.getDescription());
        cv.put("USER_ID", walletEntry.getUserId());
        cv.put("ROOT_FOLDER", walletEntry.getRootFolderId());
        cv.put("OR_AUTHENTICATION", walletEntry.isSelected());

        LogManager.getLogger().debug("AppLog", "Update properties of the folder " + walletEntry.getRecordId());
        dbHelper.getDatabase().update("WALLET", cv, "_id" + "=" + walletEntry.getRecordId(), null);
    }

    @Override
    public List getAllWallets() {
        DatabaseHelper dbHelper = getDataSource();

        String[] columns = new String[]{
                "_id",
                "NAME",
                "DESC",
                "USER_ID",
                "ROOT_FOLDER",
                "OR_AUTHENTICATION"};
        Cursor cursor = dbHelper.getDatabase().query("WALLET", columns,
                null, null, null, null, "NAME");
        List list = new ArrayList();
        while (cursor.moveToNext()) {
            FileEntry fileEntry = new FileEntry();
            fileEntry.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            fileEntry.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
            fileEntry.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("DESC")));
            fileEntry.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID")));
            fileEntry.setRootFolderId(cursor.getLong(cursor.getColumnIndexOrThrow("ROOT_FOLDER")));
            fileEntry.setSelected(cursor.getString(cursor.getColumnIndexOrThrow("OR_AUTHENTICATION")).equals("1"));
            list.add(fileEntry);
        }
        cursor.close();
        // FileEntry's natural ordering decides the final order. Because Collections.sort is
        // stable, the NAME order from the query survives only among entries that compare equal.
        Collections.sort(list);
        return list;
    }
}
