/*
 * Declares insert, lookup, update, delete and full listing for ApplicationRecord rows.
 */
package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.ApplicationRecord;

public interface RecordApplicationDAO extends BaseDAO {
	
	public long insertApplication(ApplicationRecord rai);

	public List getAllApplications();

    public ApplicationRecord getApplication(Long rowId);
	
	public void deleteApplication(long rowId);
	
	public void updateApplication(ApplicationRecord rai);
	
}
