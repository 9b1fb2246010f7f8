/*
 * Imports a CSV export with a header row into folders and records. importFile reads the header,
 * maps column titles to positions through columnIndexes, then reads each data row, finds or
 * creates up to two nested folders from the group columns, and saves a user/password record when
 * the web site cell is blank or an internet record otherwise. Column positions live in static
 * fields that columnIndexes overwrites on each import, so all instances share them. When copy is
 * false and every data row was counted, the source file is deleted.
 */
package unnamed;

import com.renrolia.passmanager.dao.FolderDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class KeepassImporter extends CsvImporter {
    public KeepassImporter(ValuesConsumer appContext) {
        super(appContext);
    }

    @Override
    public Integer[] importFile(String fileName, Long createdAt, Long modifiedAt, boolean copy, boolean renew, int format, String password) {
        CsvReader pp;

        // Only the first element is incremented, once per row with at least five fields; the array
        // is returned on every path, including after an exception, holding whatever was counted.
        Integer[] counts = new Integer[]{0, 0};
        try {
            InputStreamReader fir = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
            pp = new CsvReader(fir);

            String[] rowFields = pp.readNext();
            // countRecords opens the file separately to get the total used for progress and the
            // deletion check.
            int records = countRecords(fileName);

            // The header must have at least five columns and the account, login name, password, web
            // site and comments titles; otherwise nothing is imported and the counts stay zero.
            if (columnIndexes(rowFields, 5) && records > 0) {
                RecordManager recordSaver = new RecordManager();
                FolderDAO folderDao = DaoFactory.createImplementation(FolderDAO.class);
                int processedRecords = 0;
                // Each row's folder lookup starts again from modifiedAt, the import parent.
                Long parentFolderID;
                while ((rowFields = pp.readNext()) != null) {
                    parentFolderID = modifiedAt;
                    processedRecords++;

                    // Reports 0, the total from countRecords and the 1-based number of rows read
                    // so far; three data rows give (0,3,1), (0,3,2), (0,3,3).
                    progressListener.accept(0, records, processedRecords);

                    // Rows with fewer than five fields are logged, skipped and not counted.
                    if (hasMinColumns(rowFields, 5)) {
                        if (groupNameIndex != -1)
                            parentFolderID = findOrCreateFolder(rowFields[groupNameIndex], parentFolderID, createdAt, folderDao);
                        // When the group tree folder has to be created, its parent is the folder
                        // just chosen by group name: group Email and tree Personal create Personal
                        // under Email under modifiedAt.
                        if (groupTreeIndex != -1)
                            parentFolderID = findOrCreateFolder(rowFields[groupTreeIndex], parentFolderID, createdAt, folderDao);

                        if (parentFolderID != null) {
                            // A blank or whitespace-only web site cell decides the record kind.
                            if (rowFields[webSiteIndex].trim().length() == 0) {
                                //user pass
                                LogManager.getLogger().info("Acme", "Keepass: Starting create a new UserPass record...");
                                UserPassRecord record = new UserPassRecord();
                                record.setFolderId(parentFolderID);
                                record.setName(rowFields[accountIndex]);
                                record.setUsername(rowFields[loginNameIndex]);
                                record.setNotes(rowFields[commentsIndex]);
                                // 13 is the type code RecordSerializer handles as a user/password
                                // record.
                                record.setType(13);
                                record.setPassword(rowFields[passwordIndex]);
                                recordSaver.saveRecord(record);
                                LogManager.getLogger().info("Acme", "Keepass: Import process of a UserPass record has been ended.");
                            } else {
                                //internet
                                LogManager.getLogger().info("Acme", "Keepass: Starting create a new Internet record...");
                                InternetRecord record = new InternetRecord();
                                record.setFolderId(parentFolderID);
                                record.setName(rowFields[accountIndex]);
                                record.setUser(rowFields[loginNameIndex]);
                                record.setNotes(rowFields[commentsIndex]);
                                // Type 1 is the code RecordSerializer handles as an internet
                                // record.
                                record.setType(1);
                                record.setUrl(rowFields[webSiteIndex]);
                                record.setPassword(rowFields[passwordIndex]);
                                recordSaver.saveRecord(record);
                                LogManager.getLogger().info("Acme", "Keepass: Import process of a Internet record has been ended.");
                            }

                        }
                        counts[0]++;
                    }
                }

                // The file is removed only when copy is false and the counted rows equal
                // countRecords; one short row out of ten leaves it in place.
                if (!copy) {
                    if (records == counts[0]) {
                        LogManager.getLogger().info("Acme", "Keepass:  Trying to delete original import file.");
                        new File(fileName).delete();
                    }

                }
                return counts;
            } else {
                LogManager.getLogger().warn("Acme", "Keepass: 0 records to process.");
            }
        } catch (FileNotFoundException e) {
            LogManager.getLogger().error("Acme", "File not found importing from Keepass");
        } catch (IOException e) {
            LogManager.getLogger().error("Acme", "IO exception importing from Keepass");
        }
        return counts;

    }


    /**
     * Defaults used before any header is read; columnIndexes replaces each with the header
     * position or -1.
     */
    private static int groupNameIndex = 0;
    private static int groupTreeIndex = 1;
    private static int accountIndex = 2;
    private static int loginNameIndex = 3;
    private static int passwordIndex = 4;
    private static int webSiteIndex = 5;
    private static int commentsIndex = 5;

    /**
     * Returns false when the header is too short or a required title is missing; in the second
     * case the index fields have already been overwritten.
     */
    private static boolean columnIndexes(String[] firstLineFields,
                                         int exepctedFieldCount) {
        if (hasMinColumns(firstLineFields, exepctedFieldCount)) {
            groupNameIndex = indexOfColumn(firstLineFields, "Password Groups");
            groupTreeIndex = indexOfColumn(firstLineFields, "Group Tree");
            accountIndex = indexOfColumn(firstLineFields, "Account");
            loginNameIndex = indexOfColumn(firstLineFields, "Login Name");
            passwordIndex = indexOfColumn(firstLineFields, "Password");
            webSiteIndex = indexOfColumn(firstLineFields, "Web Site");
            commentsIndex = indexOfColumn(firstLineFields, "Comments");
            // The group columns are optional and checked for -1 before use; these five are
            // required.
            if (accountIndex == -1 || loginNameIndex == -1 || passwordIndex == -1 || webSiteIndex == -1 || commentsIndex == -1) {
                LogManager.getLogger().error("Acme", "ImportKeepass: Incorreect category fields.");
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search for the first cell equal to title ignoring case; spaces are not trimmed, so "
     * Account" does not match. Returns -1 when absent.
     */
    private static int indexOfColumn(String[] firstLineFields, String title) {
        int idx = 0;
        while (idx < firstLineFields.length) {
            if (firstLineFields[idx].equalsIgnoreCase(title)) {
                return idx;
            }
            idx++;
        }
        return -1;
    }
}
