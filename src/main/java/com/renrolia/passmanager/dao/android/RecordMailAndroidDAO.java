/*
 * Stores mail account records as a base record, handled by RecordAndroidDAO, plus a RECORD_MAIL
 * row with the same _id. That row holds the user, password and SMTP, POP and IMAP values. Each of
 * these five fields goes through the current user's CipherHelper from
 * BCApp.getUserKeys(PMApp.getUserName()), with encrypt on insert and update and decrypt in
 * getMailRecord. Writes and deletes act on the base record before the detail row, while reads
 * fetch the base record first and merge its fields with the decrypted detail row.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordMailDAO;

import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.MailRecord;

public class RecordMailAndroidDAO extends RecordAndroidDAO implements RecordMailDAO {

    @Override
    public unnamed.Record getRecord(Long recordId) {
        // Routes the inherited getRecord to getMailRecord. getMailRecord must keep calling
        // super.getRecord, or the two would recurse.
        return this.getMailRecord(recordId);
    }

    @Override
    public long insertMailRecord(MailRecord mailRecord) {
        // The base record is stored first, and its record id then keys the RECORD_MAIL row.
        super.insertRecord(mailRecord);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        values.put("_id", mailRecord.getRecordId());
        values.put("USER", userKeys.encrypt(mailRecord.getUser()));
        values.put("PASS", userKeys.encrypt(mailRecord.getPassword()));
        values.put("SMTP", userKeys.encrypt(mailRecord.getSmtp()));
        values.put("POP", userKeys.encrypt(mailRecord.getPop()));
        values.put("IMAP", userKeys.encrypt(mailRecord.getImap()));
        
        // Yields the row ID from SQLite, or -1 when the insert fails.
        return dh.getDatabase().insert("RECORD_MAIL", null, values);
    }

    @Override
    public MailRecord getMailRecord(Long recordId) {
        CipherHelper userKeys;
        DatabaseHelper dh;

        // Remains null if the base record or the RECORD_MAIL row is absent, and only the first
        // matching row is used.
        MailRecord ret = null;
        unnamed.Record masterRecord = super.getRecord(recordId);
        if (masterRecord != null) {
            dh = this.getDataSource();
            userKeys= BCApp.getUserKeys(PMApp.getUserName());
            Cursor cursor = dh.getDatabase().query("RECORD_MAIL",
                    new String[]{"_id", "USER", "PASS", "SMTP", "POP", "IMAP"},
                    "_id" + "=" + recordId, null, null, null, null);
            if (cursor.moveToNext()) {
                ret = new MailRecord();
                ret.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                ret.setName(masterRecord.getName());
                ret.setType(masterRecord.getType());
                ret.setFolderId(masterRecord.getFolderId());
                ret.setAttachments(masterRecord.getAttachments());
                ret.setNotes(masterRecord.getNotes());
                ret.setUser(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
                ret.setPassword(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));
                ret.setSmtp(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("SMTP"))));
                ret.setPop(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("POP"))));
                ret.setImap(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("IMAP"))));
            }
            cursor.close();
        }

        return ret;
    }

    @Override
    public void deleteApplication(long recordId) {
        // Removes the base record first, then the detail row keyed on the same id.
        super.deleteApplication(recordId);

        DatabaseHelper dh = this.getDataSource();
        dh.getDatabase().delete("RECORD_MAIL", "_id" + "=" + recordId, null);
        LogManager.getLogger().debug("Renrolia", "Delete Record with id="+ recordId);
    }

    @Override
    public void updateMailRecord(MailRecord mailRecord) {
        super.updateRecord(mailRecord);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        // All columns are rewritten, including _id with its own value. getRecordId() must be
        // non-null, since toString builds the where clause.
        values.put("_id", mailRecord.getRecordId());
        values.put("USER", userKeys.encrypt(mailRecord.getUser()));
        values.put("PASS", userKeys.encrypt(mailRecord.getPassword()));
        values.put("SMTP", userKeys.encrypt(mailRecord.getSmtp()));
        values.put("POP", userKeys.encrypt(mailRecord.getPop()));
        values.put("IMAP", userKeys.encrypt(mailRecord.getImap()));
        LogManager.getLogger().debug("Renrolia", "Update properties of the record "+ mailRecord.getRecordId().toString());
        dh.getDatabase().update("RECORD_MAIL", values, "_id"+"="+mailRecord.getRecordId().toString(), null);
    }

	@Override
	public List getAllApplications() {
		// Adds this table's five columns and then _id to the list from the superclass.
		List allColumns = super.getAllApplications();
		allColumns.add("USER");
		allColumns.add("PASS");
		allColumns.add("SMTP");
		allColumns.add("POP");
		allColumns.add("IMAP");
		allColumns.add("_id");
		return allColumns;
	}
 
}
