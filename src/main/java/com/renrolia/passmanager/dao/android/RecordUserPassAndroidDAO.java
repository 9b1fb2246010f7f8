/*
 * Persists user-name and password entries as a parent record plus a RECORD_USER_PASS row keyed by
 * the same _id, with USER and PASS encrypted by the current user's keys. Inserts, updates and
 * deletes call the parent DAO first and then the detail table. getUserPass merges the parent
 * record's shared fields with the decrypted columns, and getRecord is rerouted through it.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordUserPassDAO;

import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.Record;
import unnamed.UserPassRecord;

public class RecordUserPassAndroidDAO extends RecordAndroidDAO implements RecordUserPassDAO {

    public RecordUserPassAndroidDAO(){}

    /**
     * Lets callers of the generic lookup get a full UserPassRecord. getUserPass uses
     * super.getRecord so it does not call back into this override.
     */
    @Override
    public Record getRecord(Long recordId) {
        return getUserPass(recordId);
    }

    @Override
    public long insertUserPass(UserPassRecord userPassRecord) {
        // Storing the parent first means the detail row below reuses the record's id as its own
        // _id.
        super.insertRecord(userPassRecord);
        DatabaseHelper dbHelper = getDataSource();
        CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

        ContentValues cv = new ContentValues();
        cv.put("_id", userPassRecord.getRecordId());
        // Both credentials are encrypted with keys fetched for the current user name at call time.
        cv.put("USER", user_cr.encrypt(userPassRecord.getUsername()));
        cv.put("PASS", user_cr.encrypt(userPassRecord.getPassword()));

        long _id = dbHelper.getDatabase().insert("RECORD_USER_PASS", null, cv);
        return _id;
    }

    @Override
    public UserPassRecord getUserPass(Long recordId) {
        // Null is returned when the parent record is absent or no RECORD_USER_PASS row matches.
        UserPassRecord userPassRecord = null;
        Record record = super.getRecord(recordId);
        if(record !=null) {
            DatabaseHelper dbHelper = getDataSource();
            CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = dbHelper.getDatabase().query("RECORD_USER_PASS", new String[]{
                            "_id", "USER",
                            "PASS"},
                    "_id"+"="+recordId, null, null, null, null);
            if (cursor.moveToNext()) {
                userPassRecord = new UserPassRecord();
                userPassRecord.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                userPassRecord.setName(record.getName());
                userPassRecord.setType(record.getType());
                userPassRecord.setFolderId(record.getFolderId());
                userPassRecord.setAttachments(record.getAttachments());
                userPassRecord.setNotes(record.getNotes());
                userPassRecord.setUsername(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
                userPassRecord.setPassword(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
        return userPassRecord;
    }

    @Override
    public void deleteApplication(long id) {
        // Deletes the parent record first, then the matching detail row. The log line is written
        // either way.
        super.deleteApplication(id);
        this.getDataSource().getDatabase().delete("RECORD_USER_PASS", "_id" + "=" + id, null);
        LogManager.getLogger().debug("AppLog", "Delete Record with id=" + id);
    }

    @Override
    public void updateUserPass(UserPassRecord userPassRecord) {
        // Updates the parent record, then rewrites both encrypted columns under the unchanged _id.
        super.updateRecord(userPassRecord);
        DatabaseHelper dbHelper = getDataSource();
        CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

        ContentValues cv = new ContentValues();
        cv.put("_id", userPassRecord.getRecordId());
        cv.put("USER", user_cr.encrypt(userPassRecord.getUsername()));
        cv.put("PASS", user_cr.encrypt(userPassRecord.getPassword()));

        LogManager.getLogger().debug("AppLog", "Update properties of the record " + userPassRecord.getRecordId().toString());
        dbHelper.getDatabase().update("RECORD_USER_PASS", cv, "_id" + "=" + userPassRecord.getRecordId().toString(), null);
    }

    @Override
    public List getAllApplications() {
        // Appends this table's three column names to the list returned by the parent.
        List applications = super.getAllApplications();
        applications.add("USER");
        applications.add("PASS");
        applications.add("_id");

        return applications;
    }
}
