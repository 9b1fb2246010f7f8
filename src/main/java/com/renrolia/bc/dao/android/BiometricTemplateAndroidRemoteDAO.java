/*
 * Stores and reads rows of the BIOMETRIC_TEMPLATE table through the SQLite database reached via
 * the data source inherited from BaseAndroidDAO. The insert and update methods copy
 * BiometricTemplate fields into ContentValues and set LOCAL_REMOTE to 1. Each reader runs a query,
 * walks the cursor and copies the columns of each row onto a new BiometricTemplate, then closes
 * the cursor before returning. Filter values are joined into the where text as literals, not
 * passed as bound arguments. No state is kept between calls; findByUserHash also joins the USER
 * table, matching the digested and encoded user hash.
 */
package com.renrolia.bc.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.core.android.BaseAndroidDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.BiometricTemplate;
import unnamed.CipherHelper;
import unnamed.DatabaseHelper;
import unnamed.LogManager;

/**
 * <!-- BiometricTemplateAndroidRemoteDAO -->
 * Class to access to the "BiometricTemplates" stored in the android database.
 *
 * <p>Insert and update methods mark the stored templates as remote ("LOCAL_REMOTE" = 1).</p>
 */
public class BiometricTemplateAndroidRemoteDAO extends BaseAndroidDAO implements BiometricTemplateDAO {


    @Override
    public long insertTemplate(BiometricTemplate biometricTemplate){

        // Starts at 0 but is always overwritten by the insert result below.
        long row = 0;

        DatabaseHelper dh = this.getDataSource();
        ContentValues values = new ContentValues();
        values.put("PSEUDO_BT", biometricTemplate.getPseudoBt());
        values.put("IRISCODE", biometricTemplate.getIriscode());
        values.put("KEY_HASH", biometricTemplate.getKeyHash());
        values.put("USER_ID", biometricTemplate.getUserId());
        values.put("BIOMETHOD_ID", Integer.valueOf(biometricTemplate.getBiometricMethodId()));
        values.put("AVERAGE_TEMPLATE", biometricTemplate.getAverageTemplate());
        values.put("LOCAL_REMOTE", Integer.valueOf(1));

        // SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
        row = dh.getDatabase().insert("BIOMETRIC_TEMPLATE", null, values);
        // Writes the row id back onto the caller's template, so the same object can later be
        // passed to updateTemplate or deleteTemplate; after a failed insert it carries -1.
        biometricTemplate.setId(new Long(row));

        return row;
    }

    @Override
    public void updateTemplate(BiometricTemplate biometricTemplate) {

        DatabaseHelper dh = this.getDataSource();
        ContentValues values = new ContentValues();
        values.put("PSEUDO_BT", biometricTemplate.getPseudoBt());
        values.put("IRISCODE", biometricTemplate.getIriscode());
        values.put("KEY_HASH", biometricTemplate.getKeyHash());
        values.put("USER_ID", biometricTemplate.getUserId());
        values.put("BIOMETHOD_ID", Integer.valueOf(biometricTemplate.getBiometricMethodId()));
        // AVERAGE_TEMPLATE is not in the values, so an update never changes a row's average flag.
        values.put("LOCAL_REMOTE", Integer.valueOf(1));

        // A row is changed only if user id, _id and AVERAGE_TEMPLATE=1 all match. For example, id
        // 7 for user 3 with flag 0 matches no row, so nothing is written.
        dh.getDatabase().update("BIOMETRIC_TEMPLATE", values, "USER_ID" +
                "=" + biometricTemplate.getUserId() + " AND " +
                "AVERAGE_TEMPLATE" +
                "=" + new Integer(1) + " AND " + "_id" +
                "=" + biometricTemplate.getId(), null);
    }

    /**
     * if average == -1 then all biometric templates are returned. Average can be 0 or 1 or -1
     * @param average average flag to filter by, or -1 for all
     * @return the templates found
     */
    @Override
    public List findByAverage(int average)
    {

        Cursor cursor;

        DatabaseHelper databaseHelper = this.getDataSource();
        // -1 drops the filter and returns every row in the table.
        if (average == -1)
        {
            cursor = databaseHelper.getDatabase().query("BIOMETRIC_TEMPLATE",
                    new String[]{"_id", "PSEUDO_BT", "IRISCODE", "KEY_HASH", "USER_ID", "BIOMETHOD_ID",
                            "AVERAGE_TEMPLATE", "LOCAL_REMOTE"}, null, null, null, null, null);
        }
        else {
            // Any other value goes into the where text unchanged, e.g. 0 gives
            // "AVERAGE_TEMPLATE=0". Values other than 0 and 1 simply match whatever rows hold
            // them.
            cursor = databaseHelper.getDatabase().query("BIOMETRIC_TEMPLATE",
                    new String[]{"_id", "PSEUDO_BT", "IRISCODE", "KEY_HASH", "USER_ID", "BIOMETHOD_ID",
                            "AVERAGE_TEMPLATE", "LOCAL_REMOTE"}, "AVERAGE_TEMPLATE" +
                    "=" + new Integer(average), null, null, null, null);
        }

        // Stays empty when the query matches nothing; an empty list is returned, not null.
        List<BiometricTemplate> biometricTemplateList = new ArrayList<BiometricTemplate>();

        // A new cursor sits before the first row, so moveToNext visits each row exactly once and
        // ends the loop after the last.
        while (cursor.moveToNext())
        {
            BiometricTemplate biometricTemplate = new BiometricTemplate();
            // LOCAL_REMOTE is selected, but none of the readers copies it onto the template.
            biometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
            biometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
            biometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
            biometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
            biometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID"))));
            biometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
            // The flag is read as a long and narrowed to int, so 0 or 1 comes back unchanged.
            biometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow("AVERAGE_TEMPLATE"))));
            biometricTemplateList.add(biometricTemplate);
        }
        cursor.close();

        return biometricTemplateList;
    }

    @Override
    public List findByUserAndMethod(Long userId, int methodId, int average)
    {

        Cursor cursor;

        DatabaseHelper databaseHelper = this.getDataSource();

        // Same -1 convention as findByAverage: user and method are always filtered, and the
        // average flag only when it is not -1.
        if (average == -1)
        {
            cursor = databaseHelper.getDatabase().query("BIOMETRIC_TEMPLATE",
                    new String[]{"_id", "PSEUDO_BT", "IRISCODE", "KEY_HASH", "USER_ID", "BIOMETHOD_ID",
                            "AVERAGE_TEMPLATE", "LOCAL_REMOTE"},
                    "USER_ID" + "=" + userId + " AND " +
                            "BIOMETHOD_ID" + "=" + methodId, null, null, null, null, null);
        }
        else {
            cursor = databaseHelper.getDatabase().query("BIOMETRIC_TEMPLATE",
                    new String[]{"_id", "PSEUDO_BT", "IRISCODE", "KEY_HASH", "USER_ID", "BIOMETHOD_ID",
                            "AVERAGE_TEMPLATE", "LOCAL_REMOTE"},
                    "USER_ID" + "=" + userId + " AND " +
                            "BIOMETHOD_ID" + "=" + methodId + " AND " +
                            "AVERAGE_TEMPLATE" + "=" + new Integer(average), null, null, null, null);
        }
        // The list is built the same way as in findByAverage. With no matching rows the caller
        // gets an empty list.
        List biometricTemplates = new ArrayList();
        while (cursor.moveToNext())
        {
            BiometricTemplate biometricTemplate = new BiometricTemplate();
            biometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
            biometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
            biometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
            biometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
            biometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID"))));
            biometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
            biometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow("AVERAGE_TEMPLATE"))));
            biometricTemplates.add(biometricTemplate);
        }
        cursor.close();

        return biometricTemplates;
    }

    /*
    This method returns the average biometric template for this pair User/BiometricMethod or an empty template if it doesn't exist
     */
    @Override
    public BiometricTemplate findAverageByUserAndMethod(Long userId, int methodId)
    {
    	Cursor cursor;
        DatabaseHelper databaseHelper = this.getDataSource();
    	// Always filters on AVERAGE_TEMPLATE=1, so only the user's average template for this
    	// method can be returned.
    	cursor = databaseHelper.getDatabase().query("BIOMETRIC_TEMPLATE",
                new String[]{"_id", "PSEUDO_BT", "IRISCODE", "KEY_HASH", "USER_ID", "BIOMETHOD_ID",
                        "AVERAGE_TEMPLATE", "LOCAL_REMOTE"},
                "USER_ID" + "=" + userId + " AND " +
                        "BIOMETHOD_ID" + "=" + methodId + " AND " +
                        "AVERAGE_TEMPLATE" + "=" + new Integer(1),
                null, null, null, null);

        // Returned as is when no row matches, so callers receive a template with nothing set here
        // rather than null.
        BiometricTemplate biometricTemplate = new BiometricTemplate();

        // Only the first row is read; if several average rows exist for the pair, the rest are
        // ignored.
        if (cursor.getCount() > 0) {
        	cursor.moveToNext();
        	// Replaces the empty instance created above with a fresh one before it is filled from
        	// the row.
        	biometricTemplate = new BiometricTemplate();
            biometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
            biometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
            biometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
            biometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
            biometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID"))));
            biometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
            biometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow("AVERAGE_TEMPLATE"))));
        }

        cursor.close();

        return biometricTemplate;
    }

    /**
     * Delete all the biometric templates of a given user
     * @param id the user id
     */
    @Override
    public void deleteByUserId(Long id)
    {
        // A null id skips both the delete and the log entry.
        if (id != null) {
            DatabaseHelper databaseHelper = this.getDataSource();
            databaseHelper.getDatabase().delete("BIOMETRIC_TEMPLATE",
                    "USER_ID" + "=" + id, null);
            LogManager.getLogger().debug("Renrolia", "Delete biometrics templates of User with id=" + id);
        }
    }

    @Override
    public List findByUserHash(String userHash)
    {

        // Returned empty when userHash is null or the join finds no rows.
        List biometricTemplates = new ArrayList();
        if (userHash != null)
        {

            DatabaseHelper databaseHelper = this.getDataSource();
            // Digests and encodes the plain hash the same way USERHASH is written in the USER
            // table, so the equality test in the join can match.
            String res = CipherHelper.encode(CipherHelper.digest(userHash));

            // Joins templates to their owner and keeps only rows with AVERAGE_TEMPLATE=1, so the
            // result holds the user's average templates across all methods.
            Cursor cursor = databaseHelper.getDatabase().rawQuery("SELECT BT._id, BT.PSEUDO_BT, BT.IRISCODE, BT.KEY_HASH, BT.USER_ID, BT.BIOMETHOD_ID, BT.AVERAGE_TEMPLATE, BT.LOCAL_REMOTE FROM BIOMETRIC_TEMPLATE BT, USER U WHERE U.USERHASH='"
                            + res + "' AND U._id = BT.USER_ID AND AVERAGE_TEMPLATE=1", null);

            BiometricTemplate biometricTemplate;
            while (cursor.moveToNext())
            {
                biometricTemplate = new BiometricTemplate();
                biometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
                biometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
                biometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
                biometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
                biometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID"))));
                biometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
                biometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow("AVERAGE_TEMPLATE"))));
                biometricTemplates.add(biometricTemplate);
            }
            cursor.close();

        }

        return biometricTemplates;
    }


    @Override
    public long countByMethod(int methodId)
    {
        DatabaseHelper databaseHelper = this.getDataSource();
        // Selects only _id because just the number of rows is needed.
        Cursor cursor = databaseHelper.getDatabase().query("BIOMETRIC_TEMPLATE", new String[] {"_id"},
                "BIOMETHOD_ID" + "=" + methodId, null, null, null, null);

        // Counts every template of the method, average or not, whatever its LOCAL_REMOTE value.
        long count = cursor.getCount();

        cursor.close();
        return count;
    }

    @Override
    public void deleteTemplate(BiometricTemplate bt)
    {
        DatabaseHelper dh = this.getDataSource();

        // Deletes by _id alone; the template's user and average flag play no part in the match.
        dh.getDatabase().delete("BIOMETRIC_TEMPLATE",
                "_id" + "=" + bt.getId(), null);

        LogManager.getLogger().debug("Renrolia", "Delete BiometricTemplate with id = " + Long.toString(bt.getId().longValue()));

    }

}
