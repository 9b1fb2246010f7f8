/*
 * Reads and writes rows of the RECORD table for the current user, turning each row into a Record
 * and back. Every method gets the database from getDataSource. Where a method encrypts or
 * decrypts, it also gets a CipherHelper from BCApp for PMApp's user name. TITLE goes through the
 * cipher only when that user's credentials are enabled, while NOTES goes through it in every path
 * that reads or writes it. Single-record reads and folder listings also load the record's
 * attachments through an AttachmentDAO, and read results pass through sanitize. Subclasses extend
 * the base row with a detail table keyed by the same _id, and they rely on insertRecord writing
 * the new id back into the object passed in.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.renrolia.bc.android.BCApp;
import com.renrolia.core.android.BaseAndroidDAO;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.RecordDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.Record;

public class RecordAndroidDAO extends BaseAndroidDAO implements RecordDAO {

    public long insertRecord(Record card) {

        DatabaseHelper databaseHelper = getDataSource();
        // The helper is fetched on every call, so a change of PMApp's user name takes effect at
        // the next call.
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();
        // The credential flag decides whether TITLE is stored as ciphertext. Every reader checks
        // the same flag, so a title reads back as written only while the flag has the value it had
        // at write time.
        if (BCApp.getUserCredentials(PMApp.getUserName()).getEnabled()) {
            values.put("TITLE", cipherHelper.encrypt(card.getName()));
        } else {
            values.put("TITLE", card.getName());
        }

        values.put("TYPE", card.getType());
        values.put("FOLDER_ID", card.getFolderId());
        // NOTES is encrypted whatever the flag says, and every reader that selects NOTES decrypts
        // it.
        values.put("NOTES", cipherHelper.encrypt(card.getNotes()));

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; that value is
        // returned unchanged.
        long id = databaseHelper.getDatabase().insert("RECORD", null,values);

        // Writing the id into the caller's object lets subclass inserts reuse it as the _id of
        // their detail row right after calling this method.
        card.setRecordId(new Long(id));

        return id;
    }

    /**
     * Lists every RECORD row without NOTES and without attachments. Since notes are never set
     * here, sanitize turns them into an empty string, so callers see "" rather than the stored
     * notes.
     */
    @Override
    public List getAllRecords() {

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        Cursor cursor = databaseHelper.getDatabase().query("RECORD",new String [] {BaseColumns._ID,"TITLE","TYPE","FOLDER_ID"},null,null,null,null,null);

        List recordsList = new ArrayList();
        while (cursor.moveToNext())
        {
            Record register = new Record();
            register.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
            // The flag is read again for each row, in the same way insertRecord checks it on each
            // call.
            if (BCApp.getUserCredentials(PMApp.getUserName()).getEnabled()) {
                register.setName(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("TITLE"))));
            } else {
                register.setName(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
            }
            register.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
            register.setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow("FOLDER_ID")));

            // A null TITLE becomes "" here, so list entries never carry a null name.
            recordsList.add(sanitize(register));
        }
        cursor.close();

        return recordsList;
    }

    // Replaces a missing name or notes with an empty string
    private Record sanitize(Record record)  {
        if (record != null && record.getName()==null) {
            record.setName("");
        }

        if (record != null && record.getNotes()==null) {
            record.setNotes("");
        }

        return record;
    }

    /**
     * Works like getAllRecords but filters on FOLDER_ID, decrypts NOTES and loads attachments for
     * each row. The id is concatenated into the selection, so folderId 7 gives FOLDER_ID=7.
     */
    @Override
    public List getRecordsInFolder(Long folderId) {

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        Cursor cursor = databaseHelper.getDatabase().query("RECORD",new String [] {BaseColumns._ID,"TITLE","TYPE","FOLDER_ID","NOTES"},"FOLDER_ID="+folderId,null,null,null,null);

        List recordsList = new ArrayList();
        while (cursor.moveToNext())
        {
            Record register = new Record();
            long recordId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
            register.setRecordId(recordId);
            if (BCApp.getUserCredentials(PMApp.getUserName()).getEnabled()) {
                register.setName(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("TITLE"))));
            } else {
                register.setName(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
            }
            register.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
            register.setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow("FOLDER_ID")));
            register.setNotes(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("NOTES"))));

            // A new AttachmentDAO is created for each row, so a folder of n records costs n
            // attachment lookups on top of the one RECORD query.
            AttachmentDAO attachmentDAO= DaoFactory.createImplementation(AttachmentDAO.class);

            register.setAttachments(attachmentDAO.getAttachmentsByRecordId(recordId));

            recordsList.add(sanitize(register));
        }
        cursor.close();

        return recordsList;
    }

    /**
     * Case-insensitive substring match against the stored TITLE column: the input is trimmed,
     * upper-cased and bound into LIKE ('%' || ? || '%'). For " bank " the pattern becomes %BANK%,
     * which matches a stored "My Bank". A null title throws on trim, and % or _ in the input act
     * as LIKE wildcards. Notes and attachments are not loaded.
     */
    @Override
    public List findRecordsByTitle(String title) {

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        Cursor cursor = databaseHelper.getDatabase().query("RECORD",new String [] {BaseColumns._ID,"TITLE","TYPE","FOLDER_ID"},"UPPER(TITLE) LIKE ('%' || ? || '%')",new String[] {title.trim().toUpperCase()},null,null,null);

        List recordsList = new ArrayList();
        while (cursor.moveToNext())
        {
            Record register = new Record();
            register.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
            if (BCApp.getUserCredentials(PMApp.getUserName()).getEnabled()) {
                register.setName(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("TITLE"))));
            } else {
                register.setName(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
            }
            register.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
            register.setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow("FOLDER_ID")));

            recordsList.add(sanitize(register));
        }
        cursor.close();

        return recordsList;
    }

    /**
     * Loads one row by _id with decrypted notes and its attachments. When no row matches, register
     * stays null and sanitize passes the null through, so callers get null.
     */
    @Override
    public Record getRecord(Long recordId) {
        Record register = null;

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        Cursor cursor = databaseHelper.getDatabase().query("RECORD",new String [] {BaseColumns._ID,"TITLE","TYPE","FOLDER_ID","NOTES"},"_id="+recordId,null,null,null,null);

        // moveToNext serves as a one-row check here: false means no record has this id.
        if (cursor.moveToNext())
        {
            register = new Record();
            register.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
            if (BCApp.getUserCredentials(PMApp.getUserName()).getEnabled()) {
                register.setName(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("TITLE"))));
            } else {
                register.setName(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
            }
            register.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
            register.setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow("FOLDER_ID")));
            register.setNotes(cipherHelper.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("NOTES"))));

            AttachmentDAO attachmentDAO= DaoFactory.createImplementation(AttachmentDAO.class);

            register.setAttachments(attachmentDAO.getAttachmentsByRecordId(recordId));

        }
        cursor.close();

        return sanitize(register);
    }

    /**
     * Removes only the RECORD row. Subclasses override this to also remove their detail row after
     * calling it.
     */
    public void deleteApplication(long id) {

        DatabaseHelper databaseHelper = getDataSource();

        databaseHelper.getDatabase().delete("RECORD","_id="+id,null);

        LogManager.getLogger().debug("Tealpine", "Delete Record with id="+id);
    }

    /**
     * Changes just TITLE for one id and leaves TYPE, FOLDER_ID and NOTES as stored. The name is
     * written exactly as passed in.
     */
    @Override
    public void updateRecordName(String name,long recordId){

        DatabaseHelper databaseHelper = getDataSource();

        ContentValues values = new ContentValues();

        values.put("TITLE", name);

        LogManager.getLogger().debug("Tealpine", "Update title of the record "+recordId);

        databaseHelper.getDatabase().update("RECORD", values,"_id="+recordId,null);

    }

    /**
     * Rewrites TITLE, TYPE, FOLDER_ID and NOTES of the row whose _id equals the record's id, using
     * the same flag rule as insertRecord. getRecordId must be non-null, since toString is called
     * on it.
     */
    public void updateRecord(Record passwordRecord){

        DatabaseHelper databaseHelper = getDataSource();
        CipherHelper cipherHelper= BCApp.getUserKeys(PMApp.getUserName());

        ContentValues values = new ContentValues();

        // _id is set to the same value the WHERE clause selects on, so the key itself does not
        // change.
        values.put(BaseColumns._ID, passwordRecord.getRecordId());
        if (BCApp.getUserCredentials(PMApp.getUserName()).getEnabled())
            values.put("TITLE", cipherHelper.encrypt(passwordRecord.getName()));
        else
            values.put("TITLE", passwordRecord.getName());
        values.put("TYPE", passwordRecord.getType());
        values.put("FOLDER_ID", passwordRecord.getFolderId());
        values.put("NOTES", cipherHelper.encrypt(passwordRecord.getNotes()));

        LogManager.getLogger().debug("Tealpine", "Update properties of the record "+passwordRecord.getRecordId().toString());

        databaseHelper.getDatabase().update("RECORD", values, "_id=" + passwordRecord.getRecordId().toString(), null);

    }

    // Column names handled by this DAO
    public List getAllApplications(){

        List colums = new ArrayList();

        colums.add("TITLE");
        colums.add("TYPE");
        colums.add("FOLDER_ID");
        colums.add("NOTES");

        return colums;

    }

    /**
     * Counts RECORD rows by querying all columns and reading the cursor's row count. Records of
     * every type are counted, since the subclasses share this base table.
     */
    @Override
    public int countRecords() {
        DatabaseHelper databaseHelper = getDataSource();
        Cursor cursor = databaseHelper.getDatabase().query("RECORD", null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

}
