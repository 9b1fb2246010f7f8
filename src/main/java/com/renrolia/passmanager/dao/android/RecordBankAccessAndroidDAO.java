/*
 * Keeps bank access entries split between the inherited RECORD row and a RECORD_BANKACCESS row.
 * The detail row holds an encrypted url, user id, password and operation key, plus a DOMAINHASH
 * used to look entries up by domain. Writes run the base method first and then the detail
 * statement. Reads fetch the base record with super.getRecord and merge it with the decrypted
 * detail columns. Domain queries hash the caller's domain with DomainName.hashDomain and compare
 * the result to the stored hash, so the same hashing has to be used on both sides.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordBankAccessDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.DomainName;
import unnamed.LogManager;
import unnamed.BankAccessRecord;
import unnamed.InternetRecord;
import unnamed.Record;

/**
 * Stores BankAccessRecord entries in RECORD plus RECORD_BANKACCESS under the same _id, with DOMAINHASH
 * kept for lookup by domain.
 */
public class RecordBankAccessAndroidDAO extends RecordAndroidDAO implements RecordBankAccessDAO {

    /**
     * Returns the full BankAccessRecord. Base lookups in this class go through super.getRecord to avoid
     * recursing back here.
     */
    @Override
    public Record getRecord(Long recordId) {
        return getBankAccess(recordId);
    }


    @Override
    public long insertBankAccess(BankAccessRecord bankAccess) {

        // The bank access row is only stored when the base record was inserted
        long rowId=-1;
        // Example: if the RECORD insert fails, super returns -1, no detail row is written and -1
        // is returned. Otherwise rowId is overwritten by the RECORD_BANKACCESS insert result,
        // which is itself -1 if that second insert fails.
        if((rowId=super.insertRecord(bankAccess))!=-1) {

            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            ContentValues values = new ContentValues();

            // getRecordId now holds the id that insertRecord just set, so both rows share it.
            values.put(BaseColumns._ID, bankAccess.getRecordId());

            values.put("URL", cipherHelper.encrypt(bankAccess.getUrl()));
            values.put("USERID", cipherHelper.encrypt(bankAccess.getUserId()));
            values.put("PASS", cipherHelper.encrypt(bankAccess.getPassword()));
            values.put("OPERATIONKEY", cipherHelper.encrypt(bankAccess.getOperationKey()));
            // DOMAINHASH is computed from the plain url, not the encrypted value, so
            // findBankAccesses and bankAccessExists can match it by hashing the domain the same
            // way.
            values.put("DOMAINHASH", DomainName.hashDomain(bankAccess.getUrl()));


            rowId = databaseHelper.getDatabase().insert("RECORD_BANKACCESS", null, values);
        }

        return rowId;

    }

    /**
     * Returns null when either the base row or the detail row is missing. DOMAINHASH is not read
     * back; the url comes from decrypting URL.
     */
    @Override
    public BankAccessRecord getBankAccess(Long recordId)  {

        BankAccessRecord bankAccess = null;
        // super avoids recursion through the overriding getRecord. The base record already carries
        // sanitized name and notes plus its attachments.
        Record passwordRecord =super.getRecord(recordId);

        if(passwordRecord!=null) {
            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{BaseColumns._ID, "URL", "USERID", "PASS", "OPERATIONKEY"}, "_id=" + recordId, null, null, null, null);

            // A base row without a matching RECORD_BANKACCESS row leaves bankAccess null.
            if (cursor.moveToNext()) {
                bankAccess = new BankAccessRecord();
                bankAccess.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
                bankAccess.setName(passwordRecord.getName());
                bankAccess.setType(passwordRecord.getType());
                bankAccess.setFolderId(passwordRecord.getFolderId());
                bankAccess.setAttachments(passwordRecord.getAttachments());
                bankAccess.setNotes(passwordRecord.getNotes());

                bankAccess.setUrl(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
                bankAccess.setUserId(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERID"))));
                bankAccess.setPassword(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));
                bankAccess.setOperationKey(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("OPERATIONKEY"))));
            }

            cursor.close();
        }


        return bankAccess;
    }

    @Override
    public void deleteApplication(long applicationId) {

        // Deletes the RECORD row first, then the RECORD_BANKACCESS row with the same id.
        super.deleteApplication(applicationId);

        DatabaseHelper databaseHelper = getDataSource();

        databaseHelper.getDatabase().delete("RECORD_BANKACCESS","_id="+applicationId,null);

        LogManager.getLogger().debug("Tealpine","Delete Record with id="+applicationId);

    }

    @Override
    public void updateBankAccess(BankAccessRecord bankAccess) {

        // Base columns are rewritten first. The record id must be non-null, since both updates
        // call toString on it.
        super.updateRecord(bankAccess);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID, bankAccess.getRecordId());
        values.put("URL", cipherHelper.encrypt(bankAccess.getUrl()));
        values.put("USERID", cipherHelper.encrypt(bankAccess.getUserId()));
        values.put("PASS", cipherHelper.encrypt(bankAccess.getPassword()));
        values.put("OPERATIONKEY", cipherHelper.encrypt(bankAccess.getOperationKey()));
        // Recomputed so that a changed url stays findable by domain.
        values.put("DOMAINHASH",DomainName.hashDomain(bankAccess.getUrl()));

        LogManager.getLogger().debug("Tealpine", "Update properties of the record "+bankAccess.getRecordId().toString());

        databaseHelper.getDatabase().update("RECORD_BANKACCESS", values, "_id=" + bankAccess.getRecordId().toString(), null);

    }

    /**
     * Builds on a fresh base list: the four base columns, then URL, USERID, PASS, OPERATIONKEY and
     * _id, nine in all. DOMAINHASH is not part of the list.
     */
    @Override
    public List getAllApplications(){

        List colums = super.getAllApplications();

        colums.add("URL");
        colums.add("USERID");
        colums.add("PASS");
        colums.add("OPERATIONKEY");
        colums.add(BaseColumns._ID);

        return colums;

    }

    /**
     * Returns InternetRecord items, not BankAccessRecord: URL, USERID and PASS fill url, user and
     * password. Each row costs a base lookup plus an attachment lookup.
     */
    @Override
    public List findBankAccesses(String domain) {
        List contactList = new ArrayList();

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

        // The hash is placed in single quotes inside the selection, so a row matches only when its
        // stored DOMAINHASH equals hashDomain(domain) exactly. Rows are found by hash and never by
        // decrypting URL.
        Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{BaseColumns._ID, "URL", "USERID", "PASS", "OPERATIONKEY"}, "DOMAINHASH='" + DomainName.hashDomain(domain) + "'", null, null, null, null);

        while (cursor.moveToNext()) {
            InternetRecord contactRecord = new InternetRecord();

            contactRecord.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
            // super.getRecord supplies name, type, folder, notes and attachments, which costs one
            // RECORD query and one attachment lookup per matched row.
            Record passwordRecord = super.getRecord(contactRecord.getRecordId());
            contactRecord.setName(passwordRecord.getName());
            contactRecord.setType(passwordRecord.getType());
            contactRecord.setFolderId(passwordRecord.getFolderId());
            contactRecord.setAttachments(passwordRecord.getAttachments());
            contactRecord.setNotes(passwordRecord.getNotes());

            // Only URL, USERID and PASS are mapped; USERID fills the user field of the
            // InternetRecord.
            contactRecord.setUrl(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
            contactRecord.setUser(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERID"))));
            contactRecord.setPassword(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            contactList.add(contactRecord);
        }
        cursor.close();

        return contactList;
    }

    /**
     * Answers whether at least one RECORD_BANKACCESS row carries the domain's hash. No base record
     * is loaded and nothing is decrypted. This query uses the overload with a trailing limit
     * argument, passed as null.
     */
    @Override
    public boolean bankAccessExists(String domain) {


        DatabaseHelper databaseHelper = getDataSource();
        Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{"URL"}, "DOMAINHASH='" + DomainName.hashDomain(domain) + "'", null, null, null, null, null);
        // Only the row count is used; any count above zero means the domain is known.
        boolean result = cursor.getCount()>0;

        cursor.close();

        return result;
    }

    /**
     * Same mapping as findBankAccesses but with no selection, so every RECORD_BANKACCESS row comes
     * back as an InternetRecord; an empty table gives an empty list.
     */
    @Override
    public List listBankAccessEntries() {
        List contactList = new ArrayList();

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

        Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{BaseColumns._ID, "URL", "USERID", "PASS", "OPERATIONKEY"}, null, null, null, null, null);

        while (cursor.moveToNext()) {
            InternetRecord contactRecord = new InternetRecord();

            contactRecord.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));

            // Each row costs a base lookup plus an attachment lookup, the same as in
            // findBankAccesses.
            Record passwordRecord = super.getRecord(contactRecord.getRecordId());
            contactRecord.setName(passwordRecord.getName());
            contactRecord.setType(passwordRecord.getType());
            contactRecord.setFolderId(passwordRecord.getFolderId());
            contactRecord.setAttachments(passwordRecord.getAttachments());
            contactRecord.setNotes(passwordRecord.getNotes());

            contactRecord.setUrl(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
            contactRecord.setUser(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERID"))));
            contactRecord.setPassword(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            contactList.add(contactRecord);
        }
        cursor.close();

        return contactList;
    }


}
