package com.renrolia.bc.dao.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.renrolia.bc.dao.BiometricTemplateDAO;
import com.renrolia.bc.dao.UsersDAO;
import com.renrolia.core.android.BaseAndroidDAO;

import unnamed.CipherHelper;
import unnamed.DaoFactory;
import unnamed.DatabaseHelper;
import unnamed.LogManager;
import unnamed.SecuritySettings;

/**
* Description: DAO used to store the user information including user name, first name and the last name. it also stores whenever a user
* is advanced or not.
* 
*/
public class UsersAndroidRemoteDAO extends BaseAndroidDAO implements UsersDAO{


	/**
	 * Returns the number of user in this database
	 * 
	 * @return number of users in the database
	 */
	@Override
	public int count() {
		int count = 0;
		DatabaseHelper myBBDDHelper = getDataSource();
        Cursor cursor = myBBDDHelper.getDatabase().query(
        		"USER", 
        		new String[] { "_id" }, 
        		null, 
        		null, 
        		null, 
        		null, 
        		null);
        
        // Every row is fetched just to count them, so the cost grows with the table size.
        count = cursor.getCount();
         
        cursor.close();

		return count;
	}
	
	
	/**
	 * Updates a user based on the Security Settings Structure. We use hashing to protect the username.
	 * 
	 * @param userInfo
	 *            user info including username and ID
	 * @param cipherHelper
	 *            cipher helper
	 */
	@Override
	public void updateUser(SecuritySettings userInfo, CipherHelper cipherHelper) {
		
		LogManager.getLogger().info("Renrolia", "Trying to update user...");
		
		DatabaseHelper myBBDDHelper = getDataSource();

		ContentValues values = new ContentValues();
		values.put("USERNAME", userInfo.getUsername());
		
		if(userInfo.getFirstName()!=null)
			values.put("FIRST_NAME", userInfo.getFirstName());

		if(userInfo.getLastName()!=null)
			values.put("LAST_NAME", userInfo.getLastName());
		
		// Both values are always written, so going back to a default (20 or 0) replaces the old value.
		values.put("INACTIVITY_TIME", Integer.toString(userInfo.getInactivityTime()));
		
		values.put("SIGN_SECURITY_LEVEL", Integer.toString(userInfo.getSignSecurityLevel()));
		
		values.put("ADVANCED_USER", userInfo.isAdvancedUser());
		
		// USERHASH is recomputed from the same username on every update, so it stays in step with
		// USERNAME. findByUserHash and findIdByUserHash build their lookup key the same way, as
		// encode(digest(name)).
		values.put("USERHASH", cipherHelper.encode(cipherHelper.digest(userInfo.getUsername())));
		
		LogManager.getLogger().info("Renrolia", userInfo.getId()+"___________"+userInfo.getId().toString());
		myBBDDHelper.getDatabase().update(
				"USER", 
				values, 
				"_id=?",
				new String[]{userInfo.getId().toString()});
		
	}

	/**
	 * Stores a user based on the Security Settings Structure. We use hashing to protect the username.
	 * 
	 * @param userInfo
	 *            user info including username
	 * @param cipherHelper
	 *            cipher helper
	 * @return unique identifier of the user in the database
	 */
	@Override
	public long insertUser(SecuritySettings userInfo, CipherHelper cipherHelper) {
		
		DatabaseHelper myBBDDHelper = getDataSource();

		ContentValues values = new ContentValues();
		values.put("USERNAME", userInfo.getUsername());
		
		// The stored key is encode(digest(username)). Any lookup must apply the same two steps to
		// the raw name to match this row.
		values.put("USERHASH", cipherHelper.encode(cipherHelper.digest(userInfo.getUsername())));
		
		if(userInfo.getFirstName()!=null)
			values.put("FIRST_NAME", userInfo.getFirstName());

		if(userInfo.getLastName()!=null)
			values.put("LAST_NAME", userInfo.getLastName());
		
		// Defaults are left out, so a new row with inactivity 20 and level 0 gets nulls in both
		// columns. The next find by id or hash then rewrites them through updateSecurityFields.
		if(userInfo.getInactivityTime()!=20)
			values.put("INACTIVITY_TIME", Integer.toString(userInfo.getInactivityTime()));
		
		if(userInfo.getSignSecurityLevel()!=0)
			values.put("SIGN_SECURITY_LEVEL", Integer.toString(userInfo.getSignSecurityLevel()));
		
		values.put("ADVANCED_USER", userInfo.isAdvancedUser());
		
		long id = myBBDDHelper.getDatabase().insert("USER", null,
				values);
		// SQLiteDatabase.insert returns -1 when the row could not be written. That -1 is still set
		// as the id and returned.
		userInfo.setId(new Long(id));
		return id;
	}

	/**
	 * Search the user with the user ID
	 * 
	 * @param userId
	 *            user ID
	 * @param cipherHelper
	 *            cipher helper
	 * @return user information including username
	 */
	@Override
	public SecuritySettings findByIdAndType(Long userId, CipherHelper cipherHelper) {
		SecuritySettings userInfo = null;

		DatabaseHelper myBBDDHelper = getDataSource();		

        // userId is concatenated into the clause. A null id gives "_id=null", which SQL never
        // treats as true, so the method returns null.
        Cursor cursor = myBBDDHelper.getDatabase().query(
        		"USER", 
        		new String[]{
        				"_id", 
        				"USERNAME",
        				"FIRST_NAME",
        				"LAST_NAME",
        				"ADVANCED_USER",
        				"INACTIVITY_TIME",
        				"SIGN_SECURITY_LEVEL"}, 
        		"_id="+userId, 
        		null, 
        		null, 
        		null, 
        		null);
        
        // Only the first matching row is read. The cursor starts before it, so one moveToNext is
        // needed.
        if(cursor.getCount() > 0){
        	cursor.moveToNext();
			
			userInfo = new SecuritySettings();
			userInfo.setId(new Long(cursor.getLong(cursor
					.getColumnIndexOrThrow("_id"))));
			userInfo.setUsername(cursor.getString(cursor
					.getColumnIndexOrThrow("USERNAME")));
			userInfo.setFirstName(cursor.getString(cursor
					.getColumnIndexOrThrow("FIRST_NAME")));
			userInfo.setLastName(cursor.getString(cursor
					.getColumnIndexOrThrow("LAST_NAME")));
			// A boolean put through ContentValues is stored by SQLite as an integer, so it reads
			// back as the string "1" or "0".
			userInfo.setAdvancedUser(cursor.getString(cursor
					.getColumnIndexOrThrow("ADVANCED_USER")).equals("1"));
			
			String time = cursor.getString(
							cursor.getColumnIndexOrThrow("INACTIVITY_TIME"));
            String level = cursor.getString(
            		cursor.getColumnIndexOrThrow("SIGN_SECURITY_LEVEL"));
            if(time!=null)
            	userInfo.setInactivityTime(new Integer(time).intValue());
            else
            	userInfo.setInactivityTime(20);
            if(level!=null)
            	userInfo.setSignSecurityLevel(new Integer(level).intValue());
            else
            	userInfo.setSignSecurityLevel(0);
            // This runs when either column was null. Both columns are then rewritten with the
            // values resolved above, including any defaults.
            if(time==null || level==null)
            	updateSecurityFields(userInfo, cipherHelper);
		}
        
        //Cursor close
        cursor.close();
		
		return userInfo;
	}
	
	/**
	 * Update the new security opts
	 * 
	 * @param userInfo
	 *          user info 
	 * @param cipherHelper
	 *            cipher helper
	 */
	private void updateSecurityFields(SecuritySettings userInfo, CipherHelper cipherHelper){
		
		DatabaseHelper myBBDDHelper = getDataSource();
		
		// New value
        ContentValues values = new ContentValues();
        // Stored as plain numbers, as insertUser and updateUser store them and the finders read them.
        values.put("INACTIVITY_TIME", Integer.toString(userInfo.getInactivityTime()));
        values.put("SIGN_SECURITY_LEVEL", Integer.toString(userInfo.getSignSecurityLevel()));
        
        LogManager.getLogger().info("Renrolia", "update inactivity time and security level of user");
        
        //Update
        myBBDDHelper.getDatabase().update(
				"USER", 
				values, 
				"_id=?",
				new String[]{userInfo.getId().toString()});
        
	}
	
	/**
	 * Deletes a user by Id. This cascades to the biometric templates.
	 * 
	 * @param userId
	 *            user ID
	 */
	@Override
	public void deleteById(long userId) {
		
		DatabaseHelper myBBDDHelper = getDataSource();
		
		//DELETE BIOMETRIC TEMPLATE FOR ID USER
		BiometricTemplateDAO biometricTemplateAndroidDAO = DaoFactory.createImplementation(BiometricTemplateDAO.class);
		// The user's templates are deleted before the USER row. If that call throws, the user row
		// is still in place.
		biometricTemplateAndroidDAO.deleteByUserId(Long.valueOf(userId));

		//DELETE USERS FOR ID
		myBBDDHelper.getDatabase().delete(
				"USER", 
				"_id=" + userId, 
				null);
		
		LogManager.getLogger().info("Renrolia", "Delete User with id="+userId);

	}

	

	/**
	 * Search the user by the hash of the given user name
	 * 
	 * @param userHash
	 *            user name whose hash is looked up
	 * @return user information including username
	 */
	@Override
	public SecuritySettings findByUserHash(String userHash) {
		SecuritySettings userInfo = null;

		DatabaseHelper myBBDDHelper = getDataSource();
		// The parameter is a plain user name, not a stored hash. It is replaced by its encoded
		// hash before the query.
		userHash = CipherHelper.encode(CipherHelper.digest(userHash));
		
        Cursor cursor = myBBDDHelper.getDatabase().query(
        		"USER", 
        		new String[]{
        				"_id", 
        				"USERNAME",
        				"FIRST_NAME",
        				"LAST_NAME",
        				"ADVANCED_USER",
        				"INACTIVITY_TIME",
        				"SIGN_SECURITY_LEVEL"}, 
        		"USERHASH='"+ userHash+"'", 
        		null, 
        		null, 
        		null, 
        		null);
        
        if(cursor.getCount() > 0){
		    
        	cursor.moveToNext();
			
			userInfo = new SecuritySettings();

			userInfo.setId(new Long(cursor.getLong(cursor
					.getColumnIndexOrThrow("_id"))));
			userInfo.setUsername(cursor.getString(cursor
					.getColumnIndexOrThrow("USERNAME")));
			userInfo.setFirstName(cursor.getString(cursor
					.getColumnIndexOrThrow("FIRST_NAME")));
			userInfo.setLastName(cursor.getString(cursor
					.getColumnIndexOrThrow("LAST_NAME")));
			userInfo.setAdvancedUser(cursor.getString(cursor
					.getColumnIndexOrThrow("ADVANCED_USER")).equals("1"));
			
			String time = cursor.getString(
					cursor.getColumnIndexOrThrow("INACTIVITY_TIME"));
            String level = cursor.getString(
            		cursor.getColumnIndexOrThrow("SIGN_SECURITY_LEVEL"));
            if(time!=null)
            	userInfo.setInactivityTime(new Integer(time).intValue());
            else
            	userInfo.setInactivityTime(20);
            if(level!=null)
            	userInfo.setSignSecurityLevel(new Integer(level).intValue());
            else
            	userInfo.setSignSecurityLevel(0);
            if(time==null || level==null)
            	updateSecurityFields(userInfo, null);
		    
		}
        
        cursor.close();
		
		return userInfo;
	}

	
	 /**
	 * Gets the user ID by the hash of the given user name.
	 * 
	 * @param userHash
	 *            user name whose hash is looked up
	 * @return the user ID
	 */
	@Override
	public Long findIdByUserHash(String userHash) {
		Long userId = null;
		
		DatabaseHelper myBBDDHelper = getDataSource();
		
		// With a null name, no query runs and the method returns null.
		if(userHash!=null){
		
			userHash = CipherHelper.encode(CipherHelper.digest(userHash));
		
	        Cursor cursor = myBBDDHelper.getDatabase().query(
	        		"USER", 
	        		new String[]{
	        				"_id", 
	        				"USERNAME",
	        				"FIRST_NAME",
	        				"LAST_NAME",
	        				"ADVANCED_USER"}, 
	        		"USERHASH='"+ userHash+"'", 
	        		null, 
	        		null, 
	        		null, 
	        		null);
	        
	        if(cursor.getCount() > 0){
	        	cursor.moveToNext();
	        	
				userId = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
	        }
	        
	        cursor.close();
		}
		
		return userId;
	}
	
	
	 /**
	 * Gets the user HASH by the user ID.
	 * 
	 * @param id
	 *            the user id
	 * @return the user hash
	 */
	@Override
	public String getUserHashById(Long id) {
		String userHash = null;
		DatabaseHelper myBBDDHelper = getDataSource();
		
        Cursor cursor = myBBDDHelper.getDatabase().query(
        		"USER", 
        		new String[]{"_id", "USERHASH"}, 
        		"_id="+id, 
        		null, 
        		null, 
        		null, 
        		null, 
        		null);

        if(cursor.getCount() > 0){
        	cursor.moveToNext();
			userHash = cursor.getString(cursor.getColumnIndexOrThrow("USERHASH"));
        }
        
        cursor.close();
		
		return userHash;
	}

	

	/**
	 * Gets the ID of the first user found in the table.
	 * 
	 * @return the user ID, or null if there are no users
	 */
	@Override
	public Long getLastInsertId() {
		Long userId = null;
		DatabaseHelper myBBDDHelper = getDataSource();
		
        // The query has no ORDER BY, so the id returned is whichever row SQLite yields first, not
        // necessarily the newest.
        Cursor cursor = myBBDDHelper.getDatabase().query(
        		"USER", 
        		new String[]{"_id"}, 
        		null, 
        		null, 
        		null, 
        		null, 
        		null, 
        		null);

        if(cursor.getCount() > 0){
        	cursor.moveToNext();
			userId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        }
        
        cursor.close();
		
		return userId;
	}

	/**
	 * Checks the user hash of the first user in db.
	 * 
	 * @return true if there is no user or the first user has no hash
	 */
    @Override
    public boolean hasUsers() {

        boolean has_users = false;
        String userHash = null;

        DatabaseHelper myBBDDHelper = getDataSource();

        Cursor cursor = myBBDDHelper.getDatabase().query(
                "USER",
                new String[]{"USERHASH"},
                null,
                null,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            userHash = cursor.getString(cursor.getColumnIndexOrThrow("USERHASH"));
        }

        // The result is true both for an empty table and for a first row whose USERHASH is null.
        // It is false only when that row holds a hash.
        if ( userHash == null) has_users = true;

        cursor.close();

        return has_users;
    }
	

	/**
	 * Returns the sign security level of the user with the given hash
	 * 
	 * @param userHash
	 *            the user hash, first as the callers and UsersAndroidDAO take it
	 * @param refDocument
	 *            not used
	 * @return the sign security level, or 0 if not found or not parseable
	 */
	@Override
	public int countByNameAndHash(String userHash, String refDocument) {
		
		int id = 0;
		
		DatabaseHelper myBBDDHelper = getDataSource();

        // Unlike findByUserHash, the argument is matched against USERHASH as given, without
        // hashing. String.valueOf turns a null argument into the literal text "null".
        Cursor cursor = myBBDDHelper.getDatabase().query(
        		"USER", 
        		new String[]{"USERHASH", "SIGN_SECURITY_LEVEL"}, 
        		"USERHASH=?", 
        		new String[]{String.valueOf(userHash)}, 
        		null, 
        		null, 
        		null, 
        		null);

        if(cursor.getCount() > 0){
        	cursor.moveToNext();
        	String level = cursor.getString(cursor.getColumnIndexOrThrow("SIGN_SECURITY_LEVEL"));
        	// A null level, a missing row, or text that does not parse as an integer all leave the
        	// result at 0.
        	if(level!=null){
        		try{
        			id = new Integer(level).intValue();
        		}catch(Exception e){
        			LogManager.getLogger().error("Renrolia", "Error parsing sign security level");
        		}
        	}
        }
        
        cursor.close();
		
		return id;
	}
}
