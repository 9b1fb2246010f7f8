/*
 * Reads and writes document records split across the base record table, handled by
 * RecordAndroidDAO, and a RECORD_DOCUMENT row with the same _id. Every write touches the base
 * record first and the detail row second. getDocument looks up the base record, then merges its
 * fields with the stored document type, and the inherited getRecord is routed to it.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.renrolia.passmanager.dao.RecordDocumentDAO;

import java.util.List;

import unnamed.DatabaseHelper;
import unnamed.DocumentRecord;

/**
 * Document details live in RECORD_DOCUMENT, keyed by the base record's _id. Unlike the other
 * record types, nothing here is encrypted, and the only detail is an integer document type.
 */
public class RecordDocumentAndroidDAO extends RecordAndroidDAO implements RecordDocumentDAO {

    @Override
    public unnamed.Record getRecord(Long recordId) {
        // Makes the base getRecord return a full DocumentRecord. getDocument must keep calling
        // super.getRecord, or the two would recurse.
        return this.getDocument(recordId);
    }

    @Override
    public long insertDocument(DocumentRecord doc) {
        // The base record is stored first, and its record id then keys the detail row below.
        super.insertRecord(doc);
        DatabaseHelper dh = this.getDataSource();
        ContentValues values = new ContentValues();
        values.put("_id", doc.getRecordId());
        values.put("DOCUMENT_TYPE", doc.getDocumentType());
        return dh.getDatabase().insert("RECORD_DOCUMENT", null, values);
    }
	

    @Override
    public DocumentRecord getDocument(Long recordId) {
        DatabaseHelper dh;

        // Null is returned when the base record or the RECORD_DOCUMENT row is missing, and only
        // the first row matched is used.
        DocumentRecord ret = null;
        unnamed.Record masterRecord = super.getRecord(recordId);
        if (masterRecord != null) {
            dh = this.getDataSource();
            Cursor cursor = dh.getDatabase().query("RECORD_DOCUMENT",
                    new String[]{"_id", "DOCUMENT_TYPE"},
                    "_id" + "=" + recordId, null, null, null, null);
            if (cursor.moveToNext()) {
                ret = new DocumentRecord();
                ret.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                ret.setName(masterRecord.getName());
                ret.setType(masterRecord.getType());
                ret.setFolderId(masterRecord.getFolderId());
                ret.setAttachments(masterRecord.getAttachments());
                ret.setNotes(masterRecord.getNotes());
                ret.setDocumentType(cursor.getInt(cursor.getColumnIndexOrThrow("DOCUMENT_TYPE")));
            }
            cursor.close();
        }

        return ret;
    }

    @Override
    public void deleteApplication(long recordId) {
        // Removes the base record before the detail row with the same id.
        super.deleteApplication(recordId);
        
        DatabaseHelper dh = this.getDataSource();
        dh.getDatabase().delete("RECORD_DOCUMENT", "_id" + "=" + recordId, null);
        Log.d("Renrolia", "Delete Record with id="+ recordId);
    }

    @Override
    public void updateDocument(DocumentRecord doc) {
        super.updateRecord(doc);
        
        DatabaseHelper dh = this.getDataSource();
        ContentValues values = new ContentValues();
        // The _id is rewritten with its own value, and a null record id throws when toString
        // builds the where clause.
        values.put("_id", doc.getRecordId());
        values.put("DOCUMENT_TYPE", doc.getDocumentType());
        Log.d("Renrolia", "Update properties of the record "+ doc.getRecordId().toString());
        dh.getDatabase().update("RECORD_DOCUMENT", values, "_id"+"="+doc.getRecordId().toString(), null);
    }

    @Override
    public List getAllApplications() {
        // Extends the superclass column list with DOCUMENT_TYPE and then _id.
        List allColumns = super.getAllApplications();
        allColumns.add("DOCUMENT_TYPE");
        allColumns.add("_id");
        return allColumns;
    }

}
