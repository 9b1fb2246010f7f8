/*
 * Declares folder tree storage: create, update and count, lookup by id or name, and the root
 * folder, subfolders within a wallet, and recursive deletion.
 */
package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.FolderRecord;

public interface FolderDAO extends BaseDAO {
	
	public int countFolders();
	
	public long createFolder(FolderRecord fr);
	
    public List getSubfolders(Long walletId, Long parentId);
	
	public List findFoldersByName(String name);

	public FolderRecord getFolder(Long idFolder);
	
	public FolderRecord getRootFolder();
	
	public void updateFolder(FolderRecord folder);
	
	public void deleteFolderRecursive(FolderRecord folder);
	
}
