/*
 * Keeps attachment metadata (file name, file path and owning record id) in the ATTACHMENT table,
 * using the DatabaseHelper from getDataSource. Unlike FolderAndroidDAO, it stores these values as
 * given, without encryption. Every read copies each cursor row into an AttachmentInfo or a Long
 * and closes the cursor before returning. Deleting by record first lists the record's attachments
 * with getAttachmentsByRecordId and then removes them one at a time through deleteAttachment.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.BaseAndroidDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AttachmentInfo;
import unnamed.DatabaseHelper;
import unnamed.LogManager;

public class AttachmentAndroidDAO extends BaseAndroidDAO implements
        AttachmentDAO {
    
    @Override
    public long createAttachment(AttachmentInfo attachment) {
        LogManager.getLogger().info("Acme", "Entramos en el create attachment. filepath: "
                + attachment.getPath());
        DatabaseHelper mDBHelper = getDataSource();
        ContentValues values = new ContentValues();
        values.put("FILENAME",
                attachment.getName());
        values.put("FILEPATH",
                attachment.getPath());
        values.put("RECORD_ID",
                attachment.getRecordId());
        // SQLiteDatabase.insert returns -1 on failure, and that value is still written back to the
        // attachment and returned.
        long id = mDBHelper.getDatabase().insert(
                "ATTACHMENT", null, values);
        // Wrapping the id in Long and unwrapping it yields the same id.
        attachment.setId(new Long(id).longValue());
        return id;
    	
    }
    
    @Override
    public void deleteAttachment(long rowId) {
        
        DatabaseHelper mDBHelper = getDataSource();
        // The id is joined into the where clause as a number; an unknown id deletes nothing.
        mDBHelper.getDatabase().delete("ATTACHMENT",
                "_id" + "=" + rowId, null);
        LogManager.getLogger().info("Acme", "Delete Record with id=" + rowId);
    }
    
    @Override
    public List getAttachmentsByRecordId (long recordId) {
        DatabaseHelper mDBHelper = getDataSource();
        
        // No sort order is given, so the list follows the order the database returns.
        Cursor cursor = mDBHelper
                .getDatabase()
                .query("ATTACHMENT",
                        new String[] { "_id",
                                "FILENAME",
                                "FILEPATH",
                                "RECORD_ID" },
                        "RECORD_ID" + "="
                                + recordId,
                        null, null, null, null);
        
        List attachmentsList = new ArrayList();
        
        while (cursor.moveToNext()) {
            AttachmentInfo attachment = new AttachmentInfo();
            attachment.setId(cursor.getLong(cursor
                    .getColumnIndexOrThrow("_id")));
            attachment.setName(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("FILENAME")));
            attachment.setPath(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("FILEPATH")));
            // The record id comes from the argument, which equals the column value under this
            // where clause.
            attachment.setRecordId(recordId);
            attachmentsList.add(attachment);
        }
        cursor.close();
        
        return attachmentsList;
    }
    
    @Override
    public void deleteAttachmentsByRecordId (long recordId) {
        // Issues one delete per attachment, each logged; a record with no attachments causes no
        // deletes.
        List attachments = getAttachmentsByRecordId(recordId);
        for (Iterator it = attachments.iterator(); it.hasNext();) {
            AttachmentInfo attach = (AttachmentInfo) it.next();
            deleteAttachment(attach.getId());
        }
    }
    
    @Override
    public List findRecordIdsByPath(String filePath) {
        DatabaseHelper mDBHelper = getDataSource();
        // FILEPATH is stored as given, so the path is looked up unchanged
        Cursor cursor = mDBHelper
                .getDatabase()
                .query("ATTACHMENT",
                        new String[] { "_id",
                                "FILENAME",
                                "FILEPATH",
                                "RECORD_ID" },
                        "FILEPATH" + "=?",
                        new String[] { filePath }, null, null, null);
        
        // Each matching row adds one id, so a record with two attachments on the same path appears
        // twice.
        List recordIds = new ArrayList();
        
        while (cursor.moveToNext()) {
            recordIds
            .add(new Long(
                    cursor.getLong(cursor
                            .getColumnIndexOrThrow("RECORD_ID"))));
        }
        cursor.close();
        
        return recordIds;
    }
    
    @Override
    public List getAllAttachments() {
        DatabaseHelper mDBHelper = getDataSource();
        
        BCApp.getUserKeys(PMApp.getUserName());
        
        Cursor cursor = mDBHelper
                .getDatabase()
                .query("ATTACHMENT",
                        new String[] { "_id",
                                "FILENAME",
                                "FILEPATH",
                                "RECORD_ID" },
                        null, null, null, null, null);
        
        List attachmentsList = new ArrayList();
        
        while (cursor.moveToNext()) {
            AttachmentInfo attachment = new AttachmentInfo();
            attachment.setId(cursor.getLong(cursor
                    .getColumnIndexOrThrow("_id")));
            attachment.setName(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("FILENAME")));
            attachment.setPath(cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("FILEPATH")));
            // Here the record id is read from its column, because this query has no record filter.
            attachment.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("RECORD_ID")));
            attachmentsList.add(attachment);
        }
        cursor.close();
        
        return attachmentsList;
    }
    
    @Override
    public int countAttachments() {
        DatabaseHelper mDBHelper = getDataSource();
        
        // Counts by querying every row and taking the cursor's row count.
        Cursor cursor = mDBHelper.getDatabase().query(
                "ATTACHMENT", null, null, null, null,
                null, null);
        int recordCount = cursor.getCount();
        cursor.close();
        
        return recordCount;
    }
    
    
    @Override
    public List getColumnNames() {
        // Returns a fixed list, not one read from the database: RECORD_ID, FILENAME and FILEPATH
        // in that order, without _id.
        List columns = new ArrayList();
        columns.add("RECORD_ID");
        columns.add("FILENAME");
        columns.add("FILEPATH");
        return columns;
    }
}
