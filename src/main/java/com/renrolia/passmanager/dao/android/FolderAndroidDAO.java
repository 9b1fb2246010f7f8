/*
 * Keeps the folder tree in the FOLDER table. NAME and DESC are encrypted with the CipherHelper
 * that BCApp.getUserKeys gives for the current PMApp user, while ids, parent and wallet stay
 * plain. A null PARENT_ID marks a top-level folder: createFolder leaves the column unset for such
 * folders, and getRootFolder and getSubfolders test it with "is null". Reads decrypt each row into
 * a FolderRecord, and list results are sorted with Collections.sort, using FolderRecord's own
 * ordering. deleteFolderRecursive walks the tree depth first: it deletes a folder's records
 * through RecordManager, then its subfolders, then the folder's own row.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.BaseAndroidDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.FolderDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.FolderRecord;
import unnamed.LogManager;
import unnamed.Record;
import unnamed.RecordManager;

public class FolderAndroidDAO extends BaseAndroidDAO implements FolderDAO {
	
	@Override
	public long createFolder(FolderRecord fr) {
		DatabaseHelper mDBHelper = getDataSource();
		// Reads decrypt with a helper obtained the same way, for the user current at that moment.
		CipherHelper crypto = BCApp.getUserKeys(PMApp.getUserName());
		ContentValues values = new ContentValues();
		values.put("NAME", crypto
		        .encrypt(fr.getTitle()));
		values.put("DESC",
		        crypto.encrypt(fr.getSubtitle()));

		// A null parent leaves the column unset, so the row counts as top-level.
		if (fr.getParentId() != null)
		    values.put("PARENT_ID",
		            fr.getParentId());
		values.put("WALLET_ID",
		        fr.getWalletId());

		long id = mDBHelper
		        .getDatabase()
						.insert("FOLDER", null, values);
		// The new row id, or -1 if the insert failed, is stored on the record and returned.
		fr.setId(new Long(id));
		
		return id;
	}
	
	@Override
	public FolderRecord getRootFolder() {
		DatabaseHelper mDBHelper = getDataSource();
		CipherHelper crypto = BCApp.getUserKeys(PMApp.getUserName());
		FolderRecord folderDTO = null;
		// Takes the first row with no parent in any wallet, because this query has no wallet
		// filter; returns null when there is none.
		Cursor cursor = mDBHelper.getDatabase().query(
				"FOLDER",
				new String[] { "_id",
						"NAME",
				                "DESC",
                                        "PARENT_ID",
                                        "WALLET_ID" },
				"PARENT_ID" + " is null",
				null, null, null, null);

		if (cursor.moveToNext()) {
			folderDTO = new FolderRecord();
			folderDTO.setId(cursor.getLong(cursor
			        .getColumnIndexOrThrow("_id")));
			folderDTO
					.setTitle(crypto.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("NAME"))));
			folderDTO.setSubtitle(crypto
					.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("DESC"))));
            folderDTO.setWalletId(cursor.getLong(cursor
                    .getColumnIndexOrThrow("WALLET_ID")));
			// The where clause requires a null parent, so the parent id is never set on the result
			// here.
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("PARENT_ID")))
				folderDTO.setParentId(cursor.getLong(cursor
				        .getColumnIndexOrThrow("PARENT_ID")));
		}
		cursor.close();

		return folderDTO;
	}

	@Override
	public List getSubfolders(Long idWallet, Long idFolder) {
		DatabaseHelper mDBHelper = getDataSource();
		CipherHelper crypto = BCApp.getUserKeys(PMApp.getUserName());
		StringBuilder builder = new StringBuilder();
		// The where clause is built by joining strings: wallet 2 and parent 7 give "WALLET_ID=2
		// AND PARENT_ID=7", a null parent gives "WALLET_ID=2 AND PARENT_ID is null", and a null
		// wallet gives "WALLET_ID=null", which SQL never matches.
		builder.append("WALLET_ID").append("=").append(idWallet);
		
		if(idFolder == null) {
		    builder.append(" AND ").append("PARENT_ID").append(" is null");
		} else {
		    builder.append(" AND ").append("PARENT_ID").append("=").append(idFolder);
		}
		
		Cursor cursor = mDBHelper.getDatabase().query(
				"FOLDER",
				new String[] { "_id",
						"NAME",
				                "DESC",
                                        "PARENT_ID",
                                        "WALLET_ID" },
						builder.toString(), null, null,null, null);
		List subfolders = new ArrayList();

		while (cursor.moveToNext()) {
			FolderRecord folderDTO = new FolderRecord();
			folderDTO
					.setId(cursor.getLong(cursor
					        .getColumnIndexOrThrow("_id")));
			folderDTO
					.setTitle(crypto.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("NAME"))));
			folderDTO.setSubtitle(crypto
					.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("DESC"))));
            folderDTO.setWalletId(cursor.getLong(cursor
                    .getColumnIndexOrThrow("WALLET_ID")));
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("PARENT_ID")))
				folderDTO.setParentId(cursor.getLong(cursor
						.getColumnIndexOrThrow("PARENT_ID")));

			subfolders.add(folderDTO);
		}
		cursor.close();
		// Sorting runs on the copied records after the cursor is closed, so the database order
		// does not matter.
		Collections.sort(subfolders);
		
		return subfolders;
	}

	@Override
	public FolderRecord getFolder(Long idFolder) {
		DatabaseHelper mDBHelper = getDataSource();
		CipherHelper crypto = BCApp.getUserKeys(PMApp.getUserName());
		FolderRecord folderDTO = null;
		// Returns null when no row has this id; a null id builds "_id=null", which matches
		// nothing.
		Cursor cursor = mDBHelper.getDatabase().query(
				"FOLDER",
				new String[] { "_id",
						"NAME",
				                "DESC",
                                        "PARENT_ID",
                                        "WALLET_ID" },
				"_id" + "=" + idFolder, null,
				null, null, null);
		
		if (cursor.moveToNext()) {
			folderDTO = new FolderRecord();
			folderDTO.setId(cursor.getLong(cursor
			        .getColumnIndexOrThrow("_id")));
			folderDTO
					.setTitle(crypto.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("NAME"))));
			folderDTO.setSubtitle(crypto
					.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("DESC"))));
            folderDTO.setWalletId(cursor.getLong(cursor
                    .getColumnIndexOrThrow("WALLET_ID")));
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("PARENT_ID")))
				folderDTO.setParentId(cursor.getLong(cursor
						.getColumnIndexOrThrow("PARENT_ID")));
		}
		cursor.close();

		return folderDTO;
	}

	/**
	 * Removes only this row; its records and subfolders are left in place, which is why
	 * deleteFolderRecursive clears them first.
	 */
	public void deleteFolderRow(FolderRecord folder) {
		DatabaseHelper mDBHelper = getDataSource();

		if (folder != null)
			mDBHelper.getDatabase().delete("FOLDER",
					                       "_id" + "=" + folder.getId(), null);
		LogManager.getLogger().info("Acme", "Delete Folder with id=" + Long.toString(folder.getId()));
	}

	@Override
	public void deleteFolderRecursive(FolderRecord folder) {
		RecordManager recordSaver = new RecordManager();
		
		// A null folder, or one titled "..", is left untouched; the same title rule skips such
		// subfolders further down.
		if (folder != null && !folder.getTitle().equals("..")) {
			// Records go first, then subfolders by recursion, and the folder's row last, so no row
			// is deleted while its children remain.
			List recordsList = recordSaver.getRecordsByFolder(folder.getId());
			
			if (!recordsList.isEmpty()) {
				Iterator iter = recordsList.iterator();
			
				while (iter.hasNext()) {
					Record record = (Record) iter.next();
					recordSaver.deleteRecord(record);
				}
			}
			
			// Children are looked up in the folder's own wallet, so only subfolders that share its
			// wallet id are found and deleted.
			List subfoldersList = getSubfolders(folder.getWalletId(),folder.getId());
			
			if (!subfoldersList.isEmpty()) {
				Iterator iter = subfoldersList.iterator();
				
				while (iter.hasNext()) {
					FolderRecord subfolder = (FolderRecord) iter.next();
					
					if (!subfolder.getTitle().equals("..")) {
						deleteFolderRecursive(subfolder);
					}
				}
			}
			
			deleteFolderRow(folder);
		}
	}

	@Override
	public void updateFolder(FolderRecord folder) {
		DatabaseHelper mDBHelper = getDataSource();
		CipherHelper crypto = BCApp.getUserKeys(PMApp.getUserName());
		// All columns are written. Unlike createFolder, a null parent is written here as NULL,
		// which makes the folder top-level.
		ContentValues folderContentValues = new ContentValues();
		folderContentValues.put("_id",
		        folder.getId());
		folderContentValues.put("NAME",
		        crypto.encrypt(folder.getTitle()));
		folderContentValues.put(
		        "DESC",
		        crypto.encrypt(folder.getSubtitle()));
		folderContentValues.put(
		        "PARENT_ID",
		        folder.getParentId());
		folderContentValues.put("WALLET_ID",
                folder.getWalletId());

	    LogManager.getLogger().info("Acme", "Update properties of the folder " + folder.getId().toString());
		mDBHelper.getDatabase().update("FOLDER",
				folderContentValues,
						"_id" + "=" + folder.getId().toString(),
				null);
	}
	
	@Override
	public int countFolders() {
		DatabaseHelper mDBHelper = getDataSource();
		// Counts every folder row in all wallets.
		Cursor cursor = mDBHelper.getDatabase().query(
				"FOLDER", null, null, null,
						null, null, null);
		int recordCount = cursor.getCount();
		cursor.close();
		
		return recordCount;
	}
	
	@Override
	public List findFoldersByName(String title) {
		DatabaseHelper mDBHelper = getDataSource();
		CipherHelper crypto = BCApp.getUserKeys(PMApp.getUserName());
		// Names are stored encrypted, so the lookup uses the encrypted form
		String name = "NAME" + "=?";

		// This matches only when encrypting a title gives the same stored text each time; results
		// are decrypted and sorted like subfolders.
		Cursor cursor = mDBHelper.getDatabase().query(
				"FOLDER",
				new String[] { "_id",
						"NAME",
				                "DESC",
                                        "PARENT_ID",
                                        "WALLET_ID" },
				name, new String[] { crypto.encrypt(title) }, null, null, null);
		List folders = new ArrayList();

		while (cursor.moveToNext()) {
			FolderRecord folderDTO = new FolderRecord();
			folderDTO
					.setId(cursor.getLong(cursor
					        .getColumnIndexOrThrow("_id")));
			folderDTO
					.setTitle(crypto.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("NAME"))));
			folderDTO.setSubtitle(crypto
					.decrypt(cursor.getString(cursor
					        .getColumnIndexOrThrow("DESC"))));
            folderDTO.setWalletId(cursor.getLong(cursor
                    .getColumnIndexOrThrow("WALLET_ID")));
			if (!cursor.isNull(cursor.getColumnIndexOrThrow("PARENT_ID")))
				folderDTO.setParentId(cursor.getLong(cursor
				        .getColumnIndexOrThrow("PARENT_ID")));
			folders.add(folderDTO);
		}
		cursor.close();
		Collections.sort(folders);
		
		return folders;
	}
}
