/*
 * Shared base for CSV importers: a subclass implements importFile and uses the helpers here to
 * check a row's column count, count data rows before its import loop, and turn a name into a
 * folder id. Progress goes to the ValuesConsumer given to the constructor, and context is only set
 * through setContext. The static helpers read no fields of this class.
 */
package unnamed;

import android.content.Context;

import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public abstract class CsvImporter {

    protected Context context;

    protected static Long rootFolderId;
    protected static Long defaultFolderId;
    protected ValuesConsumer progressListener;

    public CsvImporter(ValuesConsumer appContext) {
        this.progressListener = appContext;
    }


    /**
     * The subclasses shown return a two-element array whose first element counts imported rows.
     */
    public abstract Integer[] importFile(String source, Long createdAt, Long modifiedAt, boolean copy, boolean includeAttachments, int csvImportType, String password);


    /**
     * Returns false and logs an error when the row is null, as readNext gives at end of input, or
     * has fewer than minCount fields; a 5-field row passes with minCount 5 and fails with 6.
     */
    protected static boolean hasMinColumns(String[] firstLineFields, int minCount) {
        if (firstLineFields == null) {
            LogManager.getLogger().error("Acme", "First line is missing fields.");
            return false;
        } else if (firstLineFields.length < minCount) {
            LogManager.getLogger().error("Acme", "Incorrect length of csv line.");
            return false;
        }
        return true;
    }

    // Returns the id of the folder named text, creating it when none exists
    protected static Long findOrCreateFolder(String text, Long folder, Long createdAt, FolderDAO folderDao) {

        Long fieldsAsFolder = null;

        LogManager.getLogger().info("Acme", "ImportProcessor: Starting create folder...");

        // Only the name is passed to the lookup, not the parent folder, so when several folders
        // match, the first one returned is used.
        List<FolderRecord> userFolders = folderDao.findFoldersByName(text);


        if (userFolders.size() > 0) {
            LogManager.getLogger().info("Acme", "ImportProcessor: A folder with the same name has been finded.");
            // An existing folder yields its id; a new one yields the id returned by
            // createFolder.
            fieldsAsFolder = userFolders.get(0).getId();
        } else {
            LogManager.getLogger().info("Acme", "ImportProcessor: Creating a new folder.");
            // A new folder takes createdAt as its wallet id, folder as its parent and an empty
            // subtitle.
            FolderRecord record = new FolderRecord();
            record.setWalletId(createdAt);
            record.setParentId(folder);
            record.setTitle(text);
            record.setSubtitle("");

            fieldsAsFolder = folderDao.createFolder(record);
        }
        LogManager.getLogger().info("Acme", "ImportProcessor: Folder has been created successfully.");
        return fieldsAsFolder;
    }

    /**
     * Counts data rows by reading the whole file and subtracting one for the header: with one
     * readAll entry per row, a header plus 10 rows gives 10, a header alone gives 0 and an empty
     * file gives -1. Encoding, missing-file and read errors return ImportActivity.unsetFormat
     * instead; the reader is closed in every case.
     */
    protected int countRecords(String path) {
        int records;
        CsvReader csvReader;
        try (InputStreamReader ir = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            csvReader = new CsvReader(ir);
            records = csvReader.readAll().size() - 1;
        } catch (UnsupportedEncodingException e) {
            records = ImportActivity.unsetFormat;
        } catch (FileNotFoundException e) {
            records = ImportActivity.unsetFormat;
        } catch (IOException e) {
            records = ImportActivity.unsetFormat;
        }
        return records;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
