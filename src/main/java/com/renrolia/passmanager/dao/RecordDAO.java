package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.Record;

/**
 * Declares operations shared across record types: renaming by id, lookup, counting, and listing
 * all records, those in a folder, or those whose titles match a pattern.
 */
public interface RecordDAO extends BaseDAO {

    public void updateRecordName(String newName, long recordId);
	
	public Record getRecord(Long rowId);
	
	public int countRecords();

	public List getRecordsInFolder(Long idFolder);
	
	public List findRecordsByTitle(String titlePattern);

	public List getAllRecords();
}
