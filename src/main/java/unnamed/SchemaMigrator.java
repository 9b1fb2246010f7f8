/*
 * Creates and upgrades the SQLite schema for biometric methods, biometric templates and users; the
 * database arrives as a plain Object and is cast to SQLiteDatabase. The two-argument onUpdate
 * builds a fresh database at version 5 or 6 and seeds four method rows. The three-argument
 * onUpdate recurses down to the first step, then applies each one-version upgrade in ascending
 * order. Each helper switches on a version number and does nothing, or only logs, for versions it
 * does not know. Most column additions are wrapped so that a column which already exists does not
 * stop the upgrade.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SchemaMigrator implements UpdateListener{
	/**
	 * Tables are created in the order methods, templates, users, and the default method rows come
	 * last because they need the method table. For versions other than 5 and 6, the create steps
	 * only log a warning.
	 */
	@Override
	public void onUpdate(Object updatableObject, int newDBVersion) {
		this.createBiometricMethodTable((SQLiteDatabase)updatableObject, newDBVersion);
		this.createBiometricTemplateTable((SQLiteDatabase)updatableObject, newDBVersion);
		this.createUserTable((SQLiteDatabase)updatableObject, newDBVersion);
		this.insertDefaultBiometricMethods((SQLiteDatabase)updatableObject, newDBVersion);
	}

	/**
	 * Versions 5 and 6 share one USER layout. It already holds USERHASH, INACTIVITY_TIME and
	 * SIGN_SECURITY_LEVEL, which the 3 to 4 and 4 to 5 upgrades add to older tables.
	 */
	private void createUserTable(SQLiteDatabase db, int dbVersion) {
		switch(dbVersion) {
		case 6:
		case 5:
			db.execSQL("create table if not exists USER (_id integer primary key autoincrement, "
					+"USERNAME text not null, FIRST_NAME text, LAST_NAME text,ADVANCED_USER boolean, USERHASH text, INACTIVITY_TIME text, SIGN_SECURITY_LEVEL text);");
			break;
		default:
			LogManager.getLogger().warn("Renrolia","Incorrect data base version creating user table");
		}
	}
	
	/**
	 * Version 6 creates the table with MASK and then adds LOCAL_REMOTE. Version 5 has neither
	 * column; upgradeFrom5to6 adds both later.
	 */
	private void createBiometricTemplateTable(SQLiteDatabase db, int dbVersion) {

		switch(dbVersion) {
		case 6:
			db.execSQL("create table if not exists BIOMETRIC_TEMPLATE (_id integer primary key autoincrement, "
					+"PSEUDO_BT text not null, IRISCODE text, MASK text, KEY_HASH text, USER_ID integer not null, BIOMETHOD_ID integer, AVERAGE_TEMPLATE integer);");
			// Column the Client-Server template DAO writes (BiometricTemplateAndroidRemoteDAO)
			db.execSQL("ALTER TABLE BIOMETRIC_TEMPLATE ADD LOCAL_REMOTE integer");
			break;
		case 5:
			db.execSQL("create table if not exists BIOMETRIC_TEMPLATE (_id integer primary key autoincrement, "
					+"PSEUDO_BT text not null, IRISCODE text, KEY_HASH text, USER_ID integer not null, BIOMETHOD_ID integer, AVERAGE_TEMPLATE integer);");
			break;
		default:
			LogManager.getLogger().warn("Renrolia","Incorrect data base version creating biometric template table");
		}
	}

	/**
	 * _id is a plain integer primary key without autoincrement, so SQLite gives each new row one
	 * more than the largest existing _id.
	 */
	private void createBiometricMethodTable(SQLiteDatabase db, int dbVersion) {
		switch(dbVersion) {
		case 6:
		case 5:
			db.execSQL("create table if not exists BIOMETRIC_METHOD (_id integer primary key, "
					+"METHOD text not null, DESCRIPTION text, AVAILABLE boolean);");
			break;
		default:
			LogManager.getLogger().warn("Renrolia","Incorrect data base version creating user biometric method table");
		}
	}

	/**
	 * Only METHOD, DESCRIPTION and AVAILABLE are written, not the id set on the BiometricMethod,
	 * so each row's _id comes from SQLite.
	 */
	private void insertBiometricMethod(SQLiteDatabase db,
			BiometricMethod initialBiometricMethod, int dbVersion) {

		ContentValues values = null;

		switch(dbVersion) {
		case 6:
		case 5:
		case 4:
			values = new ContentValues();
			values.put("METHOD", initialBiometricMethod.getMethod());
			values.put("DESCRIPTION", initialBiometricMethod.getDescription());
			// The boolean is stored as the integer 1 or 0, which is why getBiometricMethod
			// compares AVAILABLE with "1".
			values.put("AVAILABLE", initialBiometricMethod.isAvailable());
			break;
		default:
			LogManager.getLogger().warn("Renrolia","Incorrect data base version creating a biometric method");
		}

		// Outside versions 4 to 6, values stays null and nothing is inserted.
		if(values != null)
			db.insert("BIOMETRIC_METHOD", null, values);

	}

	/**
	 * Counts rows whose _id equals methodId. The id is quoted as text, and SQLite converts it for
	 * the integer column. Returns false without querying for versions outside 4 to 6.
	 */
	public boolean hasBiometricMethod(SQLiteDatabase db, int methodId, int dbVersion) {
		boolean hasMethod = false;
		Cursor c = null;
		String whereClause = null;
		switch(dbVersion) {
		case 6:
		case 5:
		case 4:
			whereClause = "_id=" + "'" + methodId+"'";
			c =	db.query("BIOMETRIC_METHOD", 
					new String[] {"_id"}, 
					whereClause, null, null, null, null);
			break;
		}

		if(whereClause!=null && c!=null) {
			hasMethod = c.getCount()>0;		
			c.close();
		}
		return hasMethod;
	}

	/**
	 * The order iris, signature, voice, password must stay as it is. On an empty table the rows
	 * get _id 1 to 4 from insertion order alone, matching the ids in BioUtils.methodKeyToId. Iris
	 * and voice start unavailable; signature and password start available.
	 */
	private void insertDefaultBiometricMethods(SQLiteDatabase db, int dbVersion) {

		BiometricMethod biometricMethod;

		biometricMethod = new BiometricMethod();
		biometricMethod.setId(1);
		biometricMethod.setMethod("Iris");
		biometricMethod.setDescription("Biometric method that uses the iris to authenticate the user");
		biometricMethod.setAvailable(false);
		insertBiometricMethod(db, biometricMethod, dbVersion);

		biometricMethod = new BiometricMethod();
		biometricMethod.setId(2);
		biometricMethod.setMethod("Signature");
		biometricMethod.setDescription("Biometric method that uses the signature to authenticate the user");
		biometricMethod.setAvailable(true);
		insertBiometricMethod(db, biometricMethod, dbVersion);
		

		biometricMethod = new BiometricMethod();
		biometricMethod.setId(3);
		biometricMethod.setMethod("Voice");
		biometricMethod.setDescription("Biometric method that uses the voice to authenticate the user");
		biometricMethod.setAvailable(false);
		insertBiometricMethod(db, biometricMethod, dbVersion);
		

		biometricMethod = new BiometricMethod();
		biometricMethod.setId(4);
		biometricMethod.setMethod("Password");
		biometricMethod.setDescription("Method that uses a password to authenticate the user");
		biometricMethod.setAvailable(true);
		insertBiometricMethod(db, biometricMethod, dbVersion);
	}
	/**
	 * Recursion lowers newDBVersion by one until the gap is one, and runUpgradeSteps runs as the
	 * calls return, so the oldest step applies first. Example: old 3, new 6 calls (3,5), which
	 * calls (3,4); the steps then run for targets 4, 5 and 6 in that order.
	 */
	@Override
	public void onUpdate(Object updatableObject, int oldDBVersion, int newDBVersion) {
		if(newDBVersion-oldDBVersion > 1){
			onUpdate(updatableObject, oldDBVersion, newDBVersion-1);
		}
		runUpgradeSteps(updatableObject, oldDBVersion, newDBVersion);
	}

	/**
	 * Chooses the step from newDBVersion alone, so each call performs the single upgrade into that
	 * version. Targets outside 3 to 6, and calls with no version gap, do nothing beyond the log
	 * line.
	 */
	private void runUpgradeSteps(Object updatableObject, int oldDBVersion,
			int newDBVersion) {
		LogManager.getLogger().info("Renrolia","BCMaintainer: UpgradeFromto ( "+oldDBVersion+" , "+newDBVersion + ")");
		if(newDBVersion-oldDBVersion >=1){
			if(newDBVersion == 3)
				upgradeFrom2to3(updatableObject);
			if(newDBVersion == 4)
				upgradeFrom3to4(updatableObject);
			if(newDBVersion == 5)
				upgradeFrom4to5(updatableObject);
			if(newDBVersion == 6)
				upgradeFrom5to6(updatableObject);
		}
	}


	/**
	 * Adds IRISCODE. Later upgrades repeat the same guarded ALTER, so a database that already has
	 * the column passes through each of them.
	 */
	private void upgradeFrom2to3(Object updatableObject) {
		LogManager.getLogger().info("Renrolia","Upgrade DataBase from 2 to 3");
		SQLiteDatabase db = (SQLiteDatabase)updatableObject;
		try{
			db.execSQL("ALTER TABLE BIOMETRIC_TEMPLATE ADD IRISCODE text");
			LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom2to3 -> end");
		}catch(Exception e){//the column may already exist
			LogManager.getLogger().warn("Renrolia","BCMaintainer Column IRISCODE already exists");
		}
		LogManager.getLogger().debug("Renrolia", "BCMaintainer upgradeFrom2to3 -> end");
	}


	/**
	 * Adds IRISCODE and USERHASH if they are missing, then inserts Voice and Password when no row
	 * has _id 3 or 4. Since insert takes the next _id, with rows 1 and 2 present Voice gets 3 and
	 * Password gets 4. Version 4 is passed to the helpers as the layout this step produces.
	 */
	private void upgradeFrom3to4(Object updatableObject) {
		LogManager.getLogger().info("Renrolia","Upgrade DataBase from 3 to 4");
		SQLiteDatabase db = (SQLiteDatabase)updatableObject;
		try{
			LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> ADD IRISCODE COLUMN");
			db.execSQL("ALTER TABLE BIOMETRIC_TEMPLATE ADD IRISCODE text");
		}catch(Exception e){//the column may already exist
			LogManager.getLogger().warn("Renrolia","BCMaintainer Column IRISCODE already exists");
		}
		try{
			LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> ADD USERHASH COLUMN");
			db.execSQL("ALTER TABLE USER ADD USERHASH text");
		}catch(Exception e){//the column may already exist
			LogManager.getLogger().warn("Renrolia","BCMaintainer Column USERHASH already exists");
		}

		if(!hasBiometricMethod(db, 3,4)){
			BiometricMethod biometricMethod = new BiometricMethod();
			biometricMethod.setId(3);
			biometricMethod.setMethod("Voice");
			biometricMethod.setDescription("Biometric method that uses the voice to authenticate the user");
			biometricMethod.setAvailable(false);
			insertBiometricMethod(db, biometricMethod,4);
			LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> insert BiometricMethod Voice");
		}
		if(!hasBiometricMethod(db, 4,4)){
			BiometricMethod biometricMethod = new BiometricMethod();
			biometricMethod.setId(4);
			biometricMethod.setMethod("Password");
			biometricMethod.setDescription("Method that uses a password to authenticate the user");
			biometricMethod.setAvailable(true);
			insertBiometricMethod(db, biometricMethod,4);
			LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> insert Method Password");
		}

	}
	/**
	 * Rewrites METHOD, DESCRIPTION and AVAILABLE of the row whose _id matches the given method.
	 * Does nothing for versions outside 4 to 6.
	 */
	private void updateBiometricMethod(SQLiteDatabase db,
			BiometricMethod biometricMethod, int dbVersion){
		LogManager.getLogger().debug("Renrolia","BCMaintainer -> updateBiometricMethod");
		String whereClause = null;
		ContentValues	values = null;
		switch(dbVersion) {
		case 6:
		case 5:
		case 4:
			whereClause = "_id='" + biometricMethod.getId()+"'";
			values = new ContentValues();
			values.put("METHOD",biometricMethod.getMethod());
			values.put("DESCRIPTION",biometricMethod.getDescription());
			values.put("AVAILABLE",biometricMethod.isAvailable());
			break;
		}

		if(values != null)
			db.update("BIOMETRIC_METHOD", values, whereClause, null);
	}

	/**
	 * Matches METHOD with LIKE '%name%', so any method whose name contains the text matches, and
	 * SQLite's LIKE ignores ASCII case. Only the first row is read. Returns null when nothing
	 * matches or the version is outside 4 to 6.
	 */
	private BiometricMethod getBiometricMethod(SQLiteDatabase db,String method, int dbVersion) {
		LogManager.getLogger().debug("Renrolia","BCMaintainer -> getBiometricMethod");
		BiometricMethod biometricMethod =null;
		Cursor c = null;
		switch(dbVersion) {
		case 6:
		case 5:
		case 4:
			String selection = "METHOD LIKE " + "'%"+method+"%'";
			
			c =	db.query("BIOMETRIC_METHOD", 
					new String[] {"_id","METHOD","DESCRIPTION","AVAILABLE"}, 
					selection, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToNext();
				biometricMethod = new BiometricMethod();
				biometricMethod.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
				biometricMethod.setMethod(c.getString(c.getColumnIndexOrThrow("METHOD")));
				biometricMethod.setDescription(c.getString(c.getColumnIndexOrThrow("DESCRIPTION")));
				biometricMethod.setAvailable(c.getString(c.getColumnIndexOrThrow("AVAILABLE")).equals("1"));
			}
			c.close();
			break;
		}
		return biometricMethod ;
	}

	/**
	 * The whole step sits inside one catch-all block. Any exception after the guarded column
	 * additions is logged, and the rest of the step is skipped.
	 */
	private void upgradeFrom4to5(Object updatableObject) {
		LogManager.getLogger().info("Renrolia","Upgrade DataBase from 4 to 5 started");
		try{
			SQLiteDatabase db = (SQLiteDatabase)updatableObject;
			try{
				LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> ADD IRISCODE COLUMN");
				db.execSQL("ALTER TABLE BIOMETRIC_TEMPLATE ADD IRISCODE text");
			}catch(Exception e){//the column may already exist
				LogManager.getLogger().warn("Renrolia","BCMaintainer Column IRISCODE already exists");
			}
			try{
				LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> ADD USERHASH COLUMN");
				db.execSQL("ALTER TABLE USER ADD USERHASH text");
			}catch(Exception e){//the column may already exist
				LogManager.getLogger().warn("Renrolia","BCMaintainer Column USERHASH already exists");
			}
			// These two additions are not guarded one by one. If either fails, control goes to the
			// outer catch, and the settings copy and the iris change below do not run.
			db.execSQL("ALTER TABLE USER ADD INACTIVITY_TIME text");
			db.execSQL("ALTER TABLE USER ADD SIGN_SECURITY_LEVEL text");

			Long idUser = null;
			String inactivityTime = null;
			String signSecurityLevel = null;

			//Retrieve user register
			Cursor cUser = db.query("USER", new String[] {"_id"},null,null,null,null,null,null);
			// Only the first USER row is read, and it receives the values of the first SETTING
			// row.
			if (cUser.getCount() > 0) {
				LogManager.getLogger().info("Renrolia", "get User");
				cUser.moveToNext();
				idUser = cUser.getLong(cUser.getColumnIndexOrThrow("_id"));
				cUser.close();
				//Update User register with settings values
				//Retrieve settings register fields
				if (idUser != null) {
					LogManager.getLogger().info("Renrolia", "get Setting");
					String[] columns = new String[] {"INACTIVITY_TIME", "SIGN_SECURITY_LEVEL"};
					Cursor c = db.query("SETTING", columns, null, null, null, null, null, null);
					ContentValues values = new ContentValues();
					// Only non-null setting values go into values, so a null in SETTING leaves
					// that USER column unset. When both are null, no update runs.
					if (c.getCount() > 0) {
						LogManager.getLogger().info("Renrolia", "get Fields");
						c.moveToNext();
						inactivityTime = c.getString(c.getColumnIndexOrThrow("INACTIVITY_TIME"));
						signSecurityLevel = c.getString(c.getColumnIndexOrThrow("SIGN_SECURITY_LEVEL"));
						if(inactivityTime!=null){
							values.put("INACTIVITY_TIME", inactivityTime);
							LogManager.getLogger().debug("Renrolia", "INACTIVITY_TIME: "+inactivityTime);
							LogManager.getLogger().info("Renrolia", "Update inactivity time value");
						}
						if(signSecurityLevel!=null){
							values.put("SIGN_SECURITY_LEVEL", signSecurityLevel);
							LogManager.getLogger().debug("Renrolia", "SIGN_SECURITY_LEVEL: "+signSecurityLevel);
							LogManager.getLogger().info("Renrolia", "Update sign security level value");
						}
					}
					c.close();
					if (values.size() > 0 ){
						// The user id is bound as a selection argument rather than concatenated
						// into the clause.
						db.update("USER", values, "_id=?", new String[] {idUser.toString()});
					}
				}
			}
			
			//Disable Iris method.
			BiometricMethod biometricMethod = getBiometricMethod(db,"Iris", 4);
			// Iris is switched off by rewriting its row with AVAILABLE false. Version 4 is passed
			// because the BIOMETRIC_METHOD layout is the same for versions 4 to 6.
			if (biometricMethod != null) {
				biometricMethod.setAvailable(false);
				updateBiometricMethod(db, biometricMethod, 4);
				LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> disabling Iris BiometricMethod");
			}

			LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom3to4 -> end");
		}catch(Exception e){
			LogManager.getLogger().error("Renrolia","BCMaintainer Exception");
		}
		LogManager.getLogger().info("Renrolia","Upgrade DataBase from 4 to 5 ended successfully");
	}

	/**
	 * Adds the MASK and LOCAL_REMOTE template columns that a fresh version 6 database already has,
	 * each guarded so an existing column is skipped, then sets iris unavailable again.
	 */
	private void upgradeFrom5to6(Object updatableObject) {
		LogManager.getLogger().info("Renrolia","Upgrade DataBase from 5 to 6 started");
		try{
			SQLiteDatabase db = (SQLiteDatabase)updatableObject;
			try{
				LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom5to6 -> ADD MASK COLUMN");
				db.execSQL("ALTER TABLE BIOMETRIC_TEMPLATE ADD MASK text");
			}catch(Exception e){//the column may already exist
				LogManager.getLogger().warn("Renrolia","BCMaintainer Column MASK already exists");
			}
			try{
				LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom5to6 -> ADD LOCAL_REMOTE COLUMN");
				db.execSQL("ALTER TABLE BIOMETRIC_TEMPLATE ADD LOCAL_REMOTE integer");
			}catch(Exception e){//the column may already exist
				LogManager.getLogger().warn("Renrolia","BCMaintainer Column LOCAL_REMOTE already exists");
			}
			
			//Disable Iris method.
			BiometricMethod biometricMethod = getBiometricMethod(db,"Iris", 6);
			if (biometricMethod != null) {
				biometricMethod.setAvailable(false);
				updateBiometricMethod(db, biometricMethod, 6);
				LogManager.getLogger().debug("Renrolia","BCMaintainer upgradeFrom5to6 -> disabling Iris BiometricMethod");
			}

		}catch(Exception e){
			LogManager.getLogger().error("Renrolia","BCMaintainer Exception");
		}
		LogManager.getLogger().info("Renrolia","Upgrade DataBase from 5 to 6 ended successfully");
	}
}
