package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.InternetRecord;

/**
 * Declares InternetRecord storage: insert, update, delete, lookup by row id, URL existence checks,
 * listings, and searches by domain alone or by domain and user.
 */
public interface RecordInternetDAO extends BaseDAO {
	
	public long insertInternetRecord(InternetRecord rii);
	
	public List getAllApplications();
	
	public List findByDomain(String domain);
	
	/**
	 * SetInfoByDomainActivity casts this result to a list of InternetRecord.
	 */
	public List findByDomainAndUser(String domain, String username);
	
	public InternetRecord getInternetRecord(Long rowId);
	
	public void deleteApplication(long rowId);

	public List getInternetRecordList();

	public boolean internetRecordExists(String intUrl);
	
	public void updateInternetRecord(InternetRecord rii);
}
