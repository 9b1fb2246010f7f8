/*
 * Process-wide singleton that keeps every record in a list plus a prefix index for type-ahead
 * lookup. load fills it once through RecordManager, loadFrom fills it once straight from a query
 * on the RECORD table, and reload rebuilds it unconditionally; RecordManager calls reload after
 * its changes. findByPrefix answers from memory without touching the database.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecordCache {
	private final static RecordCache instance = new RecordCache();
	/**
	 * Maps each upper-cased name prefix to the records that have it; the map is concurrent, but
	 * the lists inside it and allRecords are plain ArrayLists.
	 */
	private final Map index = new ConcurrentHashMap();
	private final List allRecords = new ArrayList();
	/**
	 * Set by load and loadFrom so that later calls to either do nothing; reload neither checks nor
	 * sets it.
	 */
	private boolean loaded = false;
	
	public static RecordCache getInstance() {
		return instance;
	}
	
	private RecordCache() {}
	
	public void load() {
		if(!loaded) {
			index.clear();
			allRecords.clear();
			RecordManager manager = new RecordManager();
			List records = manager.getAllRecords();
			for(Record r : (List<Record>)records) {
				addRecord(r);
			}
			loaded = true;
		}
	}
	
	public void loadFrom(SQLiteDatabase db) {
		if(!loaded) {
			index.clear();
			allRecords.clear();
			List records = queryRecords(db);
			for(Record r : (List<Record>)records) {
				addRecord(r);
			}
			loaded = true;
		}
	}
	
	public List queryRecords(SQLiteDatabase db) {
		CipherHelper encrypter = BCApp.getUserKeys(PMApp.getUserName());
		final String[] columns = {"_id", "TITLE", "TYPE", "FOLDER_ID"};
		final Cursor cursor = db.query("RECORD", columns, null, null, null, null, null);
	    final List list = new ArrayList();
	    // With quick search enabled TITLE is read as stored; otherwise each title is decrypted
	    // with the user's keys, and missing keys close the cursor and throw IllegalStateException.
	    boolean quickAccess = PMApp.isQuickSearchEnabled();
	    while (cursor.moveToNext()) {
	        final Record record = new Record();
	        record.setRecordId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
	        if(quickAccess) {
	        	record.setName(cursor.getString(cursor.getColumnIndexOrThrow("TITLE")));
	        } else {
	        	if(encrypter == null) {
	        		cursor.close();
	        		throw new IllegalStateException();
	        	}
	        	record.setName(encrypter.decrypt(cursor.getString(cursor.getColumnIndexOrThrow("TITLE"))));	        		
	        }
	        record.setType(cursor.getInt(cursor.getColumnIndexOrThrow("TYPE")));
	        record.setFolderId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("FOLDER_ID"))));
	        list.add(record);
	    }
	    cursor.close();
	    return list;	   
	}
	
	public void reload() {
		// Clears first so that records are not indexed twice.
		index.clear();
		allRecords.clear();
		RecordManager manager = new RecordManager();
		List records = manager.getAllRecords();
		for(Record r : (List<Record>)records) {
			addRecord(r);
		}
	}
	
	// indexes the record under every prefix of its upper-cased name
	public void addRecord(Record record) {
		addToList(record);
		String txt = record.getName().toUpperCase();
		int len = txt.length();
		// Example: "Bank" is filed under "BANK", "BAN", "BA" and "B"; an empty name adds nothing
		// to the index but stays in allRecords.
		for(int c=0;c<len;c++) {			
			indexRecord(txt.substring(0, len - c), record);
		}
	}

	private void indexRecord(String key, Record record) {
		List records = (List)index.get(key);
		if(records == null) {
			records = new ArrayList();
			index.put(key, records);
		}
		// A record added twice appears twice in each of its lists.
		records.add(record);
	}
	
	private void addToList(Record record) {
		allRecords.add(record);
	}
	
	public List findByPrefix(String keyword) {
		List result = null;
		if(TextUtils.isEmpty(keyword)) {
			// An empty or null keyword returns the cache's own allRecords list.
			result = allRecords;
		} else {
			result = (List)index.get(keyword.toUpperCase());
		}
		// No match gives the immutable Collections.EMPTY_LIST, so callers must not add to the
		// result.
		return result == null ? Collections.EMPTY_LIST : result;
	}
}
