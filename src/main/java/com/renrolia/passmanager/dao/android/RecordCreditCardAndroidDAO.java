/*
 * Stores credit card records as two rows: a base row handled by RecordAndroidDAO and a detail row
 * in RECORD_CREDITCARD that shares the same _id. Insert, update and delete each call the
 * superclass first and then touch the detail table. Reads go the same way: they fetch the base
 * record, then the detail row, and merge both into one CreditCardRecord. Every card field passes
 * through the current user's CipherHelper, fetched from BCApp with PMApp.getUserName(), with
 * encrypt on write and decrypt on read, so both must run under the same user name.
 */
package com.renrolia.passmanager.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.RecordCreditCardDAO;

import java.util.List;

import unnamed.CipherHelper;
import unnamed.CreditCardRecord;
import unnamed.DatabaseHelper;
import unnamed.LogManager;

public class RecordCreditCardAndroidDAO extends RecordAndroidDAO implements RecordCreditCardDAO {

    /**
     * Routes the inherited getRecord to getCreditCard so callers holding the base type get the
     * full card. getCreditCard must keep calling super.getRecord, because calling this method
     * would make the two recurse without end.
     */
    @Override
    public unnamed.Record getRecord(Long recordId) {
        return this.getCreditCard(recordId);
    }

    @Override
    public long insertCreditCard(CreditCardRecord creditCard) {
        // The base row is written first, and the detail row below reuses creditCard.getRecordId()
        // as its _id so both rows share one key.
        super.insertRecord(creditCard);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        values.put("_id", creditCard.getRecordId());
        values.put("NUMBER", userKeys.encrypt(creditCard.getCardNumber()));
        values.put("NAME", userKeys.encrypt(creditCard.getOwner()));
        values.put("EXPIRATION_DATE", userKeys.encrypt(creditCard.getExpirationDate()));
        values.put("CVC", userKeys.encrypt(creditCard.getCvc()));
        values.put("PIN", userKeys.encrypt(creditCard.getPin()));
        values.put("PHONE_NUMBER", userKeys.encrypt(creditCard.getPhone()));

        // Returns the SQLite insert result, which is the new row ID, or -1 when the insert fails.
        return dh.getDatabase().insert("RECORD_CREDITCARD", null, values);
    }

    @Override
    public CreditCardRecord getCreditCard(Long recordId) {
        CipherHelper userKeys;
        DatabaseHelper dh;

        // Stays null when either the base record or the RECORD_CREDITCARD row is missing.
        CreditCardRecord ret = null;
        unnamed.Record masterRecord = super.getRecord(recordId);
        if (masterRecord != null) {
            dh = this.getDataSource();
            userKeys= BCApp.getUserKeys(PMApp.getUserName());
            Cursor cursor = dh.getDatabase().query("RECORD_CREDITCARD",
                    new String[]{"_id", "NUMBER", "NAME", "EXPIRATION_DATE", "CVC", "PIN", "PHONE_NUMBER"},
                    "_id" + "=" + recordId, null, null, null, null);
            // Only the first matching row is read. Name, type, folder, attachments and notes come
            // from the base record, and the decrypted card fields come from this table.
            if (cursor.moveToNext()) {
                ret = new CreditCardRecord();
                ret.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                ret.setName(masterRecord.getName());
                ret.setType(masterRecord.getType());
                ret.setFolderId(masterRecord.getFolderId());
                ret.setAttachments(masterRecord.getAttachments());
                ret.setNotes(masterRecord.getNotes());
                ret.setCardNumber(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("NUMBER"))));
                ret.setOwner(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
                ret.setExpirationDate(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("EXPIRATION_DATE"))));
                ret.setCvc(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("CVC"))));
                ret.setPin(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PIN"))));
                ret.setPhone(userKeys.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("PHONE_NUMBER"))));
            }
            cursor.close();
        }

        return ret;
    }

    @Override
    public void deleteApplication(long recordId) {
        // The base record is removed before the detail row, and both deletes key on the same id.
        super.deleteApplication(recordId);

        DatabaseHelper dh = this.getDataSource();
        dh.getDatabase().delete("RECORD_CREDITCARD", "_id" + "=" + recordId, null);
		LogManager.getLogger().debug("Renrolia", "Delete Record with id="+ recordId);
    }

    @Override
    public void updateCreditCard(CreditCardRecord creditCard) {
        super.updateRecord(creditCard);
        CipherHelper userKeys;
        DatabaseHelper dh = this.getDataSource();
        userKeys= BCApp.getUserKeys(PMApp.getUserName());
        ContentValues values = new ContentValues();
        // Every column is rewritten, including _id with its unchanged value. getRecordId() must be
        // non-null, because toString is called on it to build the where clause.
        values.put("_id", creditCard.getRecordId());
        values.put("NUMBER", userKeys.encrypt(creditCard.getCardNumber()));
        values.put("NAME", userKeys.encrypt(creditCard.getOwner()));
        values.put("EXPIRATION_DATE", userKeys.encrypt(creditCard.getExpirationDate()));
        values.put("CVC", userKeys.encrypt(creditCard.getCvc()));
        values.put("PIN", userKeys.encrypt(creditCard.getPin()));
        values.put("PHONE_NUMBER", userKeys.encrypt(creditCard.getPhone()));
		LogManager.getLogger().debug("Renrolia", "Update properties of the record "+ creditCard.getRecordId().toString());
        dh.getDatabase().update("RECORD_CREDITCARD", values, "_id"+"="+ creditCard.getRecordId().toString(), null);
    }
 
    @Override
    public List getAllApplications() {
        // Appends this table's column names to the list the superclass returns, with _id added
        // last.
        List allColumns = super.getAllApplications();
        allColumns.add("NUMBER");
        allColumns.add("NAME");
        allColumns.add("EXPIRATION_DATE");
        allColumns.add("CVC");
        allColumns.add("PIN");
        allColumns.add("PHONE_NUMBER");
        allColumns.add("_id");
        return allColumns;
    }

}
