/*
 * Imports a CSV file with a header row and at least six fields per row into folders and records.
 * Column 0 names a folder found or created under modifiedAt; column 2 holds a web site, and a
 * blank one makes a user/password record while a filled one makes an internet record, both taking
 * name, user, password and notes from columns 1, 3, 4 and 5. Positions are fixed, so the header is
 * only checked for its field count. When copy is false and every data row was saved, the source
 * file is deleted.
 */
package unnamed;

import com.renrolia.passmanager.dao.FolderDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class OiSafeImporter extends CsvImporter {
    public OiSafeImporter(ValuesConsumer appContext) {
        super(appContext);
    }

    @Override
    public Integer[] importFile(String path, Long createdAt, Long modifiedAt, boolean copy, boolean renew, int version, String pwd) {

        // counts[0] grows only when a record is actually saved; the array is returned on every
        // path, including after a read error.
        Integer[] counts = new Integer[]{0, 0};
        try {
            InputStreamReader fir = new InputStreamReader(new FileInputStream(path), "UTF-8");
            CsvReader csvReader = new CsvReader(fir);

            String[] rowFields = csvReader.readNext();
            // countRecords reads the file a second time for the data row total; a header-only or
            // empty file returns zero counts at the next check.
            int records = countRecords(path);
            if (!hasMinColumns(rowFields, 6) || records <= 0) {
                return counts;
            }

            RecordManager recordSaver = new RecordManager();
            FolderDAO folderDao = DaoFactory.createImplementation(FolderDAO.class);
            int processedRecords = 0;
            while ((rowFields = csvReader.readNext()) != null) {
                processedRecords++;
                // Progress is reported for every row read, including short rows that are then
                // skipped.
                progressListener.accept(0, records, processedRecords);

                if (hasMinColumns(rowFields, 6)) {
                    // Every row's folder is looked up or created directly under modifiedAt, with
                    // no nesting.
                    Long parentFolderId = findOrCreateFolder(rowFields[0], modifiedAt, createdAt, folderDao);
                    if (parentFolderId != null) {
                        if (rowFields[2].trim().length() == 0) {
                            //user pass
                            LogManager.getLogger().info("Acme", "OISafe: Starting create a new UserPass record...");
                            UserPassRecord record = new UserPassRecord();
                            record.setFolderId(parentFolderId);
                            record.setName(rowFields[1]);
                            record.setUsername(rowFields[3]);
                            record.setNotes(rowFields[5]);
                            record.setPassword(rowFields[4]);
                            record.setType(13);
                            recordSaver.saveRecord(record);
                            counts[0]++;
                            LogManager.getLogger().info("Acme", "OISafe: Import process of a UserPass record has been ended.");
                        } else {
                            //internet
                            LogManager.getLogger().info("Acme", "OISafe: Starting create a new Internet record...");
                            InternetRecord record = new InternetRecord();
                            record.setFolderId(parentFolderId);
                            record.setName(rowFields[1]);
                            record.setUser(rowFields[3]);
                            record.setNotes(rowFields[5]);
                            record.setPassword(rowFields[4]);
                            record.setType(1);
                            record.setUrl(rowFields[2]);
                            recordSaver.saveRecord(record);
                            counts[0]++;
                            LogManager.getLogger().info("Acme", "OISafe: Import process of a Internet record has been ended.");
                        }
                    }
                }
            }
            if (!copy) {
                // Ten data rows with one short row give counts[0] of 9, so the file is kept.
                if (records == counts[0]) {
                    LogManager.getLogger().info("Acme", "OISafe:  Trying to delete original import file.");
                    new File(path).delete();
                }
            }
        } catch (FileNotFoundException e) {
            LogManager.getLogger().error("Acme", "File not found importing from OISafe");
        } catch (IOException e) {
            LogManager.getLogger().error("Acme", "IO exception importing from OISafe");
        }

        return counts;
    }
}
