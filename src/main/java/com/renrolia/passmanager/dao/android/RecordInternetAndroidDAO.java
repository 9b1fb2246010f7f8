/*
 * Stores login records as a base record, handled by RecordAndroidDAO, plus a RECORD_INTERNET row
 * with the same _id. That row holds the URL, user and password, each passed through the current
 * user's CipherHelper. Since the URL column holds only CipherHelper output, each write also stores
 * DomainName.hashDomain of the URL in DOMAIN_HASH, and the domain searches compare against that
 * column. Single-record reads start from the base record and then load the detail row, while list
 * queries read detail rows first and fetch each base record by id. Writes and deletes act on the
 * base record before the detail row.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordInternetDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.DomainName;
import unnamed.InternetRecord;
import unnamed.LogManager;
import unnamed.Record;

public class RecordInternetAndroidDAO extends RecordAndroidDAO implements RecordInternetDAO {

    @Override
    public unnamed.Record getRecord(Long recordId) {
        // Routes the inherited getRecord to getInternetRecord. The latter must keep using
        // super.getRecord, or the two calls would recurse.
        return this.getInternetRecord(recordId);
    }

    @Override
    public long insertInternetRecord(InternetRecord internetRecord) {
        // Stores the base record first, and its record id then becomes this row's _id.
        super.insertRecord(internetRecord);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        values.put("_id", internetRecord.getRecordId());
        values.put("URL", userKeys.encrypt(internetRecord.getUrl()));
        // The URL is stored encrypted, so a hash of its domain is kept for lookups
        values.put("DOMAIN_HASH", DomainName.hashDomain(internetRecord.getUrl()));
        values.put("USER", userKeys.encrypt(internetRecord.getUser()));
        values.put("PASS", userKeys.encrypt(internetRecord.getPassword()));
		
        // Returns the new row ID, or -1 when SQLite rejects the insert.
        return dh.getDatabase().insert("RECORD_INTERNET", null, values);
    }

    @Override
    public InternetRecord getInternetRecord(Long recordId) {
        CipherHelper userKeys;
        DatabaseHelper dh;
        // Stays null when the base record or the detail row is missing, and only the first
        // matching row is read.
        InternetRecord ret = null;
        unnamed.Record masterRecord = super.getRecord(recordId);
        if (masterRecord != null) {
            dh = this.getDataSource();
            userKeys= BCApp.getUserKeys(PMApp.getUserName());
            Cursor cursor = dh.getDatabase().query("RECORD_INTERNET",
                    new String[]{"_id", "URL", "USER", "PASS"},
                    "_id" + "=" + recordId, null, null, null, null);
            if (cursor.moveToNext()) {
                ret = new InternetRecord();
                ret.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                ret.setName(masterRecord.getName());
                ret.setType(masterRecord.getType());
                ret.setFolderId(masterRecord.getFolderId());
                ret.setAttachments(masterRecord.getAttachments());
                ret.setNotes(masterRecord.getNotes());
                ret.setUrl(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
                ret.setUser(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
                ret.setPassword(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            }
            cursor.close();
        }

        return ret;
    }

    @Override
    public List findByDomainAndUser(String domain, String user) {
        // Collects every row whose stored domain hash equals the hash of the given domain and
        // whose USER column equals the user name encrypted here.
        List ret = new ArrayList();
        DatabaseHelper dh = this.getDataSource();
        CipherHelper userKeys= BCApp.getUserKeys(PMApp.getUserName());
        // The USER match only finds rows when encrypting the same user name yields the same stored
        // string, because the query compares the encrypted values directly.
        String encUser = userKeys.encrypt(user);
        Cursor cursor = dh.getDatabase().query("RECORD_INTERNET",
                new String[]{"_id", "URL", "USER", "PASS"},
                "DOMAIN_HASH" + "='" + DomainName.hashDomain(domain) + "' and " + "USER" + "='" + encUser + "'"
                ,
                null, null, null, null);
        // For each match, the detail columns are decrypted first. The base record for that id then
        // supplies name, notes, type, folder and attachments, at the cost of one extra query per
        // row.
        while (cursor.moveToNext()) {
            InternetRecord rec = new InternetRecord();
            rec.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            rec.setUrl(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
            rec.setUser(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
            rec.setPassword(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            unnamed.Record masterRecord = super.getRecord(rec.getRecordId());
            rec.setName(masterRecord.getName());
            rec.setNotes(masterRecord.getNotes());
            rec.setType(masterRecord.getType());
            rec.setFolderId(masterRecord.getFolderId());
            rec.setAttachments(masterRecord.getAttachments());
            ret.add(rec);

        }
        cursor.close();
        return ret;
    }

    @Override
    public void deleteApplication(long recordId) {
        // Deletes the base record, then the RECORD_INTERNET row with the same id.
        super.deleteApplication(recordId);

        DatabaseHelper dh = this.getDataSource();
        dh.getDatabase().delete("RECORD_INTERNET", "_id" + "=" + recordId, null);
        LogManager.getLogger().debug("Renrolia", "Delete Record with id="+ recordId);
    }

    @Override
    public void updateInternetRecord(InternetRecord internetRecord) {
        super.updateRecord(internetRecord);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        values.put("_id", internetRecord.getRecordId());
        values.put("URL", userKeys.encrypt(internetRecord.getUrl()));
        // DOMAIN_HASH is recomputed from the new URL, so the domain lookups keep finding the
        // record after its URL changes.
        values.put("DOMAIN_HASH", DomainName.hashDomain(internetRecord.getUrl()));
        values.put("USER", userKeys.encrypt(internetRecord.getUser()));
        values.put("PASS", userKeys.encrypt(internetRecord.getPassword()));
        LogManager.getLogger().debug("Renrolia", "Update properties of the record "+ internetRecord.getRecordId().toString());
        dh.getDatabase().update("RECORD_INTERNET", values, "_id"+"="+internetRecord.getRecordId().toString(), null);
    }

    @Override
    public List getAllApplications() {
        // Appends URL, USER, PASS and _id to the base column list; DOMAIN_HASH is not among them.
        List allColumns = super.getAllApplications();
        allColumns.add("URL");
        allColumns.add("USER");
        allColumns.add("PASS");
        allColumns.add("_id");
        return allColumns;
    }


    @Override
    public List findByDomain(String domain) {
        DatabaseHelper dh = this.getDataSource();
        ArrayList<InternetRecord> ret = new ArrayList<InternetRecord>();
        LogManager.getLogger().debug("Renrolia", "PMApp.getUserName (RecordInternetDAO) -> "+ PMApp.getUserName());
        CipherHelper userKeys= BCApp.getUserKeys(PMApp.getUserName());
        Cursor cursor = dh.getDatabase().query("RECORD_INTERNET",
                new String[]{"_id", "URL", "USER", "PASS"},
                "DOMAIN_HASH" + " LIKE ('%" + DomainName.hashDomain(domain) + "%')", null, null, null, null);

        // Builds each record as findByDomainAndUser does, with decrypted detail fields first and
        // then base fields looked up by record id.
        while (cursor.moveToNext()) {
            InternetRecord rec = new InternetRecord();
            rec.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            rec.setUrl(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
            rec.setUser(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
            rec.setPassword(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            unnamed.Record masterRecord = super.getRecord(rec.getRecordId());
            rec.setName(masterRecord.getName());
            rec.setNotes(masterRecord.getNotes());
            rec.setType(masterRecord.getType());
            rec.setFolderId(masterRecord.getFolderId());
            rec.setAttachments(masterRecord.getAttachments());

            ret.add(rec);
        }
        cursor.close();
        return ret;
    }

    @Override
    public boolean internetRecordExists(String domain) {
        DatabaseHelper dh = this.getDataSource();
        // Counts rows whose stored hash equals the domain's hash, whatever their user, and
        // decrypts nothing, so no user keys are fetched.
        Cursor cursor = dh.getDatabase().query("RECORD_INTERNET",
                new String[]{"URL"},
                "DOMAIN_HASH" + "='" + DomainName.hashDomain(domain) + "'", null, null, null, null, null);
        int result = cursor.getCount();
        cursor.close();
        // True when at least one row matched.
        return (result > 0 ? true : false);
    }

    @Override
    public List getInternetRecordList() {
        DatabaseHelper dh = this.getDataSource();
        ArrayList<InternetRecord> ret = new ArrayList<InternetRecord>();
        CipherHelper userKeys= BCApp.getUserKeys(PMApp.getUserName());
        // With no selection, every RECORD_INTERNET row is returned, each merged with its base
        // record in cursor order.
        Cursor cursor = dh.getDatabase().query("RECORD_INTERNET",
                new String[]{"_id", "URL", "USER", "PASS"},
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            InternetRecord rec = new InternetRecord();
            rec.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            rec.setUrl(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("URL"))));
            rec.setUser(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USER"))));
            rec.setPassword(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PASS"))));

            Record masterRecord = super.getRecord(rec.getRecordId());
            rec.setName(masterRecord.getName());
            rec.setNotes(masterRecord.getNotes());
            rec.setType(masterRecord.getType());
            rec.setFolderId(masterRecord.getFolderId());
            rec.setAttachments(masterRecord.getAttachments());

            ret.add(rec);
        }
        cursor.close();
        return ret;
    }



}
