package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.BankAccessRecord;

/**
 * Declares storage for BankAccessRecord: insert, update, lookup by row id and by name, delete, two
 * listings, and an existence check keyed by iban.
 */
public interface RecordBankAccessDAO extends BaseDAO {
    
    public long insertBankAccess(BankAccessRecord rbai);
    
    public List getAllApplications();
    
    public List findBankAccesses(String name);
    
    public BankAccessRecord getBankAccess(Long rowId);
    
    public void deleteApplication(long rowId);

	List listBankAccessEntries();

	boolean bankAccessExists(String iban);
    
    public void updateBankAccess(BankAccessRecord rbai);

}
