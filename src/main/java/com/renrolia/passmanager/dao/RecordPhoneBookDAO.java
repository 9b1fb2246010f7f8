package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.PhoneBookRecord;

/**
 * Declares storage for PhoneBookRecord: insert, update, lookup by row id, delete, and two
 * listings, getAllApplications and getPhoneBookEntries.
 */
public interface RecordPhoneBookDAO extends BaseDAO {
    
    public long insertPhoneBookRecord(PhoneBookRecord rpbr);
    
    public List getAllApplications();
    
    public PhoneBookRecord getPhoneBookRecord(Long rowId);
    
    public void deleteApplication(long rowId);

	List getPhoneBookEntries();
    
    public void updatePhoneBookRecord(PhoneBookRecord rpbr);
}
