/*
 * initContent makes this activity the handler for both the search button and list taps, then picks
 * a start path from the intent. search() fills results and the list adapter in the same order, so
 * a tapped list position indexes results directly. openRecord starts the editor for the record's
 * type, and onActivityResult runs the search again.
 */
package com.renrolia.passmanager.android.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renrolia.signature.R;

import java.util.Iterator;
import java.util.List;

import unnamed.FieldListAdapter;
import unnamed.ListEntry;
import unnamed.Record;
import unnamed.RecordManager;

/**
 * Handles the action com.renrolia.intent.SEARCH: lists the records whose title contains the query
 * and opens the editor of the tapped one. An intent whose data is a record id (a quick-search
 * suggestion) opens that record directly; a query typed in the system search box is run at once.
 */
public class SearchRecordActivity extends PMBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText queryField;
    private ListView resultList;
    private List results;
    private RecordManager recordManager;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.search_records);
        queryField = (EditText) findViewById(R.id.searchQuery);
        resultList = (ListView) findViewById(R.id.searchResults);
        findViewById(R.id.searchButton).setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        recordManager = new RecordManager();

        if (getIntent().getData() != null) {
            // The data string must be a decimal record id, or Long.valueOf throws
            // NumberFormatException; if no record matches, openRecord receives null and does
            // nothing.
            openRecord(recordManager.getRecordById(Long.valueOf(getIntent().getDataString())));
        } else if (getIntent().hasExtra(SearchManager.QUERY)) {
            queryField.setText(getIntent().getStringExtra(SearchManager.QUERY));
            search();
        }
    }

    /**
     * Runs the search for the query typed.
     */
    @Override
    public void onClick(View v) {
        search();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // The editor gets the record reloaded by id and type from the manager, not the object kept
        // from the search.
        Record record = (Record) results.get(position);
        openRecord(recordManager.getRecord(record.getRecordId(), record.getType()));
    }

    private void search() {
        results = recordManager.searchRecords(queryField.getText().toString());
        FieldListAdapter adapter = new FieldListAdapter(this, 20);
        for (Iterator i = results.iterator(); i.hasNext();) {
            Record record = (Record) i.next();
            adapter.addField(new ListEntry(record.getName(), getResources().getDrawable(
                    FolderRecordActivity.getRecordIcon(record)), false, false, record.hasAttachments()));
        }
        resultList.setAdapter(adapter);
    }

    /**
     * Opens the record's editor as FolderRecordActivity does, in the record's own folder.
     */
    private void openRecord(Record record) {
        if (record != null) {
            Intent intent = new Intent(this, FolderRecordActivity.getRecordActivityClass(record.getType()));
            intent.setAction(Intent.ACTION_EDIT);
            // The folder id comes from the record itself, so the editor works in the record's own
            // folder rather than in one chosen here.
            intent.putExtra("ID_PARENT_FOLDER", record.getFolderId().longValue());
            intent.putExtra("RECORD_SELECTED", record);
            intent.putExtra("EXTRA_CREDIT_CARD_TYPE", record.getType());
            // The request code is the record's type code; onActivityResult ignores it and only
            // checks whether a search has run.
            startActivityForResult(intent, FolderRecordActivity.getRecordTypeCode(record.getType()));
        }
    }

    /**
     * After an edit the list is searched again, so it shows the changed titles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // results is still null when the activity opened a record directly by id, so in that case
        // nothing is searched on return.
        if (results != null) {
            search();
        }
    }
}
