/*
 * Stores free-text note records as a base record, handled by RecordAndroidDAO, plus a RECORD_NOTE
 * row with the same _id. Its NOTE column holds the text after the current user's CipherHelper
 * encrypts it. Inserts, updates and deletes hit the base record before the detail row. getNote
 * reads the base record first and then decrypts NOTE, and the inherited getRecord is routed to it.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordNoteDAO;

import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.NoteRecord;

public class RecordNoteAndroidDAO extends RecordAndroidDAO implements RecordNoteDAO {

    @Override
    public unnamed.Record getRecord(Long recordId) {
        // getNote calls super.getRecord rather than this method, which keeps the two from
        // recursing.
        return this.getNote(recordId);
    }

    @Override
    public long insertNote(NoteRecord note) {
        // The base record is stored first, and its record id then becomes the RECORD_NOTE _id.
        super.insertRecord(note);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        values.put("_id", note.getRecordId());
        values.put("NOTE", userKeys.encrypt(note.getText()));

        return dh.getDatabase().insert("RECORD_NOTE", null, values);
    }

    @Override
    public NoteRecord getNote(Long recordId) {
        CipherHelper userKeys;
        DatabaseHelper dh;

        // Stays null when the base record or the RECORD_NOTE row is missing.
        NoteRecord ret = null;
        unnamed.Record masterRecord = super.getRecord(recordId);
        if (masterRecord != null) {
            dh = this.getDataSource();
            userKeys= BCApp.getUserKeys(PMApp.getUserName());
            Cursor cursor = dh.getDatabase().query("RECORD_NOTE",
                    new String[]{"_id", "NOTE"},
                    "_id" + "=" + recordId, null, null, null, null);
            if (cursor.moveToNext()) {
                ret = new NoteRecord();
                ret.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                ret.setName(masterRecord.getName());
                ret.setType(masterRecord.getType());
                ret.setFolderId(masterRecord.getFolderId());
                ret.setAttachments(masterRecord.getAttachments());
                // The decrypted NOTE column fills the text, while setNotes below takes the base
                // record's separate notes field.
                ret.setText(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("NOTE"))));
                ret.setNotes(masterRecord.getNotes());
            }
            cursor.close();
        }

        return ret;
    }

    @Override
    public void deleteApplication(long recordId) {
        // Removes the base record, then the note row with the same id.
        super.deleteApplication(recordId);

        DatabaseHelper dh = this.getDataSource();
        dh.getDatabase().delete("RECORD_NOTE", "_id" + "=" + recordId, null);
        LogManager.getLogger().debug("Renrolia", "Delete Record with id="+ recordId);
    }

    @Override
    public void updateNote(NoteRecord note) {
        super.updateRecord(note);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        // The _id is rewritten unchanged, and a null record id throws when toString builds the
        // where clause.
        values.put("_id", note.getRecordId());
        values.put("NOTE", userKeys.encrypt(note.getText()));
        LogManager.getLogger().debug("Renrolia", "Update properties of the record "+ note.getRecordId().toString());
        dh.getDatabase().update("RECORD_NOTE", values, "_id"+"="+note.getRecordId().toString(), null);
    }

	@Override
	public List getAllApplications() {
		// Extends the base column list with NOTE and then _id.
		List allColumns = super.getAllApplications();
		allColumns.add("NOTE");
		allColumns.add("_id");
		return allColumns;
	}

}
