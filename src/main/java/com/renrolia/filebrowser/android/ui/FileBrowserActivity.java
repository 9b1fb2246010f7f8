package com.renrolia.filebrowser.android.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.renrolia.core.android.BaseApp;
import com.renrolia.signature.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DirectoryFilter;
import unnamed.FileOnlyFilter;
import unnamed.FileNameComparator;
import unnamed.ListEntry;
import unnamed.ListItemAdapter;
import unnamed.PathType;

/**
 * Activity to browse the file system.
 * 
 */
public class FileBrowserActivity extends ListActivity {

    /** The current directory. */
    private File currentDirectory;

    /** The include extensions. */
    private String[] includeExtensions;

    /** The exclude extensions. */
    private String[] excludeExtensions;

    /** The path display mode. */
    private final static PathType displayMode = PathType.RELATIVE;

    /** The items. */
    private List items = new ArrayList();

    /**
     * The starting folder is chosen in this order: the saved instance state, then the LAST_PATH
     * preference if it is still a directory, then the external storage root.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	includeExtensions = getIntent().getStringArrayExtra("INCLUDE_EXTENSIONS");
	excludeExtensions = getIntent().getStringArrayExtra("EXCLUDE_EXTENSIONS");

	// Default value, so currentDirectory is set before any branch below calls openDirectory.
	currentDirectory = Environment.getExternalStorageDirectory();

	if (savedInstanceState != null) {
	    currentDirectory = new File(savedInstanceState.getString("currentDirectory"));
	    openDirectory(currentDirectory);
	} else {
	    SharedPreferences settings = super.getSharedPreferences(((BaseApp) getApplicationContext()).getPreferencesName(), MODE_PRIVATE);
	    String lastPath = settings.getString("LAST_PATH", Environment.getExternalStorageDirectory().getPath());
	    // The stored path may no longer exist or may no longer be a directory, so it is checked
	    // before use.
	    if ((new File(lastPath)).isDirectory()) {
		currentDirectory = new File(lastPath);
		openDirectory(currentDirectory);
	    } else {
		goToStorageRoot();
	    }
	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// onCreate reads this key back to reopen the same folder after recreation.
	outState.putString("currentDirectory", currentDirectory.getAbsolutePath());
    }

    /**
     * Jump to storage root.
     */
    private void goToStorageRoot() {
	openDirectory(Environment.getExternalStorageDirectory());
    }

    /**
     * Jump up.
     */
    private void goUp() {
	// At "/mnt" or at the storage root, going up closes the browser instead. No result is set
	// here, so the caller gets the platform default result (cancelled).
	if ("/mnt".equalsIgnoreCase(currentDirectory.getPath()) || currentDirectory.getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath())) {
	    saveLastPathAndFinish(Environment.getExternalStorageDirectory().getPath());
	} else if (currentDirectory.getParent() != null && !currentDirectory.getParent().equals("/")) {
	    openDirectory(currentDirectory.getParentFile());
	}
    }

    /**
     * Open directory.
     * 
     * @param directory
     *            the directory
     */
    private void openDirectory(File directory) {
	// Check relative type
	if (displayMode == PathType.RELATIVE) {
	    setTitle(directory.getAbsolutePath());
	}

	// Check is directory or file
	if (directory.isDirectory()) {
	    // currentDirectory changes only for directories; a file path is treated as a selection
	    // instead.
	    currentDirectory = directory;
	    DirectoryFilter directoryFilter = new DirectoryFilter(this);
	    FileOnlyFilter fileOnlyFilter = new FileOnlyFilter(this);
	    FileNameComparator fileNameOrder = new FileNameComparator(this);

	    // Retrieve files and directories in the current path
	    File[] files = directory.listFiles(fileOnlyFilter);
	    File[] directories = directory.listFiles(directoryFilter);

	    // listFiles returns null when the folder cannot be listed. If both calls return null, the
	    // previous list stays on screen.
	    if (files != null || directories != null) {
		// Sort files and directories
		Arrays.sort(directories, fileNameOrder);
		Arrays.sort(files, fileNameOrder);

		// Create a concatenated array of directories followed by files
		File[] dirsAndFiles = new File[files.length + directories.length];
		// i ends equal to directories.length and is the offset for the files. With 3 directories
		// and 2 files, the files go to slots 3 and 4.
		int i = 0;
		// Add the directories
		for (int j = 0; j < directories.length; j++) {
		    dirsAndFiles[j] = directories[j];
		    i++;
		}
		// Add the files
		for (int j = 0; j < files.length; j++) {
		    dirsAndFiles[j + i] = files[j];
		}
		showFiles(dirsAndFiles);
	    }
	} else {
	    // Is file
	    selectFile(directory);
	}
    }

    /**
     * Select file.
     * 
     * @param file
     *            the file
     */
    private void selectFile(File file) {
	Intent intent = new Intent();
	intent.putExtra("SELECTED_FILE", file.getAbsolutePath());
	intent.putExtra("SELECTED_FILE_SIZE", file.length());
	setResult(RESULT_OK, intent);
	// Saves the folder that contains the chosen file. For "/sdcard/docs/a.pdf" the saved path is
	// "/sdcard/docs".
	saveLastPathAndFinish(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(System.getProperty("file.separator"))));
    }

    /**
     * Save the last path navigating to the file system in preferences and finish the activity.
     * 
     * @param path
     *            the path to be saved
     */
    private void saveLastPathAndFinish(String path) {
	SharedPreferences settings = super.getSharedPreferences(((BaseApp) getApplicationContext()).getPreferencesName(), MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString("LAST_PATH", path);
	editor.commit();
	finish();
    }

    /**
     * Show files.
     * 
     * @param nextFiles
     *            the next files
     */
    private void showFiles(File[] nextFiles) {
	// Clear old entry
	items.clear();

	// Is not in the root add up one level entry
	if (currentDirectory.getParent() != null && !currentDirectory.getParent().equals("/")) {
	    // When present, the up entry is at index 0. onListItemClick recognises it by its label
	    // text, not by its position.
	    items.add(new ListEntry(getString(R.string.up_one_level), getResources().getDrawable(R.drawable.uponelevel), false, false));
	}

	Drawable currentIcon = null;
	for (File currentFile : nextFiles) {

	    // Is directory ?
	    if (currentFile.isDirectory()) {
		currentIcon = getResources().getDrawable(R.drawable.folder_list_browser);
	    } else {
		// Is file
		String fileName = currentFile.getName();
		// Match include and exclude extensions
		if ((includeExtensions == null || endsWithAny(fileName, includeExtensions))
			&& (excludeExtensions == null || !endsWithAny(fileName, excludeExtensions))) {
		    // Match image
		    if (endsWithAny(fileName, getResources().getStringArray(R.array.fileEndingImage))) {
			currentIcon = getResources().getDrawable(R.drawable.file_image);
		    }
		    // Match web text
		    else if (endsWithAny(fileName, getResources().getStringArray(R.array.fileEndingWebText))) {
			currentIcon = getResources().getDrawable(R.drawable.file_webtext);
		    }
		    // Match package
		    else if (endsWithAny(fileName, getResources().getStringArray(R.array.fileEndingPackage))) {
			currentIcon = getResources().getDrawable(R.drawable.file_packed);
		    }
		    // Match audio
		    else if (endsWithAny(fileName, getResources().getStringArray(R.array.fileEndingAudio))) {
			currentIcon = getResources().getDrawable(R.drawable.file_audio);
		    }
		    // Match video
		    else if (endsWithAny(fileName, getResources().getStringArray(R.array.fileEndingVideo))) {
			currentIcon = getResources().getDrawable(R.drawable.file_video);
		    } else {
			currentIcon = getResources().getDrawable(R.drawable.file_text);
		    }
		} else {
		    // Files rejected by the include or exclude extensions get no entry, so items only
		    // holds rows the adapter shows.
		    continue;
		}
	    }

	    // Check the display mode
	    switch (displayMode) {
	    case ABSOLUTE:
		items.add(new ListEntry(currentFile.getPath(), currentIcon, false, false));
		break;
	    case RELATIVE:
		int currentPathStringLenght = currentDirectory.getAbsolutePath().length();
		// The name keeps the leading separator. In "/sdcard", the folder "/sdcard/docs" is listed
		// as "/docs", and onListItemClick rebuilds the path by plain concatenation.
		items.add(new ListEntry(currentFile.getAbsolutePath().substring(currentPathStringLenght), currentIcon, false, false));
		break;
	    }
	}

	Rect border = new Rect(5, 5, 5, 5);
	ListItemAdapter adapter = new ListItemAdapter(this, 20, border);
	adapter.setItems(items);
	setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int index, long id) {
	super.onListItemClick(list, view, index, id);
	// Positions match items directly because the adapter is built from this same list.
	String selectedPrefixPath = ((ListEntry) items.get(index)).getName();

	if (selectedPrefixPath.equals(getString(R.string.current_dir))) {
	    openDirectory(currentDirectory);
	} else if (selectedPrefixPath.equals(getString(R.string.up_one_level))) {
	    goUp();
	} else {
	    // Get the full path
	    File selectedPathFile = null;
	    // Check the display mode
	    switch (displayMode) {
	    case ABSOLUTE:
		selectedPathFile = new File(((ListEntry) items.get(index)).getName());
		break;
	    case RELATIVE:
		selectedPathFile = new File(currentDirectory.getAbsolutePath() + ((ListEntry) items.get(index)).getName());
		break;
	    }

	    if (selectedPathFile != null) {
		openDirectory(selectedPathFile);
	    }
	}
    }

    /**
     * Test if a name ends with any of ending suffixes.
     * 
     * @param name
     *            the name
     * @param endings
     *            the endings suffixes
     * @return true, if successful
     */
    private boolean endsWithAny(String name, String[] endings) {
	// A null endings array never matches.
	if (endings != null) {
	    for (String ending : endings) {
		if (name.endsWith(ending)) {
		    return true;
		}
	    }
	}
	return false;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
	switch (keycode) {
	// Back moves up one level instead of closing the activity. goUp finishes the activity only at
	// the storage root or at "/mnt".
	case KeyEvent.KEYCODE_BACK:
	    goUp();
	    break;
	default:
	    super.onKeyDown(keycode, e);
	}
	return false;
    }
}
