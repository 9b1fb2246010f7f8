/*
 * Stores application credentials as two rows that share one _id. The base row lives in RECORD and
 * is written through the inherited methods. The RECORD_APPLICATION row holds the app name, package
 * name, password and user name, each encrypted with the current user's CipherHelper. Each write
 * runs the matching base method first and then touches the detail table, and each read merges the
 * base Record with the detail row into an ApplicationRecord.
 */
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
import unnamed.ApplicationRecord;
import unnamed.LogManager;
import unnamed.Record;

public class RecordApplicationAndroidDAO extends RecordAndroidDAO implements RecordApplicationDAO{


    /**
     * Makes getRecord return the full ApplicationRecord. Code in this class must call super.getRecord
     * for the base row, since getRecord here would recurse through getApplication.
     */
    @Override
    public Record getRecord(Long recordId) {
        return getApplication(recordId);
    }

    @Override
    public long insertApplication(ApplicationRecord application) {

        // Must run first: insertRecord stores the new RECORD id into application, and the detail
        // row below reads it back through getRecordId. The id returned by this call is not used;
        // the method's own result is the RECORD_APPLICATION insert.
        super.insertRecord(application);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        // Reusing the base id ties the two rows together; getApplication and deleteApplication
        // find the detail row by that same _id.
        values.put(BaseColumns._ID, application.getRecordId());

        values.put("NAME",cipherHelper.encrypt(application.getAppName()));
        values.put("PACKAGE_NAME", cipherHelper.encrypt(application.getPackageName()));
        values.put("PASSWORD_NAME",cipherHelper.encrypt(application.getPassword()));
        values.put("USER_NAME", cipherHelper.encrypt(application.getUser()));

        return databaseHelper.getDatabase().insert("RECORD_APPLICATION", null, values);

    }

    /**
     * Returns null when either the RECORD row or the RECORD_APPLICATION row is missing. Name,
     * type, folder, attachments and notes come from the base record, which is already sanitized,
     * while the four app fields are decrypted from the detail row.
     */
    @Override
    public ApplicationRecord getApplication(Long recordId) {
        ApplicationRecord register = null;
        // super is required here, because getRecord in this class calls back into this method.
        Record pass =super.getRecord(recordId);

        if(pass!=null) {

            DatabaseHelper databaseHelper = getDataSource();
            CipherHelper cipherHelper = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = databaseHelper.getDatabase().query("RECORD_APPLICATION", new String[]{BaseColumns._ID, "NAME", "PACKAGE_NAME", "PASSWORD_NAME", "USER_NAME"}, "_id=" + recordId, null, null, null, null);

             if (cursor.moveToNext()) {
                register = new ApplicationRecord();
                register.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
                register.setName(pass.getName());
                register.setType(pass.getType());
                register.setFolderId(pass.getFolderId());
                register.setAttachments(pass.getAttachments());
                register.setAppName(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
                register.setPackageName(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"))));
                register.setPassword(cipherHelper.decrypt((cursor.getString(cursor.getColumnIndexOrThrow("PASSWORD_NAME")))));
                register.setUser(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER_NAME"))));
                register.setNotes(pass.getNotes());
            }
            cursor.close();
        }
        return register;
    }

    @Override
    public void deleteApplication(long applicationId) {

        // The RECORD row goes first, then the detail row. Both are matched on the same id, and
        // each step logs its own debug line.
        super.deleteApplication(applicationId);

        DatabaseHelper databaseHelper = getDataSource();

        databaseHelper.getDatabase().delete("RECORD_APPLICATION","_id="+applicationId,null);

        LogManager.getLogger().debug("Tealpine","Delete Record with id="+applicationId);

    }

    @Override
    public void updateApplication(ApplicationRecord application) {

        // Updates the base columns before the detail columns. The record id must be non-null for
        // both WHERE clauses.
        super.updateRecord(application);

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        values.put(BaseColumns._ID,application.getRecordId());
        values.put("NAME",cipherHelper.encrypt(application.getAppName()));
        values.put("PACKAGE_NAME",cipherHelper.encrypt(application.getPackageName()));
        values.put("PASSWORD_NAME",cipherHelper.encrypt(application.getPassword()));
        values.put("USER_NAME",cipherHelper.encrypt(application.getUser()));

        LogManager.getLogger().debug("Tealpine","Update properties of the record "+application.getRecordId().toString());

        databaseHelper.getDatabase().update("RECORD_APPLICATION", values,"_id="+application.getRecordId().toString(),null);

    }

    /**
     * Appends five detail columns to the fresh list from the base class, giving nine entries:
     * TITLE, TYPE, FOLDER_ID, NOTES, then NAME, PACKAGE_NAME, PASSWORD_NAME, USER_NAME and _id.
     */
    @Override
    public List getAllApplications(){

        List colums = super.getAllApplications();

        colums.add("NAME");
        colums.add("PACKAGE_NAME");
        colums.add("PASSWORD_NAME");
        colums.add("USER_NAME");
        colums.add(BaseColumns._ID);

        return colums;

    }


}
