package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.DocumentRecord;

/**
 * Declares insert, lookup by row id, update, delete and full listing for DocumentRecord rows.
 */
public interface RecordDocumentDAO extends BaseDAO {
	
	public long insertDocument(DocumentRecord rdoc);
	
	public List getAllApplications();
	
	public DocumentRecord getDocument(Long rowId);
	
	public void deleteApplication(long rowId);

	public void updateDocument(DocumentRecord rdoc);
}
