package com.renrolia.bc.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.android.BCApp;
import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.BaseAndroidDAO;

import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.SecuritySettings;

/**
 * <!-- UsersAndroidDAO -->
 * Class to access to the "Users" stored in the android database
 */

public class UsersAndroidDAO extends BaseAndroidDAO implements UsersDAO {

    /**
     * To get the total number of users registered in the system
     *
     * @return int
     */
    @Override
    public int count() {

        DatabaseHelper dh = this.getDataSource();
        Cursor cursor = dh.getDatabase().query("USER", new String[]{"_id"},
                null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * Update a given user.
     * @param affectedID user to update
     * @param cipher Cipher helper used to encrypt the user's fields.
     */
    @Override
    public void updateUser(SecuritySettings affectedID, CipherHelper cipher) {

        // Always writes USERNAME, INACTIVITY_TIME, SIGN_SECURITY_LEVEL, ADVANCED_USER and
        // USERHASH. FIRST_NAME and LAST_NAME are written only when non-null, so a null keeps the
        // stored value. getId() must be non-null, because it is turned into the selection
        // argument.
        LogManager.getLogger().debug("Renrolia", "Trying to update user...");

        DatabaseHelper databaseHelper = this.getDataSource();

        // getting values
        ContentValues values = new ContentValues();
        values.put("USERNAME", cipher.encrypt(affectedID.getUsername()));
        if (affectedID.getFirstName() != null)
            values.put("FIRST_NAME", cipher.encrypt(affectedID.getFirstName()));

        if (affectedID.getLastName() != null)
            values.put("LAST_NAME", cipher.encrypt(affectedID.getLastName()));

        values.put("INACTIVITY_TIME", cipher.encrypt(Integer.toString(affectedID.getInactivityTime())));
        values.put("SIGN_SECURITY_LEVEL", cipher.encrypt(Integer.toString(affectedID.getSignSecurityLevel())));
        values.put("ADVANCED_USER", Boolean.valueOf(affectedID.isAdvancedUser()));

        // userhash
        values.put("USERHASH", CipherHelper.encode(CipherHelper.digest(affectedID.getUsername())));

        LogManager.getLogger().debug("Renrolia", affectedID.getId() + "___________" + affectedID.getId().toString());
        // updating
        databaseHelper.getDatabase().update("USER", values, "_id=?", new String[]
                {affectedID.getId().toString()});
    }

    /**
     * Create new user
     * @param user user to add.
     * @param cipher cipher helper used to encode user's props.
     * @return the new user id or -1 if error.
     */
    @Override
    public long insertUser(SecuritySettings user, CipherHelper cipher) {

        //Returns the row id of the newly inserted row, or -1 if an error occurred.
        long row;
        DatabaseHelper databaseHelper = this.getDataSource();
        ContentValues values = new ContentValues();
        values.put("USERNAME", cipher.encrypt(user.getUsername()));
        values.put("USERHASH", CipherHelper.encode(CipherHelper.digest(user.getUsername())));
        if (user.getFirstName() != null)
            values.put("FIRST_NAME", cipher.encrypt(user.getFirstName()));
        if (user.getLastName() != null)
            values.put("LAST_NAME", cipher.encrypt(user.getLastName()));
        // The defaults (inactivity 20, level 0) are left out, so those columns stay empty. The
        // find methods substitute the same defaults when reading and then write them back
        // encrypted.
        if (user.getInactivityTime() != 20)
            values.put("INACTIVITY_TIME", cipher.encrypt(Integer.toString(user.getInactivityTime())));
        if (user.getSignSecurityLevel() != 0)
            values.put("SIGN_SECURITY_LEVEL", cipher.encrypt(Integer.toString(user.getSignSecurityLevel())));

        values.put("ADVANCED_USER", Boolean.valueOf(user.isAdvancedUser()));
        row = databaseHelper.getDatabase().insert("USER", null, values);

        user.setId(new Long(row));
        return row;
    }

    /**
     * Find a existing user using its id
     * @param id the id
     * @param cipher the cipher helper used to decrypt user's props.
     * @return user found or null
     */
    @Override
    public SecuritySettings findByIdAndType(Long id, CipherHelper cipher)
    {

        SecuritySettings result = null;

        DatabaseHelper databaseHelper = this.getDataSource();
        Cursor cursor = databaseHelper.getDatabase().query("USER",
                new String[]{"_id", "USERNAME", "USERHASH", "FIRST_NAME", "LAST_NAME", "ADVANCED_USER",
                        "INACTIVITY_TIME", "SIGN_SECURITY_LEVEL"}, "_id" + "=" + id,
                null, null, null, null, null);
        // Returns null when no row matches. Otherwise only the first row is read.
        if (cursor.getCount() > 0)
        {
            cursor.moveToNext();
            result = new SecuritySettings();
            result.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
            result.setUsername(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERNAME"))));
            result.setFirstName(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("FIRST_NAME"))));
            result.setLastName(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("LAST_NAME"))));
            // The Boolean stored by ContentValues comes back from SQLite as "1" or "0". The column
            // must be non-null, since equals is called on the value read.
            result.setAdvancedUser(cursor.getString(cursor.getColumnIndexOrThrow("ADVANCED_USER")).equals("1"));
            //reading inactivity time and security level
            String inactivityTime = cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("INACTIVITY_TIME")));
            String securityLevel = cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("SIGN_SECURITY_LEVEL")));
            String userHash = cursor.getString(cursor.getColumnIndexOrThrow("USERHASH"));
            // Falls back to 20 and 0, the same defaults insertUser skips writing.
            if (inactivityTime != null)
                result.setInactivityTime(new Integer(inactivityTime));
            else
                result.setInactivityTime(20);

            if (securityLevel != null)
                result.setSignSecurityLevel(new Integer(securityLevel));
            else
                result.setSignSecurityLevel(0);

            //updating values if userhash or inactivity time or security level is null
            if (inactivityTime == null || securityLevel == null)
                updateInactivityAndSecurityLevel(result, cipher);

            //Not userhash
            if (userHash == null || userHash.length() == 0)
                this.updateUserHash(result);

        }
        cursor.close();
        return result;
    }

    /**
     * Update user hash for this user
     * @param user the user to update
     */
    private void updateUserHash(SecuritySettings user) {
        DatabaseHelper dh = this.getDataSource();

        ContentValues values = new ContentValues();

        // userhash
        values.put("USERHASH", CipherHelper.encode(CipherHelper.digest(user.getUsername())));

        LogManager.getLogger().debug("Renrolia", "update userhash");
        //update
        dh.getDatabase().update("USER", values, "_id=?", new String[]{user.getId().toString()});

    }

    private void updateInactivityAndSecurityLevel(SecuritySettings user, CipherHelper cipher) {

        DatabaseHelper dh = this.getDataSource();

        ContentValues values = new ContentValues();
        values.put("INACTIVITY_TIME", cipher.encrypt(Integer.toString(user.getInactivityTime())));
        values.put("SIGN_SECURITY_LEVEL", cipher.encrypt(Integer.toString(user.getSignSecurityLevel())));

        LogManager.getLogger().debug("Renrolia", "update inactivity time and security level of user");
        //update
        dh.getDatabase().update("USER", values, "_id=?", new String[]{user.getId().toString()});
    }

    /**
     * Delete user with a specific id, together with its biometric templates
     * @param id the user id
     */
    @Override
    public void deleteById(long id) {

        // Deletes the user's templates first and then the user row, so no template is left
        // pointing at a removed user id.
        DatabaseHelper dh = this.getDataSource();

        BiometricTemplateDAO biometricTemplateDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
        biometricTemplateDAO.deleteByUserId(Long.valueOf(id));
        dh.getDatabase().delete("USER", "_id" + "=" + id, null);
        LogManager.getLogger().debug("Renrolia", "Delete User with id=" + id);
    }

    /**
     * Find user using its USERHASH
     * @param userHashCipher the userHash to find
     * @return user found or null
     */
    @Override
    public SecuritySettings findByUserHash(String userHashCipher) {

        SecuritySettings res = null;
        DatabaseHelper dh = this.getDataSource();
        // The argument is the undigested hash. It selects the user's keys from BCApp and is
        // digested to match the stored USERHASH. The keys are fetched even when no row matches.
        CipherHelper cipher = BCApp.getUserKeys(userHashCipher);
        String encUserhash = CipherHelper.encode(CipherHelper.digest(userHashCipher));

        Cursor cursor = dh.getDatabase().query("USER",
                new String[]{"_id", "USERNAME", "FIRST_NAME", "LAST_NAME", "ADVANCED_USER", "INACTIVITY_TIME",
                        "SIGN_SECURITY_LEVEL"}, "USERHASH" + "='" + encUserhash + "'", null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            res = new SecuritySettings();
            res.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
            res.setUsername(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("USERNAME"))));
            res.setFirstName(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("FIRST_NAME"))));
            res.setLastName(cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("LAST_NAME"))));
            res.setAdvancedUser(cursor.getString(cursor.getColumnIndexOrThrow("ADVANCED_USER")).equals("1"));
            //reading inactivity time and security level
            String inactivityTime = cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("INACTIVITY_TIME")));
            String securityLevel = cipher.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("SIGN_SECURITY_LEVEL")));

            if (inactivityTime != null)
                res.setInactivityTime(new Integer(inactivityTime));
            else
                res.setInactivityTime(20);

            if (securityLevel != null)
                res.setSignSecurityLevel(new Integer(securityLevel));
            else
                res.setSignSecurityLevel(0);


            // Unlike findByIdAndType, USERHASH is not repaired here, because the row was found
            // through it.
            if (inactivityTime == null || securityLevel == null)
                updateInactivityAndSecurityLevel(res, cipher);
        }
        cursor.close();
        return res;
    }


    /**
     * Find the id of the user containing an userhash
     * @param userHashCipher the userHash to find
     * @return the id or null
     */
    @Override
    public Long findIdByUserHash(String userHashCipher) {

        Long res = null;
        DatabaseHelper dh = this.getDataSource();
        // A null hash returns null without querying.
        if (userHashCipher != null) {
            String encUserhash = CipherHelper.encode(CipherHelper.digest(userHashCipher));
            Cursor cursor = dh.getDatabase().query("USER", new String[]{"_id", "USERNAME", "FIRST_NAME", "LAST_NAME", "ADVANCED_USER"},
                    "USERHASH" + "='" + encUserhash + "'", null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                res = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            }
            cursor.close();

        }
        return res;
    }

    /**
     * Find the userhash of this user.
     * @param id the user id
     * @return the userhash
     */
    @Override
    public String getUserHashById(Long id) {

        String res = null;
        DatabaseHelper dh = this.getDataSource();

        // Returns the stored, already digested and encoded hash, not the form that findByUserHash
        // accepts. The result is null when no row matches.
        Cursor cursor = dh.getDatabase().query("USER", new String[]{"_id", "USERHASH"}, "_id" + "=" + id, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            res = cursor.getString(cursor.getColumnIndexOrThrow("USERHASH"));
        }
        cursor.close();
        return res;
    }

    /**
     * Get the id of the first user found in the database
     * @return id of this user or null
     */
    @Override
    public Long getLastInsertId() {
        Long res = null;
        DatabaseHelper dh = this.getDataSource();
        // There is no ORDER BY, so this is whichever row SQLite returns first, not necessarily the
        // highest id.
        Cursor cursor = dh.getDatabase().query("USER", new String[]{"_id"}, null, null, null, null,
                null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            res = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        }
        cursor.close();
        return res;
    }

    /**
     * @return true if there is no user or the first user found has no userhash
     */
    @Override
    public boolean hasUsers() {
        String uh = null;
        DatabaseHelper dh = this.getDataSource();
        Cursor cursor = dh.getDatabase().query("USER", new String[]{"USERHASH"}, null, null, null, null,
                null, null);
        // An empty-string hash counts as present here, while findByIdAndType treats it as missing.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            uh = cursor.getString(cursor.getColumnIndexOrThrow("USERHASH"));
        }
        cursor.close();
        return uh == null;
    }

    /**
     * This method returns the security level for this user depending on the password
     * @param userHashCipher userhash of the user
     * @param password password used to decrypt the security level
     * @return the sign security level, or 0 if it can't be read
     */
    @Override
    public int countByNameAndHash(String userHashCipher, String password) {

        // Returns 0 for a null password, no matching row, a null column, a decryption failure or a
        // non-numeric value.
        int res = 0;
        if (password != null) {
            // Decrypts with a cipher built from the password, not the keys from BCApp, so a wrong
            // password shows up as a decryption failure or a null result.
            CipherHelper cipher = new CipherHelper(password.toCharArray(), BCApp.getEncryptionAlgorithm());
            DatabaseHelper dh = this.getDataSource();

            Cursor cursor = dh.getDatabase().query("USER", new String[]{"USERHASH", "SIGN_SECURITY_LEVEL"},
                    "USERHASH=?", new String[]{String.valueOf(userHashCipher)}, null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String sign_security_level = cursor.getString(cursor.getColumnIndexOrThrow("SIGN_SECURITY_LEVEL"));
                if (sign_security_level != null) {
                    String decSignLevel = null;
                    try {
                        decSignLevel = cipher.decrypt(sign_security_level);
                    } catch (Exception e) {
                        LogManager.getLogger().error("Renrolia", "Error decrypting sign security level::" + sign_security_level);
                    }
                    if (decSignLevel != null) {
                        try {
                            res = new Integer(decSignLevel);
                        } catch (Exception e) {
                            LogManager.getLogger().error("Renrolia", "Error parsing sign security level");
                            res = 0;
                        }
                    } else {
                        LogManager.getLogger().warn("Renrolia", "Warning decrypting security level");
                        res = 0;
                    }
                } else {
                    // res stays 0 here, the same value the other failure paths set.
                    LogManager.getLogger().warn("Renrolia", "Warning getting security level");
                }
            }
            cursor.close();
        }

        return res;
    }
}
