/*
 * Reads rows of the BIOMETRIC_METHOD table from the SQLite database reached through the inherited
 * getDataSource(). findById returns one method or null, and findByAvailable returns a list of all
 * methods or only those whose AVAILABLE column is 1. Both copy the same four columns into
 * BiometricMethod objects, turn AVAILABLE into a boolean by comparing its text to "1", and close
 * the cursor before returning.
 */
package com.renrolia.bc.dao.android;

import android.database.Cursor;

import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.core.android.BaseAndroidDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.BiometricMethod;
import unnamed.DatabaseHelper;

public class BiometricMethodAndroidDAO extends BaseAndroidDAO implements BiometricMethodDAO {	
	public BiometricMethodAndroidDAO(){
		super();
	}

	@Override
	public BiometricMethod findById(int id) {
		BiometricMethod biometricMethod = null; 
		DatabaseHelper databaseHelper = this.getDataSource();
		String selection = "_id='" + id + "'";
		Cursor cursor = databaseHelper.getDatabase().query("BIOMETRIC_METHOD",
				new String[] {"_id",
					"METHOD",
					"DESCRIPTION",
					"AVAILABLE"
				},
				selection, null, null, null, null);
		// When several rows match, only the first is read; no match leaves the result null.
		if (cursor.getCount()>0){
			cursor.moveToNext();
			biometricMethod = new BiometricMethod();			
            biometricMethod.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            biometricMethod.setMethod(cursor.getString(cursor.getColumnIndexOrThrow("METHOD")));
            biometricMethod.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")));
            // Any stored text other than "1" maps to false.
            biometricMethod.setAvailable(cursor.getString(cursor.getColumnIndexOrThrow("AVAILABLE")).equals("1") ? true : false);
		}

		// Make sure to close the cursor
		cursor.close();

		return biometricMethod;
	}

	@Override
	public List findByAvailable(boolean availableOnly) {
		DatabaseHelper databaseHelper = this.getDataSource();

        // A null selection makes the query return every row, so false means all methods, not only
        // unavailable ones.
        String selection = (availableOnly) ? "AVAILABLE=1" : null;
		Cursor cursor = databaseHelper.getDatabase()
			.query("BIOMETRIC_METHOD",
					new String[] {"_id",
						"METHOD",
						"DESCRIPTION",
						"AVAILABLE"
					},
					selection, null, null, null, null);

		List biometricMethod = new ArrayList();

		while(cursor.moveToNext()) {
			BiometricMethod tmpBiometricMethod = new BiometricMethod();
			tmpBiometricMethod.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
			tmpBiometricMethod.setMethod(cursor.getString(cursor.getColumnIndexOrThrow("METHOD")));
			tmpBiometricMethod.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")));
			tmpBiometricMethod.setAvailable(cursor.getString(cursor.getColumnIndexOrThrow("AVAILABLE")).equals("1") ? true : false);

			biometricMethod.add(tmpBiometricMethod);
		}

		// Make sure to close the cursor
		cursor.close();

		return biometricMethod;
	}
	
}
