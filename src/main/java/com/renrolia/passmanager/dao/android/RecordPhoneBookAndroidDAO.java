/*
 * Persists phone-book entries in two parts: the shared record fields, handled by the parent DAO,
 * and a RECORD_PHONE_BOOK row with the same _id. Each write calls the parent method first and then
 * touches the detail table. Each read fetches the parent record and merges its name, type, folder,
 * attachments and notes with the decrypted contact columns. The cipher is looked up on every call
 * from the current user name.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordPhoneBookDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.PhoneBookRecord;
import unnamed.Record;

public class RecordPhoneBookAndroidDAO extends RecordAndroidDAO implements RecordPhoneBookDAO {

    public RecordPhoneBookAndroidDAO(){}

    /**
     * Routes generic record lookups to the phone-book version, so callers holding the parent type
     * still get contact fields. getPhoneBookRecord calls super.getRecord explicitly, because
     * calling this override would recurse.
     */
    @Override
    public Record getRecord(Long recordId) {
        return getPhoneBookRecord(recordId);
    }

    @Override
    public long insertPhoneBookRecord(PhoneBookRecord phoneBookRecord) {
        // The parent record is stored first. The detail row then reuses getRecordId() as its _id,
        // so both tables share one key.
        super.insertRecord(phoneBookRecord);
        DatabaseHelper dbHelper = getDataSource();
        CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

        ContentValues cv = new ContentValues();
        cv.put("_id", phoneBookRecord.getRecordId());
        // Contact name, mail and phone go into the USER, MAIL and PHONE columns, each encrypted
        // with the current user's keys.
        cv.put("USER", user_cr.encrypt(phoneBookRecord.getContactName()));
        cv.put("MAIL", user_cr.encrypt(phoneBookRecord.getMail()));
        cv.put("PHONE", user_cr.encrypt(phoneBookRecord.getPhone()));

        // Returns the id reported by the insert of the detail row, not that of the parent record.
        long _id = dbHelper.getDatabase().insert("RECORD_PHONE_BOOK", null, cv);
        return _id;
    }

    @Override
    public PhoneBookRecord getPhoneBookRecord(Long recordId) {
        // Stays null, and is returned as null, when either the parent record or the
        // RECORD_PHONE_BOOK row for this id is missing.
        PhoneBookRecord phoneBookRecord = null;
        Record record = super.getRecord(recordId);
        if(record !=null) {
            DatabaseHelper dbHelper = getDataSource();
            CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

            Cursor cursor = dbHelper.getDatabase().query("RECORD_PHONE_BOOK", new String[]{
                            "_id", "USER",
                            "MAIL", "PHONE"},
                    "_id"+"="+recordId, null, null, null, null);
            // Since _id is matched exactly, only the first row is read.
            if (cursor.moveToNext()) {
                phoneBookRecord = new PhoneBookRecord();
                phoneBookRecord.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                phoneBookRecord.setName(record.getName());
                phoneBookRecord.setType(record.getType());
                phoneBookRecord.setFolderId(record.getFolderId());
                phoneBookRecord.setAttachments(record.getAttachments());

                phoneBookRecord.setContactName(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
                phoneBookRecord.setMail(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("MAIL"))));
                phoneBookRecord.setPhone(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PHONE"))));
                phoneBookRecord.setNotes(record.getNotes());
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return phoneBookRecord;
    }

    @Override
    public void deleteApplication(long id) {
        // Removes the parent record, then the detail row with the same id. A missing detail row
        // simply deletes nothing.
        super.deleteApplication(id);
        this.getDataSource().getDatabase().delete("RECORD_PHONE_BOOK", "_id" + "=" + id, null);
        LogManager.getLogger().debug("AppLog", "Delete Record with id=" + id);

    }

    @Override
    public void updatePhoneBookRecord(PhoneBookRecord phoneBookRecord) {
        super.updateRecord(phoneBookRecord);
        DatabaseHelper dbHelper = getDataSource();
        CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

        ContentValues cv = new ContentValues();
        // _id is written with its current value, so the key stays the same while the encrypted
        // fields are replaced.
        cv.put("_id", phoneBookRecord.getRecordId());
        cv.put("USER", user_cr.encrypt(phoneBookRecord.getContactName()));
        cv.put("MAIL", user_cr.encrypt(phoneBookRecord.getMail()));
        cv.put("PHONE", user_cr.encrypt(phoneBookRecord.getPhone()));

        LogManager.getLogger().debug("AppLog", "Update properties of the record " + phoneBookRecord.getRecordId().toString());
        dbHelper.getDatabase().update("RECORD_PHONE_BOOK", cv, "_id" + "=" + phoneBookRecord.getRecordId().toString(), null);
    }

    @Override
    public List getAllApplications() {
        // Appends this table's four column names after whatever the parent list holds.
        List applications = super.getAllApplications();
        applications.add("USER");
        applications.add("MAIL");
        applications.add("PHONE");
        applications.add("_id");

        return applications;
    }

    /**
     * Reads every RECORD_PHONE_BOOK row and, for each, fetches the parent record by that row's _id
     * to fill the shared fields. The query has no ordering, so the list follows the order the
     * database returns. An empty table gives an empty list.
     */
    @Override
    public List getPhoneBookEntries() {

        DatabaseHelper dbHelper = getDataSource();
        CipherHelper user_cr = BCApp.getUserKeys(PMApp.getUserName());

        Cursor cursor = dbHelper.getDatabase().query("RECORD_PHONE_BOOK", new String[]{
                        "_id", "USER",
                        "MAIL", "PHONE"},
                null, null, null, null, null);

        List list = new ArrayList();
        while (cursor.moveToNext()) {
            Record record = super.getRecord(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            PhoneBookRecord phoneBookRecord = new PhoneBookRecord();
            phoneBookRecord.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            phoneBookRecord.setName(record.getName());
            phoneBookRecord.setType(record.getType());
            phoneBookRecord.setFolderId(record.getFolderId());
            phoneBookRecord.setAttachments(record.getAttachments());

            phoneBookRecord.setContactName(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
            phoneBookRecord.setMail(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("MAIL"))));
            phoneBookRecord.setPhone(user_cr.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PHONE"))));
            phoneBookRecord.setNotes(record.getNotes());
            list.add(phoneBookRecord);
        }
        cursor.close();
        return list;
    }
}
