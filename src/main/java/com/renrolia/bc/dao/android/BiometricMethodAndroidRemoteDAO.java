/*
 * findById returns the first BIOMETRIC_METHOD row with the given _id, or null, and findByAvailable
 * returns every row, or only rows with AVAILABLE=1 when asked, as a list. Each row's four columns
 * are copied into a new BiometricMethod, AVAILABLE becoming true only when its text is "1". The
 * database comes from the inherited getDataSource(), and each cursor is closed before returning.
 */
package com.renrolia.bc.dao.android;

import android.database.Cursor;

import com.renrolia.bc.dao.BiometricMethodDAO;
import com.renrolia.core.android.BaseAndroidDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.BiometricMethod;
import unnamed.DatabaseHelper;

public class BiometricMethodAndroidRemoteDAO extends BaseAndroidDAO implements BiometricMethodDAO {
	public BiometricMethodAndroidRemoteDAO(){
		super();
	}
	
	@Override
	public BiometricMethod findById(int id) {
		BiometricMethod biometricMethod = null; 
		DatabaseHelper databaseHelper = this.getDataSource();
		// The int id is written into the filter as quoted text, e.g. id 4 gives the filter
		// _id='4'.
		String selection = "_id='" + id + "'";
		Cursor cursor = databaseHelper.getDatabase().query("BIOMETRIC_METHOD",
				new String[] {"_id",
					"METHOD",
					"DESCRIPTION",
					"AVAILABLE"
				},
				selection, null, null, null, null);
		// moveToNext is needed because a new cursor sits before its first row; only that first row
		// is read.
		if (cursor.getCount()>0){
			cursor.moveToNext();
			biometricMethod = new BiometricMethod();
            biometricMethod.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            biometricMethod.setMethod(cursor.getString(cursor.getColumnIndexOrThrow("METHOD")));
            biometricMethod.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")));
            biometricMethod.setAvailable(cursor.getString(cursor.getColumnIndexOrThrow("AVAILABLE")).equals("1") ? true: false);

		}

		// Make sure to close the cursor
		cursor.close();

		return biometricMethod;
	}

	@Override
	public List findByAvailable(boolean availableOnly) {
		DatabaseHelper databaseHelper = this.getDataSource();

		// Passing false gives a null selection, which returns all rows rather than only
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

		// The loop ends when moveToNext returns false, so an empty result yields an empty list.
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
