package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.CreditCardRecord;

/**
 * Declares insert, lookup by row id, update, delete and full listing for CreditCardRecord rows.
 */
public interface RecordCreditCardDAO extends BaseDAO {
    
    public long insertCreditCard(CreditCardRecord rccr);
    
    public List getAllApplications();
    
    public CreditCardRecord getCreditCard(Long rowId);
    
    public void deleteApplication(long rowId);
    
    public void updateCreditCard(CreditCardRecord rccr);

}
