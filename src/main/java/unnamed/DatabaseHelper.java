/*
 * SQLiteOpenHelper base class that leaves schema creation and migration to UpdateListener steps
 * supplied by a subclass. The constructor opens a writable database at once, so the platform calls
 * onCreate or onUpgrade during construction when the stored version requires it. Both walk
 * getSteps in list order.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
	
	private SQLiteDatabase db;
	
	public abstract List getSteps();
	
	public abstract int getVersion();

	public abstract String getDatabaseName();
	
	
	public DatabaseHelper(Context context, String databaseName, int version) {
		super(context, databaseName, null, version);
		// Opening here means an open, writable handle is in place once construction finishes.
		openDatabase();
	}
	
	public void onCreate(SQLiteDatabase db) {
		LogManager.getLogger().info("Acmesoft", "DB not found! Creating a new one...");
		createTables(db);
	}
	
	private void createTables(SQLiteDatabase db) {
		List l = getSteps();
		// getSteps must hold only UpdateListener objects. The cast is unchecked, so any other
		// element fails here with ClassCastException.
		for(UpdateListener ul:(List<UpdateListener>)l) {
			LogManager.getLogger().info("Acmesoft", "creator");
			// A fresh database gets only the current version, through the two-argument onUpdate.
			ul.onUpdate(db, getVersion());
		}
	}


	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogManager.getLogger().warn("Acmesoft", "DB migration procedure");
		List l = getSteps();
		for(UpdateListener ul:(List<UpdateListener>)l) {
			// Each step gets both versions, so it can decide for itself which changes apply.
			ul.onUpdate(db, oldVersion, newVersion);
		}
	}
	

	public void openDatabase() {
		// getWritableDatabase creates or upgrades the file as needed and may throw if it cannot be
		// opened.
		this.db = this.getWritableDatabase();
		if(db == null) {
			throw new SQLException("Could not create database");
		}
	}
	
	public SQLiteDatabase getDatabase() {
		return this.db;
	}
	
	public boolean deleteDb(Context context) {
		// Closes the held handle first, then deletes the database by the subclass's
		// getDatabaseName.
		if( this.db.isOpen() ) {
			this.db.close();
			LogManager.getLogger().debug("Acmesoft", "DB closed before deleting");
		}
		return context.deleteDatabase(this.getDatabaseName());
	}
}
