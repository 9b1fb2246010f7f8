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
import unnamed.ContactRecord;
import unnamed.DatabaseHelper;
import unnamed.DomainName;
import unnamed.LogManager;
import unnamed.MailRecord;
import unnamed.PasswordRecord;

/**
 * Stores MailRecord entries in RECORD plus RECORD_BANKACCESS under the same _id, with DOMAINHASH
 * kept for lookup by domain.
 */
public class RecordBankAccessAndroidDAO extends RecordAndroidDAO implements RecordBankAccessDAO {

    /**
     * Returns the full MailRecord. Base lookups in this class go through super.getRecord to avoid
     * recursing back here.
     */
    @Override
    public PasswordRecord getRecord(Long recordId) {
        return getBankAccess(recordId);
    }


    @Override
    public long insertBankAccess(MailRecord bankAccess) {

        // The bank access row is only stored when the base record was inserted
        long rowId=-1;
        // On success insertRecord has already stored the new id in bankAccess, which the child row
        // reuses. The result is -1 when the base insert fails, otherwise the child insert result.
        if((rowId=super.insertRecord(bankAccess))!=-1) {

            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            ContentValues values = new ContentValues();

            values.put(BaseColumns._ID, bankAccess.getRecordId());

            // URL holds the username, USERID the password, PASS the hint and OPERATIONKEY the url;
            // every reader and updateBankAccess use this mapping.
            values.put("URL", cipherHelper.encrypt(bankAccess.getUsername()));
            values.put("USERID", cipherHelper.encrypt(bankAccess.getPassword()));
            values.put("PASS", cipherHelper.encrypt(bankAccess.getHint()));
            values.put("OPERATIONKEY", cipherHelper.encrypt(bankAccess.getUrl()));
            // DOMAINHASH is computed from the plain username, not the encrypted value, so
            // findBankAccesses and bankAccessExists can match it by hashing the domain the same
            // way.
            values.put("DOMAINHASH", DomainName.hashDomain(bankAccess.getUsername()));


            rowId = databaseHelper.getDatabase().insert("RECORD_BANKACCESS", null, values);
        }

        return rowId;

    }

    /**
     * Null when either the base row or the child row is missing.
     */
    @Override
    public MailRecord getBankAccess(Long recordId)  {

        MailRecord bankAccess = null;
        PasswordRecord passwordRecord =super.getRecord(recordId);

        if(passwordRecord!=null) {
            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{BaseColumns._ID, "URL", "USERID", "PASS", "OPERATIONKEY"}, "_id=" + recordId, null, null, null, null);

            if (cursor.moveToNext()) {
                bankAccess = new MailRecord();
                bankAccess.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
                bankAccess.setName(passwordRecord.getName());
                bankAccess.setType(passwordRecord.getType());
                bankAccess.setLastUsed(passwordRecord.getLastUsed());
                bankAccess.setFields(passwordRecord.getFields());
                bankAccess.setNotes(passwordRecord.getNotes());

                bankAccess.setUsername(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
                bankAccess.setPassword(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERID"))));
                bankAccess.setHint(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));
                bankAccess.setUrl(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("OPERATIONKEY"))));
            }

            cursor.close();
        }


        return bankAccess;
    }

    @Override
    public void deleteApplication(long applicationId) {

        super.deleteApplication(applicationId);

        DatabaseHelper databaseHelper = getDataSource();

        databaseHelper.getDatabase().delete("RECORD_BANKACCESS","_id="+applicationId,null);

        LogManager.getLogger().log("Tealpine","Delete Record with id="+applicationId);

    }

    @Override
    public void updateBankAccess(MailRecord bankAccess) {

        super.updateRecord(bankAccess);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID, bankAccess.getRecordId());
        values.put("URL", cipherHelper.encrypt(bankAccess.getUsername()));
        values.put("USERID", cipherHelper.encrypt(bankAccess.getPassword()));
        values.put("PASS", cipherHelper.encrypt(bankAccess.getHint()));
        values.put("OPERATIONKEY", cipherHelper.encrypt(bankAccess.getUrl()));
        // Recomputed so that a changed username stays findable by domain.
        values.put("DOMAINHASH",DomainName.hashDomain(bankAccess.getUsername()));

        LogManager.getLogger().log("Tealpine", "Update properties of the record "+bankAccess.getRecordId().toString());

        databaseHelper.getDatabase().update("RECORD_BANKACCESS", values, "_id=" + bankAccess.getRecordId().toString(), null);

    }

    @Override
    public List getAllApplications(){

        // Appends to the base list: nine names in all, with _ID last.
        List colums = super.getAllApplications();

        colums.add("URL");
        colums.add("USERID");
        colums.add("PASS");
        colums.add("OPERATIONKEY");
        colums.add(BaseColumns._ID);

        return colums;

    }

    /**
     * Returns ContactRecord items, not MailRecord: URL, USERID and PASS fill email, phone and
     * address. Each row costs a base lookup plus an attachment lookup.
     */
    @Override
    public List findBankAccesses(String domain) {
        List contactList = new ArrayList();

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

        // The domain is hashed before it goes into the quoted selection; a match needs the same
        // hash as the one stored at insert or update.
        Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{BaseColumns._ID, "URL", "USERID", "PASS", "OPERATIONKEY"}, "DOMAINHASH='" + DomainName.hashDomain(domain) + "'", null, null, null, null);

        while (cursor.moveToNext()) {
            ContactRecord contactRecord = new ContactRecord();

            contactRecord.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
            // Every child row is assumed to have its RECORD row; super.getRecord returns null
            // otherwise.
            PasswordRecord passwordRecord = super.getRecord(contactRecord.getRecordId());
            contactRecord.setName(passwordRecord.getName());
            contactRecord.setType(passwordRecord.getType());
            contactRecord.setLastUsed(passwordRecord.getLastUsed());
            contactRecord.setFields(passwordRecord.getFields());
            contactRecord.setNotes(passwordRecord.getNotes());

            contactRecord.setEmail(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
            contactRecord.setPhone(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERID"))));
            contactRecord.setAddress(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            contactList.add(contactRecord);
        }
        cursor.close();

        return contactList;
    }

    @Override
    public boolean bankAccessExists(String domain) {


        DatabaseHelper databaseHelper = getDataSource();
        // Only the row count matters; the single URL column keeps the projection small.
        Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{"URL"}, "DOMAINHASH='" + DomainName.hashDomain(domain) + "'", null, null, null, null, null);
        boolean result = cursor.getCount()>0;

        cursor.close();

        return result;
    }

    /**
     * Same mapping as findBankAccesses, over all rows with no domain filter.
     */
    @Override
    public List listBankAccessEntries() {
        List contactList = new ArrayList();

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

        Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCESS", new String[]{BaseColumns._ID, "URL", "USERID", "PASS", "OPERATIONKEY"}, null, null, null, null, null);

        while (cursor.moveToNext()) {
            ContactRecord contactRecord = new ContactRecord();

            contactRecord.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));

            PasswordRecord passwordRecord = super.getRecord(contactRecord.getRecordId());
            contactRecord.setName(passwordRecord.getName());
            contactRecord.setType(passwordRecord.getType());
            contactRecord.setLastUsed(passwordRecord.getLastUsed());
            contactRecord.setFields(passwordRecord.getFields());
            contactRecord.setNotes(passwordRecord.getNotes());

            contactRecord.setEmail(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
            contactRecord.setPhone(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERID"))));
            contactRecord.setAddress(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            contactList.add(contactRecord);
        }
        cursor.close();

        return contactList;
    }


}
