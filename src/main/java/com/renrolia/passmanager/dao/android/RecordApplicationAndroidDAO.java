package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordApplicationDAO;

import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.InternetRecord;
import unnamed.LogManager;
import unnamed.PasswordRecord;

/**
 * Stores application records: the shared fields in RECORD and the rest in RECORD_APPLICATION under
 * the same _id.
 */
public class RecordApplicationAndroidDAO extends RecordAndroidDAO implements RecordApplicationDAO{


    /**
     * Makes getRecord return the full InternetRecord. Code in this class must call super.getRecord
     * for the base row, since getRecord here would recurse through getApplication.
     */
    @Override
    public PasswordRecord getRecord(Long recordId) {
        return getApplication(recordId);
    }

    @Override
    public long insertApplication(InternetRecord application) {

        // Must run first: insertRecord sets the record id on application, which becomes the child
        // row's _id.
        super.insertRecord(application);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID, application.getRecordId());

        // NAME holds the url, PACKAGE_NAME the username, PASSWORD_NAME the password and USER_NAME
        // the hint; getApplication and updateApplication must keep this same mapping.
        values.put("NAME",cipherHelper.encrypt(application.getUrl()));
        values.put("PACKAGE_NAME", cipherHelper.encrypt(application.getUsername()));
        values.put("PASSWORD_NAME",cipherHelper.encrypt(application.getPassword()));
        values.put("USER_NAME", cipherHelper.encrypt(application.getHint()));

        return databaseHelper.getDatabase().insert("RECORD_APPLICATION", null, values);

    }

    /**
     * Returns null when either the RECORD row or the RECORD_APPLICATION row is missing. Shared
     * fields come from the already decrypted base record.
     */
    @Override
    public InternetRecord getApplication(Long recordId) {
        InternetRecord register = null;
        PasswordRecord pass =super.getRecord(recordId);

        if(pass!=null) {

            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = databaseHelper.getDatabase().query("RECORD_APPLICATION", new String[]{BaseColumns._ID, "NAME", "PACKAGE_NAME", "PASSWORD_NAME", "USER_NAME"}, "_id=" + recordId, null, null, null, null);

             if (cursor.moveToNext()) {
                register = new InternetRecord();
                register.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
                register.setName(pass.getName());
                register.setType(pass.getType());
                register.setLastUsed(pass.getLastUsed());
                register.setFields(pass.getFields());
                register.setUrl(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
                register.setUsername(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"))));
                register.setPassword(cipherHelper.decrypt((cursor.getString(cursor.getColumnIndexOrThrow("PASSWORD_NAME")))));
                register.setHint(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER_NAME"))));
                register.setNotes(pass.getNotes());
            }
            cursor.close();
        }
        return register;
    }

    @Override
    public void deleteApplication(long applicationId) {

        // super also logs the delete, so each call logs two lines.
        super.deleteApplication(applicationId);

        DatabaseHelper databaseHelper = getDataSource();

        databaseHelper.getDatabase().delete("RECORD_APPLICATION","_id="+applicationId,null);

        LogManager.getLogger().log("Tealpine","Delete Record with id="+applicationId);

    }

    @Override
    public void updateApplication(InternetRecord application) {

        super.updateRecord(application);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID,application.getRecordId());
        values.put("NAME",cipherHelper.encrypt(application.getUrl()));
        values.put("PACKAGE_NAME",cipherHelper.encrypt(application.getUsername()));
        values.put("PASSWORD_NAME",cipherHelper.encrypt(application.getPassword()));
        values.put("USER_NAME",cipherHelper.encrypt(application.getHint()));

        LogManager.getLogger().log("Tealpine","Update properties of the record "+application.getRecordId().toString());

        databaseHelper.getDatabase().update("RECORD_APPLICATION", values,"_id="+application.getRecordId().toString(),null);

    }

    @Override
    public List getAllApplications(){

        // Appends to the base list: four shared columns, then these five, nine in all.
        List colums = super.getAllApplications();

        colums.add("NAME");
        colums.add("PACKAGE_NAME");
        colums.add("PASSWORD_NAME");
        colums.add("USER_NAME");
        colums.add(BaseColumns._ID);

        return colums;

    }


}
