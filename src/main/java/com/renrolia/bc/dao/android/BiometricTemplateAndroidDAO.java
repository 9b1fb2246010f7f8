/*
 * Stores and reads BIOMETRIC_TEMPLATE rows in the SQLite database from the inherited
 * getDataSource(), mapping each row's eight columns to and from BiometricTemplate objects.
 * AVERAGE_TEMPLATE equal to 1 marks a user's average template: updateTemplate,
 * findAverageByUserAndMethod and findByUserHash touch only such rows, while the list finders take
 * -1 to mean no filter on that column. findByUserHash joins with the USER table on a digest of the
 * given hash. Every method that opens a cursor closes it before returning.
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

public class BiometricTemplateAndroidDAO extends BaseAndroidDAO implements BiometricTemplateDAO {
	public BiometricTemplateAndroidDAO(){
		super();
	}

	/**
	 * Writes every template field except _id, leaving the database to assign it, then stores that
	 * id back on the template so later updateTemplate or deleteTemplate calls can target the row.
	 */
	public long insertTemplate(BiometricTemplate biometricTemplate) {
		DatabaseHelper databaseHelper = this.getDataSource();

		ContentValues values = new ContentValues();
		values.put("PSEUDO_BT", biometricTemplate.getPseudoBt());
		values.put("IRISCODE",biometricTemplate.getIriscode());
		values.put("MASK",biometricTemplate.getMask());
		values.put("KEY_HASH", biometricTemplate.getKeyHash());
		values.put("USER_ID",biometricTemplate.getUserId());
		values.put("BIOMETHOD_ID",biometricTemplate.getBiometricMethodId());
		values.put("AVERAGE_TEMPLATE",biometricTemplate.getAverageTemplate());
		// SQLiteDatabase.insert returns -1 when the row can't be inserted; that value is then set
		// as the template's id and returned as is.
		long newRowId = databaseHelper.getDatabase().insert("BIOMETRIC_TEMPLATE", null, values);
		
		// Assign the generated row id to the template
		biometricTemplate.setId(new Long(newRowId)); 
		return newRowId;
	}

	/**
	 * Rewrites the same columns as insertTemplate except AVERAGE_TEMPLATE, which keeps its stored
	 * value.
	 */
	public void updateTemplate(BiometricTemplate biometricTemplate) {
		DatabaseHelper databaseHelper = this.getDataSource();

		ContentValues values = new ContentValues();
		values.put("PSEUDO_BT", biometricTemplate.getPseudoBt());
		values.put("IRISCODE",biometricTemplate.getIriscode());
		values.put("MASK",biometricTemplate.getMask());
		values.put("KEY_HASH", biometricTemplate.getKeyHash());
		values.put("USER_ID",biometricTemplate.getUserId());
		values.put("BIOMETHOD_ID",biometricTemplate.getBiometricMethodId());
		// The row must match the template's _id, its USER_ID and AVERAGE_TEMPLATE=1; e.g. a
		// template with id 12 and user 3 updates nothing if row 12 is not that user's average, and
		// no error is raised.
		String selection = "USER_ID=" + biometricTemplate.getUserId()
			+ " AND "
			+ "AVERAGE_TEMPLATE=" + new Integer(1) // Only the average template is updated
			+ " AND "
			+ "_id=" + biometricTemplate.getId();
		databaseHelper.getDatabase().update("BIOMETRIC_TEMPLATE", values, selection, null);
	}

	/**
	 * Returns all templates when given -1, otherwise only those whose AVERAGE_TEMPLATE equals the
	 * argument; e.g. 1 selects the average templates.
	 */
	public List findByAverage(int averageTemplate) {
		DatabaseHelper databaseHelper = this.getDataSource();

		Cursor cursor = null;
		if (averageTemplate==-1) {
			cursor = databaseHelper.getDatabase()
				.query("BIOMETRIC_TEMPLATE",
					new String [] {"_id",
						"PSEUDO_BT",
						"IRISCODE",
						"MASK",
						"KEY_HASH",
						"USER_ID",
						"BIOMETHOD_ID",
						"AVERAGE_TEMPLATE"
					},
	        	    		null, null, null, null, null);
		}
		else {
			String averageTemplateSelection = "AVERAGE_TEMPLATE=" + new Integer(averageTemplate);
			cursor = databaseHelper.getDatabase()
				.query("BIOMETRIC_TEMPLATE",
					new String [] {"_id",
						"PSEUDO_BT",
						"IRISCODE",
						"MASK",
						"KEY_HASH",
						"USER_ID",
						"BIOMETHOD_ID",
						"AVERAGE_TEMPLATE"
					},
	        	    		averageTemplateSelection, null, null, null, null);
		}

		List biometricTemplate = new ArrayList();

		// Rows are mapped in cursor order; no match gives an empty list, never null.
		while(cursor.moveToNext()){
			BiometricTemplate tmpBiometricTemplate = new BiometricTemplate();
			tmpBiometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(("_id")))));
			tmpBiometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
			tmpBiometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
			tmpBiometricTemplate.setMask(cursor.getString(cursor.getColumnIndexOrThrow("MASK")));
			tmpBiometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
			tmpBiometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(("USER_ID")))));
			tmpBiometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
			tmpBiometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow(("AVERAGE_TEMPLATE")))));

			biometricTemplate.add(tmpBiometricTemplate);
		}

		// Close the cursor, when done!
		cursor.close();

		return biometricTemplate;
	}

	/**
	 * Filters on user and method, and also on AVERAGE_TEMPLATE unless averageTemplate is -1; e.g.
	 * (7, 2, 1) matches only USER_ID=7 AND BIOMETHOD_ID=2 AND AVERAGE_TEMPLATE=1.
	 */
	public List findByUserAndMethod(Long userId, int methodId, int averageTemplate) {
		DatabaseHelper databaseHelper = this.getDataSource();

		Cursor cursor = null;
		if (averageTemplate == -1) {
			String selection = "USER_ID=" + userId 
				+ " AND "
				+ "BIOMETHOD_ID=" + methodId;
			// The trailing null fills the limit argument of query, so no row limit applies.
			cursor = databaseHelper.getDatabase()
					.query("BIOMETRIC_TEMPLATE",
						new String [] {"_id",
							"PSEUDO_BT",
							"IRISCODE",
							"MASK",
							"KEY_HASH",
							"USER_ID",
							"BIOMETHOD_ID",
							"AVERAGE_TEMPLATE"
						},
						 selection, null, null, null, null, null);
		}
		else {
			String selection = "USER_ID=" + userId 
				+ " AND "
				+ "BIOMETHOD_ID=" + methodId
				+ " AND "
				+ "AVERAGE_TEMPLATE=" + new Integer(averageTemplate);
			cursor = databaseHelper.getDatabase()
					.query("BIOMETRIC_TEMPLATE",
						new String [] {"_id",
							"PSEUDO_BT",
							"IRISCODE",
							"MASK",
							"KEY_HASH",
							"USER_ID",
							"BIOMETHOD_ID",
							"AVERAGE_TEMPLATE"
						},
						 selection, null, null, null, null);
		}

		List biometricTemplate = new ArrayList();

		while(cursor.moveToNext()){
			BiometricTemplate tmpBiometricTemplate = new BiometricTemplate();
			tmpBiometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
			tmpBiometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
			tmpBiometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
			tmpBiometricTemplate.setMask(cursor.getString(cursor.getColumnIndexOrThrow("MASK")));
			tmpBiometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
			tmpBiometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID"))));
			tmpBiometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
			tmpBiometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow("AVERAGE_TEMPLATE"))));

			biometricTemplate.add(tmpBiometricTemplate);
		}

		// Close the cursor when done
		cursor.close();

		return biometricTemplate;
	}

	/**
	 * Looks up the user's average template (AVERAGE_TEMPLATE=1) for the given method and reads the
	 * first matching row.
	 */
	public BiometricTemplate findAverageByUserAndMethod(Long userId, int methodId) {
		DatabaseHelper databaseHelper = this.getDataSource();

		String selection = "USER_ID=" + userId 
			+ " AND "
			+ "BIOMETHOD_ID=" + methodId
			+ " AND "
			+ "AVERAGE_TEMPLATE=" + new Integer(1);

		Cursor cursor = databaseHelper.getDatabase()
				.query("BIOMETRIC_TEMPLATE",
					new String [] {"_id",
						"PSEUDO_BT",
						"IRISCODE",
						"MASK",
						"KEY_HASH",
						"USER_ID",
						"BIOMETHOD_ID",
						"AVERAGE_TEMPLATE"
					},
					selection, null, null, null, null);

		// With no matching row this empty BiometricTemplate is returned rather than null, so a
		// miss shows as a template whose fields were never set here.
		BiometricTemplate biometricTemplate = new BiometricTemplate();

		if (cursor.getCount()>0) {
			cursor.moveToNext();
			biometricTemplate = new BiometricTemplate();
			biometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
			biometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
			biometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
			biometricTemplate.setMask(cursor.getString(cursor.getColumnIndexOrThrow("MASK")));
			biometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
			biometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("USER_ID"))));
			biometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
			biometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow("AVERAGE_TEMPLATE"))));
		}

		// Close the cursor when done
		cursor.close();

		return biometricTemplate;
	}

	/**
	 * Removes every template of the user, average or not; a null id does nothing and logs nothing.
	 */
	public void deleteByUserId(Long userId){
		if (userId != null) {
			DatabaseHelper databaseHelper = this.getDataSource();
			databaseHelper.getDatabase().delete("BIOMETRIC_TEMPLATE", "USER_ID=" + userId, null);
        	LogManager.getLogger().debug("Renrolia", "Delete biometrics templates of User with id=" + userId);
		}
	}

	/**
	 * Returns the average templates of the user whose stored USERHASH equals the digested and
	 * encoded form of the given hash; a null hash gives an empty list without any query.
	 */
	public List findByUserHash(String userHash) {
		List biometricTemplates = new ArrayList();

		if (userHash != null){
			DatabaseHelper databaseHelper = this.getDataSource();
			// The raw hash is digested and then encoded with CipherHelper before the lookup, so
			// the USER table must hold the value in that same form for a match.
			String hashedUserHash = CipherHelper.encode(CipherHelper.digest(userHash));
			String query = "SELECT BT._id"
				+ ", BT.PSEUDO_BT"
				+ ", BT.IRISCODE"
				+ ", BT.MASK"
				+ ", BT.KEY_HASH"
				+ ", BT.USER_ID"
				+ ", BT.BIOMETHOD_ID"
				+ ", BT.AVERAGE_TEMPLATE"
				+ " FROM BIOMETRIC_TEMPLATE BT"
				+ ", USER U"
				+ " WHERE U.USERHASH=?"
				+ " AND U._id = BT.USER_ID"
				+ " AND AVERAGE_TEMPLATE=1";
			// The hash is passed as a bound argument for the ? placeholder rather than joined into
			// the SQL text.
			Cursor cursor = databaseHelper.getDatabase().rawQuery(query, new String[] {String.valueOf(hashedUserHash)});

			while(cursor.moveToNext()){
				BiometricTemplate tmpBiometricTemplate = new BiometricTemplate();
				tmpBiometricTemplate.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(("_id")))));
				tmpBiometricTemplate.setPseudoBt(cursor.getString(cursor.getColumnIndexOrThrow("PSEUDO_BT")));
				tmpBiometricTemplate.setIriscode(cursor.getString(cursor.getColumnIndexOrThrow("IRISCODE")));
				tmpBiometricTemplate.setMask(cursor.getString(cursor.getColumnIndexOrThrow("MASK")));
				tmpBiometricTemplate.setKeyHash(cursor.getString(cursor.getColumnIndexOrThrow("KEY_HASH")));
				tmpBiometricTemplate.setUserId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(("USER_ID")))));
				tmpBiometricTemplate.setBiometricMethodId(cursor.getInt(cursor.getColumnIndexOrThrow("BIOMETHOD_ID")));
				tmpBiometricTemplate.setAverageTemplate(new Integer((int)cursor.getLong(cursor.getColumnIndexOrThrow(("AVERAGE_TEMPLATE")))));

				biometricTemplates.add(tmpBiometricTemplate);
			}
			// Close the cursor when done
			cursor.close();

		}

		return biometricTemplates;
	}

	/**
	 * Counts templates of one method across all users and both average states, reading only _id
	 * and taking the cursor's row count.
	 */
	public long countByMethod(int methodId){
		DatabaseHelper dDatabaseHelper = this.getDataSource();

		String selection = "BIOMETHOD_ID=" + methodId;
		Cursor cursor = dDatabaseHelper.getDatabase().query(
			"BIOMETRIC_TEMPLATE",
			new String[] {"_id"},
			selection, null, null, null, null);

        long result = cursor.getCount();

		// Close the cursor when done
		cursor.close();

		return result;
	}
	
	/**
	 * Deletes the row whose _id is the template's id; the id must be set, since the log line
	 * unboxes it with longValue().
	 */
	public void deleteTemplate(BiometricTemplate biometricTemplate) {
		DatabaseHelper databaseHelper = this.getDataSource();
		databaseHelper.getDatabase().delete("BIOMETRIC_TEMPLATE", "_id=" + biometricTemplate.getId(), null);
		LogManager.getLogger().debug("Renrolia", "Delete BiometricTemplate with id = " + Long.toString(biometricTemplate.getId().longValue()));
	}
}
