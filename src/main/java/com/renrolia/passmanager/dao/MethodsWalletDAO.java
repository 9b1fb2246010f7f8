/*
 * Declares the link between a wallet and a method id.
 */
package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

public interface MethodsWalletDAO extends BaseDAO {
    
    public long addWalletMethod(long walletId, int methodId);

}
