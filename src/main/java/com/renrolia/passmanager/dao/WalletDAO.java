package com.renrolia.passmanager.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.FileEntry;

/**
 * Declares wallet storage as FileEntry rows; a wallet is inserted together with an array of method
 * ids.
 */
public interface WalletDAO extends BaseDAO {
    
    public long insertWallet(FileEntry wallet, int[] methods);
    
    public List getAllWallets();
    
    public FileEntry getWallet(long id);
    
}
