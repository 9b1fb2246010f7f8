/*
 * Keeps bank accounts split between the inherited RECORD row and a RECORD_BANKACCOUNT row with the
 * same _id. The detail row holds the user id, account number and two account holder fields, each
 * encrypted with the current user's CipherHelper. Inserts, updates and deletes run the base method
 * first and then touch the detail table. getBankAccount reads the base record through
 * super.getRecord and merges it with the decrypted detail row.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordBankAccountDAO;

import java.util.List;

import unnamed.CipherHelper;
import unnamed.BankAccountRecord;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.Record;

/**
 * Stores BankAccountRecord entries in RECORD plus RECORD_BANKACCOUNT under the same _id.
 */
public class RecordBankAccountAndroidDAO extends RecordAndroidDAO implements RecordBankAccountDAO {

    /**
     * Returns the full BankAccountRecord. This class reads the base row through super.getRecord,
     * since getRecord here would recurse.
     */
    @Override
    public Record getRecord(Long recordId) {
        return getBankAccount(recordId);
    }

    /**
     * Returns the RECORD_BANKACCOUNT insert result. The RECORD insert runs first so that
     * certificateRecord holds the new id used as _id below.
     */
    @Override
    public long insertBankAccount(BankAccountRecord certificateRecord) {

        super.insertRecord(certificateRecord);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID, certificateRecord.getRecordId());

        // The URL column carries the encrypted user id. getBankAccount and updateBankAccount use
        // the same column for it, so a change of column has to be made in all three places
        // together.
        values.put("URL",cipherHelper.encrypt(certificateRecord.getUserId()));
        values.put("ACCOUNTNUMBER", cipherHelper.encrypt(certificateRecord.getAccountNumber()));
        values.put("ACCOUNTHOLDER",cipherHelper.encrypt(certificateRecord.getAccountHolder()));
        values.put("ACCOUNTHOLDER2", cipherHelper.encrypt(certificateRecord.getAccountHolder2()));

        return databaseHelper.getDatabase().insert("RECORD_BANKACCOUNT", null, values);

    }

    @Override
    public BankAccountRecord getBankAccount(Long recordId)  {

        BankAccountRecord register = null;
        // super is needed because getRecord in this class calls getBankAccount. A null here means
        // there is no base row, and the method then returns null.
        Record pass =super.getRecord(recordId);

        if(pass!=null) {
            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCOUNT", new String[]{BaseColumns._ID, "URL", "ACCOUNTNUMBER", "ACCOUNTHOLDER", "ACCOUNTHOLDER2"}, "_id=" + recordId, null, null, null, null);

             // A base row without a matching detail row also yields null.
             if (cursor.moveToNext()) {
                register = new BankAccountRecord();
                register.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
                register.setName(pass.getName());
                register.setType(pass.getType());
                register.setFolderId(pass.getFolderId());
                register.setAttachments(pass.getAttachments());
                register.setNotes(pass.getNotes());

                // URL is decrypted back into userId, mirroring the insert and update mapping.
                register.setUserId(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
                register.setAccountNumber(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("ACCOUNTNUMBER"))));
                register.setAccountHolder(cipherHelper.decrypt((cursor.getString(cursor.getColumnIndexOrThrow("ACCOUNTHOLDER")))));
                register.setAccountHolder2(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("ACCOUNTHOLDER2"))));
            }
            cursor.close();
        }

         return register;

    }

    @Override
    public void deleteApplication(long applicationId) {

        // Deletes the base row first, then the detail row with the same id.
        super.deleteApplication(applicationId);

        DatabaseHelper databaseHelper = getDataSource();

        databaseHelper.getDatabase().delete("RECORD_BANKACCOUNT","_id="+applicationId,null);

        LogManager.getLogger().debug("Tealpine","Delete Record with id="+applicationId);

    }

    @Override
    public void updateBankAccount(BankAccountRecord certificateRecord) {

        // The record id must be non-null, because both updates build their WHERE clause with
        // toString.
        super.updateRecord(certificateRecord);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID,certificateRecord.getRecordId());
        values.put("URL",cipherHelper.encrypt(certificateRecord.getUserId()));
        values.put("ACCOUNTNUMBER",cipherHelper.encrypt(certificateRecord.getAccountNumber()));
        values.put("ACCOUNTHOLDER",cipherHelper.encrypt(certificateRecord.getAccountHolder()));
        values.put("ACCOUNTHOLDER2",cipherHelper.encrypt(certificateRecord.getAccountHolder2()));

        LogManager.getLogger().debug("Tealpine","Update properties of the record "+certificateRecord.getRecordId().toString());

        databaseHelper.getDatabase().update("RECORD_BANKACCOUNT", values,"_id="+certificateRecord.getRecordId().toString(),null);

    }

    /**
     * Nine entries: the four base columns, then URL, ACCOUNTNUMBER, ACCOUNTHOLDER, ACCOUNTHOLDER2
     * and _id.
     */
    @Override
    public List getAllApplications(){

        List colums = super.getAllApplications();

        colums.add("URL");
        colums.add("ACCOUNTNUMBER");
        colums.add("ACCOUNTHOLDER");
        colums.add("ACCOUNTHOLDER2");
        colums.add(BaseColumns._ID);

        return colums;

    }


}
