/*
 * Adds one row to METHODS_WALLET that links a wallet id to a method id, through the DatabaseHelper
 * from getDataSource. It returns the id from SQLiteDatabase.insert, which is -1 when the insert
 * fails.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;

import com.renrolia.core.android.BaseAndroidDAO;
import com.renrolia.passmanager.dao.MethodsWalletDAO;

import unnamed.DatabaseHelper;

public class MethodsWalletAndroidDAO extends BaseAndroidDAO implements MethodsWalletDAO {

    @Override
    public long addWalletMethod(long walletId, int methodId) {
        DatabaseHelper mDBHelper = getDataSource();
        
        ContentValues values = new ContentValues();
        
        values.put("ID_WALLET", walletId);
        values.put("ID_METHOD", methodId);

        // Nothing here checks whether the pair is already stored, so each call attempts a fresh
        // insert.
        return mDBHelper.getDatabase().insert("METHODS_WALLET", null,
                values);
    }
}
