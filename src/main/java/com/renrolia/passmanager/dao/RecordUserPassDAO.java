package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.UserPassRecord;

/**
 * Declares insert, lookup by row id, update, delete and full listing for UserPassRecord rows.
 */
public interface RecordUserPassDAO extends BaseDAO {

	public long insertUserPass(UserPassRecord rupr);
	
	public List getAllApplications();
	
	public UserPassRecord getUserPass(Long rowId);
	
	public void deleteApplication(long rowId);
	
	public void updateUserPass(UserPassRecord rupr);
}
