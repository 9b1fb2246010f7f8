package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.BankAccountRecord;

/**
 * Declares insert, lookup by row id, update, delete and full listing for BankAccountRecord rows.
 */
public interface RecordBankAccountDAO extends BaseDAO {
    
    public long insertBankAccount(BankAccountRecord rba);
    
    public List getAllApplications();
    
    public BankAccountRecord getBankAccount(Long rowId);
    
    public void deleteApplication(long rowId);
    
    public void updateBankAccount(BankAccountRecord rba);

}
