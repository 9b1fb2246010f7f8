package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.MailRecord;

/**
 * Declares insert, lookup by row id, update, delete and full listing for MailRecord rows.
 */
public interface RecordMailDAO extends BaseDAO {
	
	public long insertMailRecord(MailRecord rmr);
	
	public List getAllApplications();
	
	public MailRecord getMailRecord(Long rowId);
	
	public void deleteApplication(long rowId);
	
	public void updateMailRecord(MailRecord rmr);
}
