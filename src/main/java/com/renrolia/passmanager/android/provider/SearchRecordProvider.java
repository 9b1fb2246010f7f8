/*
 * Answers search-suggestion queries from the platform's search framework by matching records held
 * in an in-memory RecordCache and returning them as rows of a MatrixCursor. onCreate fills the
 * cache from the app's database once, when the provider is created. After that, query reads only
 * from the cache, so records stored later appear only if other code updates it. query rejects any
 * selection, arguments or sort order and takes the query text from the URI path. It then builds
 * one row per matching record through buildSuggestionCursor and toSuggestionRow.
 */
package com.renrolia.passmanager.android.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.renrolia.core.android.BaseApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.android.ui.FolderRecordActivity;

import java.util.List;

import unnamed.LogManager;
import unnamed.Record;
import unnamed.RecordCache;

public class SearchRecordProvider extends ContentProvider {

    /**
     * The order of these columns must match the array built in toSuggestionRow: id, display text,
     * second line, intent data, icon, intent extra data and shortcut id.
     */
    private static final String[] suggestColumns = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA, SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID};

    /**
     * Handles search requests.
     *
     * @param uri           The content:// URI; its last path segment is the query text.
     * @param projection    ignored
     * @param selection     must be empty
     * @param selectionArgs must be empty
     * @param sortOrder     must be empty
     * @return a cursor over the results, or null if search is not available.
     * @throws IllegalArgumentException if a selection, selection arguments or a sort order are given
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Both flags come from the same setting, so results are produced only while quick search
        // is on; when it is off, query returns null instead of a cursor.
        boolean suggestionsEnabled = PMApp.isQuickSearchEnabled();
        boolean searchSettingsEnabled = PMApp.isQuickSearchEnabled();
        if (searchSettingsEnabled || suggestionsEnabled) {
            if (!TextUtils.isEmpty(selection)) {
                throw new IllegalArgumentException("selection not allowed for " + uri);
            }
            if (selectionArgs != null && selectionArgs.length != 0) {
                throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
            }
            if (!TextUtils.isEmpty(sortOrder)) {
                throw new IllegalArgumentException("sortOrder not allowed for " + uri);
            }

            String queryText = null;
            List<String> segments = uri.getPathSegments();
            // The text is taken only when the URI has more than one path segment. For example,
            // .../search_suggest_query/Abc yields "abc", while a bare .../search_suggest_query
            // leaves queryText null. The text is lowercased before it is passed to the cache.
            if (segments.size() > 1) {
                queryText = uri.getLastPathSegment().toLowerCase();
            }

            cursor = buildSuggestionCursor(queryText);
        }
        return cursor;
    }

    /**
     * Creates a cursor based on search suggestions.
     */
    private Cursor buildSuggestionCursor(String queryText) {
        RecordCache cache = RecordCache.getInstance();
        // Rows follow the order of the list the cache returns; an empty list gives an empty cursor
        // rather than null.
        List<Record> records = cache.findByPrefix(queryText);
        MatrixCursor cursor = new MatrixCursor(suggestColumns);
        for (Record record : records) {
            cursor.addRow(toSuggestionRow(record));
        }
        return cursor;
    }

    /**
     * Creates a row for a suggestion.
     */
    private Object[] toSuggestionRow(Record record) {
        String col1 = record.getName();
        String col2 = "";
        // The record id is used both as the row _ID and as the intent data, so choosing a
        // suggestion hands the record id to the launched intent. The record type goes into the
        // intent extra data, and the second text line is always empty.
        String col3 = record.getRecordId().toString();
        String col4 = new Integer(FolderRecordActivity.getRecordIcon(record)).toString();
        String col5 = new Integer(record.getType()).toString();
        String col6 = "_-1";
        return new String[]{record.getRecordId().toString(), col1, col2, col3, col4, col5, col6};
    }

    /**
     * Returns no MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    /**
     * Updates RecordCache with available records in database.
     */
    @Override
    public boolean onCreate() {
        BaseApp baseApp = (BaseApp) BaseApp.getAppContext();
        SQLiteDatabase db = ((BaseApp) baseApp).getDaoFactory().getDatabase();
        // Both failures are only logged, and onCreate still returns true, so the provider starts
        // without this call having filled the cache.
        try {
            RecordCache.getInstance().loadFrom(db);
        } catch (SQLiteException e) {
            LogManager.getLogger().error("Vaultly", "Cannot open database for search suggestions. Database has not been created yet");
        } catch (java.lang.IllegalStateException e) {
            LogManager.getLogger().error("Vaultly", "Cannot open database for search suggestions. Data is encrpyted and user is not logged in");
        }
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
