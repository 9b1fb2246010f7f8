package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordBankAccountDAO;

import java.util.List;

import unnamed.CipherHelper;
import unnamed.CertificateRecord;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.PasswordRecord;

/**
 * Stores CertificateRecord entries in RECORD plus RECORD_BANKACCOUNT under the same _id.
 */
public class RecordBankAccountAndroidDAO extends RecordAndroidDAO implements RecordBankAccountDAO {

    /**
     * Returns the full CertificateRecord. This class reads the base row through super.getRecord,
     * since getRecord here would recurse.
     */
    @Override
    public PasswordRecord getRecord(Long recordId) {
        return getBankAccount(recordId);
    }

    @Override
    public long insertBankAccount(CertificateRecord certificateRecord) {

        // Must come first: it sets the record id used as the child row's _id.
        super.insertRecord(certificateRecord);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID, certificateRecord.getRecordId());

        // URL holds the subject, ACCOUNTNUMBER the issuer, ACCOUNTHOLDER the serial number and
        // ACCOUNTHOLDER2 the validity; getBankAccount and updateBankAccount use the same mapping.
        values.put("URL",cipherHelper.encrypt(certificateRecord.getSubject()));
        values.put("ACCOUNTNUMBER", cipherHelper.encrypt(certificateRecord.getIssuer()));
        values.put("ACCOUNTHOLDER",cipherHelper.encrypt(certificateRecord.getSerialNumber()));
        values.put("ACCOUNTHOLDER2", cipherHelper.encrypt(certificateRecord.getValidity()));

        return databaseHelper.getDatabase().insert("RECORD_BANKACCOUNT", null, values);

    }

    /**
     * Null when either the RECORD row or the RECORD_BANKACCOUNT row is missing. Shared fields,
     * including decrypted notes and attachments, come from the base record.
     */
    @Override
    public CertificateRecord getBankAccount(Long recordId)  {

        CertificateRecord register = null;
        PasswordRecord pass =super.getRecord(recordId);

        if(pass!=null) {
            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = databaseHelper.getDatabase().query("RECORD_BANKACCOUNT", new String[]{BaseColumns._ID, "URL", "ACCOUNTNUMBER", "ACCOUNTHOLDER", "ACCOUNTHOLDER2"}, "_id=" + recordId, null, null, null, null);

             if (cursor.moveToNext()) {
                register = new CertificateRecord();
                register.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
                register.setName(pass.getName());
                register.setType(pass.getType());
                register.setLastUsed(pass.getLastUsed());
                register.setFields(pass.getFields());
                register.setNotes(pass.getNotes());

                register.setSubject(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
                register.setIssuer(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("ACCOUNTNUMBER"))));
                register.setSerialNumber(cipherHelper.decrypt((cursor.getString(cursor.getColumnIndexOrThrow("ACCOUNTHOLDER")))));
                register.setValidity(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("ACCOUNTHOLDER2"))));
            }
            cursor.close();
        }

         return register;

    }

    @Override
    public void deleteApplication(long applicationId) {

        // Base row removed first; super also logs, so each delete logs twice.
        super.deleteApplication(applicationId);

        DatabaseHelper databaseHelper = getDataSource();

        databaseHelper.getDatabase().delete("RECORD_BANKACCOUNT","_id="+applicationId,null);

        LogManager.getLogger().log("Tealpine","Delete Record with id="+applicationId);

    }

    @Override
    public void updateBankAccount(CertificateRecord certificateRecord) {

        super.updateRecord(certificateRecord);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID,certificateRecord.getRecordId());
        values.put("URL",cipherHelper.encrypt(certificateRecord.getSubject()));
        values.put("ACCOUNTNUMBER",cipherHelper.encrypt(certificateRecord.getIssuer()));
        values.put("ACCOUNTHOLDER",cipherHelper.encrypt(certificateRecord.getSerialNumber()));
        values.put("ACCOUNTHOLDER2",cipherHelper.encrypt(certificateRecord.getValidity()));

        LogManager.getLogger().log("Tealpine","Update properties of the record "+certificateRecord.getRecordId().toString());

        databaseHelper.getDatabase().update("RECORD_BANKACCOUNT", values,"_id="+certificateRecord.getRecordId().toString(),null);

    }

    @Override
    public List getAllApplications(){

        // Four shared columns plus these five, nine in all.
        List colums = super.getAllApplications();

        colums.add("URL");
        colums.add("ACCOUNTNUMBER");
        colums.add("ACCOUNTHOLDER");
        colums.add("ACCOUNTHOLDER2");
        colums.add(BaseColumns._ID);

        return colums;

    }


}
