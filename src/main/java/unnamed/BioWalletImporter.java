/*
 * Imports a zipped CSV export into the password manager. The archive is first extracted into
 * ExportActivity.dataDirectory, through the AES decrypter when a password is given and through
 * ZipExtractor otherwise. The folder CSV is imported first, then each record CSV chosen by its
 * file name, then the attachment CSVs, whose files are encrypted into place. Folder rows fill
 * folderIdMap, which every record import reads through mapFolderId, and record rows with a
 * trailing id fill recordIdMap, which the attachment step reads, so the order folders, records,
 * attachments must hold. Progress goes to the inherited progressListener, and totals come back as
 * a two-slot array.
 */
package unnamed;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.passmanager.expimp.android.ui.ImportActivity;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

/**
 * Inherits rootFolderId, defaultFolderId, progressListener and hasMinColumns from CsvImporter.
 * Every CSV read here is a header row followed by data rows, and each row arrives from CsvReader
 * as a String array.
 */
public class BioWalletImporter extends CsvImporter {

	private static final String LOG_TAG = "Vault";

	/**
	 * Static, so shared by every instance and every call. It maps an exported folder id (Long) to
	 * the id of the folder created or reused here. importFolders and saveFolder write it, and
	 * mapFolderId and importFolders read it when placing child folders.
	 */
	static HashMap folderIdMap = new HashMap();
	/**
	 * Maps the exported record id found in a record CSV's trailing column to the id returned by
	 * RecordManager.saveRecord. importAttachmentRecords looks each attachment row up here and
	 * skips rows whose record id has no entry.
	 */
	static HashMap recordIdMap = new HashMap();

	public BioWalletImporter(ValuesConsumer valuesConsumer){
		super(valuesConsumer);
	}
	
	/**
	 * Returns {records imported, attachments imported}. Every exception is caught and logged
	 * inside this method, so the caller always gets the array with whatever counts were reached;
	 * an archive that yields no files leaves both at 0.
	 */
	@Override public Integer[] importFile(String filePath, Long rootFolderId, Long defaultFolderId, boolean keepSourceFile, boolean includeAttachments, int attType, String password){
		this.rootFolderId = rootFolderId;
		this.defaultFolderId = defaultFolderId;
		int numRecordsImported = 0;
		int numAttachmentsImported = 0;
		// This array is the running state: result[0] is passed into each record import as its
		// counter and replaced by the value it returns.
		Integer[] result = new Integer[] {numRecordsImported,numAttachmentsImported};

		try {
			List listFiles =  new ArrayList();
			// A non-null password selects the AES decrypter. Entries are extracted one by one, so
			// a failing entry is logged and skipped without stopping the rest.
			if (password!= null) {
				AesZipFileDecrypter archive = new AesZipFileDecrypter(new File(filePath), new AESDecrypterBC());
				
				for (final ExtZipEntry entry : archive.getEntryList()) {
					try {
						// Entry names come from the archive and may contain .. or absolute parts,
						// so the target is checked with isInsideFolder before anything is written.
						String uncompressedFile = ExportActivity.dataDirectory + ExportActivity.fileSeparator + entry.getName();
						File uncompressed = new File(uncompressedFile);
						if (!isInsideFolder(new File(ExportActivity.dataDirectory), uncompressed)) {
							LogManager.getLogger().error(LOG_TAG, "Zip entry outside of export folder skipped");
							continue;
						}
						archive.extractEntry(entry, uncompressed, password);
						listFiles.add(uncompressedFile);
					} catch (ZipException e) {
						// Only a message containing "wrong password" ends extraction: both slots
						// are set to -1 and break leaves the entry loop. Files extracted before
						// that point stay in listFiles.
						if (e.getMessage().contains("wrong password")) {
							result[0] = -1;
							result[1] = -1;
							LogManager.getLogger().error(LOG_TAG, "Invalid zip password");
							break;
						} else {
							LogManager.getLogger().error(LOG_TAG, "ZipException has occurred");
						}
					}catch(Exception e) {
						LogManager.getLogger().error(LOG_TAG, "File not found importing from BioWallet with password");
					}
				}
			} else {
				// Without a password, ZipExtractor returns the list of extracted paths directly.
				listFiles = new ZipExtractor().extract(filePath, ExportActivity.dataDirectory);
			}
			if (listFiles.size() >= 1) {
				// Folders must be imported before any record so that mapFolderId finds the new
				// ids. processFolderList also removes the folder CSV from listFiles, which keeps
				// it out of the counts and the dispatch below.
				processFolderList(listFiles);
				if (listFiles!= null) {
					LogManager.getLogger().info(LOG_TAG, "BioWallet: Get total num of records to import.");
					// Totals are counted up front, one per data row, so progress reports have a
					// denominator and the final equality test can tell whether every row was
					// imported.
					int numRecordsToImport = countRecordRows(listFiles);
					LogManager.getLogger().info(LOG_TAG, "BioWallet: Get total num of attachments to encrypt.");
					int numAttachmentsToEncrypt = countAttachmentRows(listFiles);

					// With no record rows, the attachment step and all cleanup below are skipped
					// as well, including the deletion of extracted files.
					if (numRecordsToImport <= 0) {
						LogManager.getLogger().warn(LOG_TAG, "BioWallet: 0 records to process.");
					}else {
						LogManager.getLogger().info(LOG_TAG, "BioWallet: Starting import record process...");
						Iterator iterator = listFiles.iterator();
						String filePathFile;

						while (iterator.hasNext()) {
							filePathFile = (String) iterator.next();

							// recordType maps a file name to a type code. Attachment CSVs,
							// extracted attachment files and unknown names give -1, match no case
							// and are left for importAttachments. Types run in the order their
							// files appear in listFiles, and each handled CSV is deleted right
							// after its import.
							switch (recordType(filePathFile)) {
								case 1:
									//Records:Internet
									result[0] = importInternetRecords(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 2:
									//Records:Notes
									result[0] = importNotes(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 4:
									//Records:CreditCards
									result[0] = importCreditCards(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 9:
									//Record:Mail
									result[0] = importMailRecords(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 10:
									//Records:BankAccess
									result[0] = importBankAccessRecords(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 11:
									//Records:BankAccounts
									result[0] = importBankAccounts(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 12:
									//Records:Documents
									result[0] = importDocuments(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 13:
									//Records:UserPasses
									result[0] = importUserPasses(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 14:
									//Records:Application
									result[0] = importApplications(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
								case 15:
									//Records:PhoneBook
									result[0] = importPhoneBooks(filePathFile, result[0], numRecordsToImport);
									new File(filePathFile).delete();
									break;
							}
						}

						// Attachments run only after all record CSVs, because
						// importAttachmentRecords needs recordIdMap filled. They are skipped when
						// the caller excludes them or when none were counted.
						if (includeAttachments){
							if (numAttachmentsToEncrypt > 0){
								LogManager.getLogger().info(LOG_TAG, "BioWallet: Starting encrypt attachments process...");
								result[1] = importAttachments(listFiles, numAttachmentsToEncrypt, attType);
							}
						}

						if (!keepSourceFile){
							// The source archive is deleted only when both totals match. Example:
							// 12 record rows counted and 12 imported, with 3 attachments counted
							// and 3 imported, deletes it. With includeAttachments false and 3
							// attachments counted, result[1] stays 0 and the archive is kept.
							if (numRecordsToImport == result[0] &&  numAttachmentsToEncrypt == result[1]) {
								LogManager.getLogger().info(LOG_TAG, "BioWallet: Trying to delete original import file...");
								new File(filePath).delete();
							}
						}
						// Every extracted path is deleted here, including attachment files that
						// were never encrypted. For files already deleted above, delete simply
						// returns false.
						LogManager.getLogger().info(LOG_TAG, "BioWallet: Trying to delete all uncompressed files...");
						Iterator it = listFiles.iterator();
						while (it.hasNext()) {
							File f = new File((String) it.next());
							f.delete();
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			LogManager.getLogger().error(LOG_TAG, "File not found importing from BioWallet");
		} catch (IOException e) {
			LogManager.getLogger().error(LOG_TAG, "IO exception importing from BioWallet");
		} catch (Exception e) {
			LogManager.getLogger().error(LOG_TAG, "Exception importing from BioWallet");
		}
		
		return result ;
	}
	
	/**
	 * Compares canonical paths, which resolve .. segments, and appends a separator to the base so
	 * that a sibling folder sharing the prefix does not match. Example: base /d/exp and target
	 * /d/exp/../x resolve to /d/x, which fails; /d/export/a fails against the prefix /d/exp/. The
	 * base folder itself also fails, because it lacks the trailing separator.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Walks the full extracted list and passes each attachment CSV, together with that list for
	 * locating files, to importAttachmentRecords, threading the running count through. If one CSV
	 * throws an IO error, the count keeps the value it had before that CSV and the loop moves on
	 * to the next.
	 */
	private int importAttachments(List listAttachments, int numAttachmentsToImport, int attType){
		int numAttachmentsImported = 0;
		String attachFilePath = "";
		Iterator iterator = listAttachments.iterator();

		while (iterator.hasNext()) {
			attachFilePath =  (String) iterator.next();
			int attachmentDefinition = attachmentRecordType(attachFilePath);

			if (attachmentDefinition != -1) {
				try {
					numAttachmentsImported = importAttachmentRecords(numAttachmentsImported,
						                                  numAttachmentsToImport,
						                                  attachmentDefinition,
								                          attachFilePath,
						                                  listAttachments,
						                                  attType);
					// The CSV is deleted only after a successful call; a failing one stays until
					// the final cleanup in importFile.
					new File(attachFilePath).delete();
				} catch (FileNotFoundException e) {
					LogManager.getLogger().error(LOG_TAG,  e.getMessage() + " while trying import attachment file.");
				} catch (IOException e) {
					LogManager.getLogger().error(LOG_TAG,  e.getMessage());
				}
			}
		}
		return numAttachmentsImported;
	}

	/**
	 * Matches a substring of the upper-cased path, so the match ignores case, and returns the same
	 * type codes recordType gives for the matching record CSV, or -1. Every name here contains
	 * _ATTACHMENT.CSV, so none of them matches a recordType name, and the reverse also holds.
	 */
	private int attachmentRecordType(String sURI){
		int recordType = -1;
		String str = sURI.toUpperCase();

		if (str.contains("RECORD_BANK_ACCESS_ATTACHMENT.CSV")){
			//Records:Bank_Acess_Attachments
			recordType = 10;
		}else if (str.contains("RECORD_BANK_ACCOUNT_ATTACHMENT.CSV")){
			//Records:Bank_Acounts_Attachments
			recordType = 11;
		}else if (str.contains("RECORD_CREDITCARD_ATTACHMENT.CSV")){
			//Records:CreditCards_Attachments
			recordType = 4;
		}else if (str.contains("RECORD_DOCUMENT_ATTACHMENT.CSV")){
			//Records:Documents_Attachments
			recordType = 12;
		}else if (str.contains("RECORD_INTERNET_ATTACHMENT.CSV")){
			//Records:Internet_Attachments
			recordType = 1;
		}else if (str.contains("RECORD_MAIL_ATTACHMENT.CSV")){
			//Records:Mail_Attachments
			recordType = 9;
		}else if (str.contains("RECORD_NOTE_ATTACHMENT.CSV")){
			//Records:Notes_Attachments
			recordType = 2;
		}else if (str.contains("RECORD_USER_PASS_ATTACHMENT.CSV")){
			//Records:UserPasses_Attachments
			recordType = 13;
		}else if (str.contains("RECORD_APPLICATION_ATTACHMENT.CSV")){
			// The code returned here becomes the first part of the attachment file name that
			// importAttachmentRecords builds and searches for.
			recordType = 14;
		}else if (str.contains("RECORD_PHONE_BOOK_ATTACHMENT.CSV")){
			recordType = 15;
		}

		return recordType;
	}

	/**
	 * The returned code selects the switch case in importFile and equals the value each import
	 * stores with setType, except for credit cards, whose type is read from column 1 of each row.
	 */
	private int recordType(String sURI){
    	int recordType = -1;
		String str = sURI.toUpperCase();

		if (str.contains("RECORD_BANKACCESS.CSV")){
			//Records:BankAccess
			recordType = 10;
		}else if (str.contains("RECORD_BANKACCOUNT.CSV")){
			//Records:BankAccount
			recordType = 11;
		}else if (str.contains("RECORD_CREDITCARD.CSV")){
			//Records:CreditCard
			recordType = 4;
		}else if (str.contains("RECORD_DOCUMENT.CSV")){
			//Records:Documents
			recordType = 12;
		}else if (str.contains("RECORD_INTERNET.CSV")){
			//Records:Internet
			recordType = 1;
		}else if (str.contains("RECORD_MAIL.CSV")){
			//Records:Mail
			recordType = 9;
		}else if (str.contains("RECORD_NOTE.CSV")){
			//Records:Notes
			recordType = 2;
		}else if (str.contains("RECORD_USER_PASS.CSV")){
			//Records:UserPasses
			recordType = 13;
		}else if (str.contains("RECORD_APPLICATION.CSV")){
			//Records:Application
			recordType = 14;
		}else if (str.contains("RECORD_PHONE_BOOK.CSV")){
			//Records:PhoneBook
			recordType = 15;
		}

		return recordType;
	}
	
	/**
	 * Adds each attachment CSV's row count minus one for its header; for example, a header plus 4
	 * rows adds 4. Any read failure sets the running total to ImportActivity.unsetFormat, and
	 * later files keep adding to that value.
	 */
	private int countAttachmentRows(List listAttachments){
		int totalAttachmentRows = 0;
		String str = "";
		Iterator iterator = listAttachments.iterator();

		while (iterator.hasNext()) {
			try {
				str =  (String) iterator.next();
				int attachmentDefinition = attachmentRecordType(str);

				if (attachmentDefinition != -1) {
					CsvReader reader = new CsvReader(new FileReader(str));
					totalAttachmentRows = totalAttachmentRows + reader.readAll().size() - 1;
				}
				
			} catch (UnsupportedEncodingException e) {
				totalAttachmentRows = ImportActivity.unsetFormat;
			} catch (FileNotFoundException e) {
				totalAttachmentRows = ImportActivity.unsetFormat;
			} catch (IOException e) {
				totalAttachmentRows = ImportActivity.unsetFormat;
			}
		}
		
		return totalAttachmentRows;
	}
	
	/**
	 * Same counting as countAttachmentRows, but for the files recordType recognises. The sum is
	 * the denominator for record progress and the target of the archive-deletion test.
	 */
	private int countRecordRows(List listFolders){
		int totalRecordRows = 0;
		Iterator iterator = listFolders.iterator();
		String str =  "";

		while (iterator.hasNext()) {
			try {
				str =  (String) iterator.next();
				int recordDefinition = recordType(str);

				if (recordDefinition != -1) {
					CsvReader reader = new CsvReader(new FileReader(str));
					// A header-only file adds 0. The whole file is read here and read again by its
					// import method.
					totalRecordRows = totalRecordRows + reader.readAll().size() - 1;
				}
			} catch (UnsupportedEncodingException e) {
				totalRecordRows = ImportActivity.unsetFormat;
			} catch (FileNotFoundException e) {
				totalRecordRows = ImportActivity.unsetFormat;
			} catch (IOException e) {
				totalRecordRows = ImportActivity.unsetFormat;
			}
		}
		
		return totalRecordRows;
	}
	
	/**
	 * Imports only the first path whose upper-cased name contains FOLDER.CSV, deletes that file,
	 * and removes the path from the caller's list, which is changed in place. Any further folder
	 * CSV stays in the list, where no record type matches it.
	 */
	private void processFolderList(List listFolders) throws IOException {
		Iterator iterator = listFolders.iterator();
		boolean foldersOK = false;
		String str = "";
		LogManager.getLogger().info(LOG_TAG, "BioWallet: Starting process folders");

		// The loop stops after the first match, so str still holds that path when it is removed
		// below.
		while (iterator.hasNext() && !foldersOK) {
			str =  (String) iterator.next();

			if (str.toUpperCase().contains("FOLDER.CSV")){
				importFolders(str);
				new File(str).delete();
				foldersOK = true;
			}
		}

		if (!foldersOK){
			LogManager.getLogger().info(LOG_TAG, "BioWallet: No folders to process");
		} else {
			LogManager.getLogger().info(LOG_TAG, "BioWallet: Folders processed successfully");
			// List.remove(Object) drops the first entry equal to the path; this happens after the
			// iteration has finished.
			listFolders.remove(str);
		}

	}

	/**
	 * Checks the columns shared by every record CSV: 0 TITLE, 2 FOLDER_ID and 3 NOTES, ignoring
	 * case and surrounding spaces; column 1 is not compared. The caller's minLength must cover the
	 * highest index its own check reads, because hasMinColumns is the only length guard before
	 * indexing.
	 */
	private static boolean validateCategoryHeader(String[] reader_header, int minLength) {
        boolean cumple = false;

		if (hasMinColumns(reader_header, minLength)) {
			if (reader_header[0].trim().compareToIgnoreCase("TITLE") != 0 || reader_header[2].trim().compareToIgnoreCase("FOLDER_ID") != 0
					|| reader_header [3].trim().compareToIgnoreCase("NOTES") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}
		
		return cumple;
	}
	
	/**
	 * Adds URL, USERID, PASS and OPERATIONKEY in columns 4 to 7 to the shared check; the minLength
	 * of 8 covers index 7.
	 */
	private static boolean validateCredentialHeader(String[] reader_header, int minLength) {
		boolean cumple = false;
		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("URL") != 0 || reader_header[5].trim().compareToIgnoreCase("USERID") != 0
					|| reader_header[6].trim().compareToIgnoreCase("PASS") != 0 || reader_header[7].trim().compareToIgnoreCase("OPERATIONKEY") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}
	
	/**
	 * Parses the trimmed exported folder id and replaces it with the id stored during folder
	 * import. An id with no entry goes to defaultFolderId. A non-numeric id throws
	 * NumberFormatException, which leaves the record import and is caught by the last catch in
	 * importFile, ending the whole run.
	 */
	private Long mapFolderId(String bwFolderId) {
		Long newFolderId = new Long(bwFolderId.trim());

		newFolderId = (Long) folderIdMap.get(newFolderId);
		if (newFolderId == null)
			newFolderId = defaultFolderId;

	    return newFolderId;
	}

	/**
	 * Follows the pattern every record import shares. The header row is validated, then each data
	 * row raises the running counter, reports progress, is unescaped and, if long enough, is
	 * saved. A short row lowers the counter again, so the returned value is the number of rows
	 * saved so far across all files. A rejected header skips the whole file and returns the
	 * counter unchanged.
	 */
	private int importBankAccessRecords(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import BankAccess records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateCredentialHeader(reader.readNext(), 8)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				// The counter rises before the length check, so progress advances on every row,
				// including rows that are then rejected.
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 8)) {
					BankAccessRecord record = new BankAccessRecord();

					record.setName(unescaped[0]);
					record.setType(10);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setUrl(unescaped[4]);
					record.setUserId(unescaped[5]);
					record.setPassword(unescaped[6]);
					record.setOperationKey(unescaped[7]);

					Long newRecordId = mgr.saveRecord(record);

					// Column 8, when present, is the exported record id that attachment rows refer
					// to.
					length = unescaped.length;
					if (length > 8) {
						recordIdMap.put(new Long(unescaped[8]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}
			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of BankAccess records has been ended.");
		}
		return recordsToImportedCounter;
	}

///Bank Accounts
	private static boolean validateBankAccountHeader(String[] reader_header, int minLength) {
		// Expects URL, ACCOUNTNUMBER, ACCOUNTHOLDER and ACCOUNTHOLDER2 in columns 4 to 7; callers
		// pass 8 to cover index 7.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("URL") != 0 || reader_header[5].trim().compareToIgnoreCase("ACCOUNTNUMBER") != 0
					|| reader_header[6].trim().compareToIgnoreCase("ACCOUNTHOLDER") != 0
					|| reader_header[7].trim().compareToIgnoreCase("ACCOUNTHOLDER2") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	/**
	 * Same flow as importBankAccessRecords. Column 4 is stored with setUserId, columns 5 to 7 fill
	 * the account fields, and column 8, when present, holds the exported id.
	 */
	private int importBankAccounts(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import BankAccount records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateBankAccountHeader(reader.readNext(), 8)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 8)) {
					BankAccountRecord record = new BankAccountRecord();

					record.setName(unescaped[0]);
					record.setType(11);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setUserId(unescaped[4]);
					record.setAccountNumber(unescaped[5]);
					record.setAccountHolder(unescaped[6]);
					record.setAccountHolder2(unescaped[7]);

					Long newRecordId = mgr.saveRecord(record);

					length = unescaped.length;
					if (length > 8) {
						recordIdMap.put(new Long(unescaped[8]), newRecordId);
					}
				} else {
					recordsToImportedCounter--;
				}
			}
			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of BankAccount records has been ended.");
		}

		return recordsToImportedCounter;
	}

///Credit Cards
	private static boolean validateCreditCardHeader(String[] reader_header, int minLength) {
		// Reads up to index 9, so callers pass 10.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("NUMBER") != 0 || reader_header[5].trim().compareToIgnoreCase("NAME") != 0
					|| reader_header[6].trim().compareToIgnoreCase("EXPIRATION_DATE") != 0
					|| reader_header[7].trim().compareToIgnoreCase("CVC") != 0 || reader_header[8].trim().compareToIgnoreCase("PIN") != 0
					|| reader_header[9].trim().compareToIgnoreCase("PHONE_NUMBER") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}
	
	private int importCreditCards(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import CreditCard records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateCreditCardHeader(reader.readNext(), 10)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 10)) {
					CreditCardRecord record = new CreditCardRecord();

					record.setName(unescaped[0]);
					// Unlike the other imports, the type comes from column 1 of the row. A
					// non-numeric value throws NumberFormatException and ends the run through the
					// catch in importFile.
					record.setType(Integer.parseInt(unescaped[1].trim()));
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setCardNumber(unescaped[4]);
					record.setOwner(unescaped[5]);
					record.setExpirationDate(unescaped[6]);
					record.setCvc(unescaped[7]);
					record.setPin(unescaped[8]);
					record.setPhone(unescaped[9]);

					Long newRecordId = mgr.saveRecord(record);

					length = unescaped.length;
					// With ten fixed columns, the exported id sits in column 10.
					if (length > 10) {
						recordIdMap.put(new Long(unescaped[10]), newRecordId);
					}
				} else {
					recordsToImportedCounter--;
				}
			}

			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of CreditCard records has been ended.");
		}
		return recordsToImportedCounter;
	}

///Document
	private static boolean validateDocumentHeader(String[] reader_header, int minLength) {
		// Adds only DOCUMENT_TYPE in column 4 to the shared check, so a minLength of 5 suffices.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("DOCUMENT_TYPE") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	private int importDocuments(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import Document records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateDocumentHeader(reader.readNext(), 5)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 5)) {
					DocumentRecord record = new DocumentRecord();

					record.setName(unescaped[0]);
					record.setType(12);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					// Column 4 must parse as an integer after trimming; otherwise
					// NumberFormatException ends the run.
					record.setDocumentType((new Integer(unescaped[4].trim())).intValue());

					Long newRecordId = mgr.saveRecord(record);

					length = unescaped.length;
					if (length > 5) {
						recordIdMap.put(new Long(unescaped[5]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}

			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of Document records has been ended.");
		}

		return recordsToImportedCounter;
	}

///Internet
	private static boolean validateInternetHeader(String[] reader_header, int minLength) {
		// Expects URL, USER and PASS in columns 4 to 6; callers pass 7.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("URL") != 0 || reader_header[5].trim().compareToIgnoreCase("USER") != 0
					|| reader_header[6].trim().compareToIgnoreCase("PASS") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	private int importInternetRecords(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import Internet records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateInternetHeader(reader.readNext(), 7)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] internetFolder;

			while ((internetFolder = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(internetFolder);

				if (hasMinColumns(unescaped, 7)) {
					InternetRecord record = new InternetRecord();

					record.setName(unescaped[0]);
					record.setType(1);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setUrl(unescaped[4]);
					record.setUser(unescaped[5]);
					record.setPassword(unescaped[6]);

					Long newRecordId = mgr.saveRecord(record);

					length = unescaped.length;
					if (length > 7) {
						// The exported id follows the seven fixed columns, in column 7.
						recordIdMap.put(new Long(unescaped[7]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}

			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of Internet records has been ended.");
		}

		return recordsToImportedCounter;
	}

///Mail
	private static boolean validateMailHeader(String[] reader_header, int minLength) {
		// Expects USER, PASS, SMTP, POP and IMAP in columns 4 to 8; callers pass 9.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("USER") != 0 || reader_header[5].trim().compareToIgnoreCase("PASS") != 0
					|| reader_header[6].trim().compareToIgnoreCase("SMTP") != 0 || reader_header[7].trim().compareToIgnoreCase("POP") != 0
					|| reader_header[8].trim().compareToIgnoreCase("IMAP") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	private int importMailRecords(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import Mail records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateMailHeader(reader.readNext(), 9)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 9)){
					MailRecord record = new MailRecord();

					record.setName(unescaped[0]);
					record.setType(9);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setUser(unescaped[4]);
					record.setPassword(unescaped[5]);
					record.setSmtp(unescaped[6]);
					record.setPop(unescaped[7]);
					record.setImap(unescaped[8]);

					Long newRecordId = mgr.saveRecord(record);

					length = unescaped.length;
					if (length > 9) {
						// The exported id follows the nine fixed columns, in column 9.
						recordIdMap.put(new Long(unescaped[9]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}
			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of Mail records has been ended.");
		}
		return recordsToImportedCounter;
	}

///Notes
	private static boolean validateNoteHeader(String[] reader_header, int minLength) {
		// Expects NOTE in column 4; callers pass 5.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("NOTE") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	private int importNotes(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG, "BioWallet: Starting to import Note records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));
		int length = 0;

		if (validateNoteHeader(reader.readNext(), 5)) {
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 5)) {
					NoteRecord record = new NoteRecord();

					record.setName(unescaped[0]);
					record.setType(2);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setText(unescaped[4]);

					Long newRecordId = mgr.saveRecord(record);
					length = unescaped.length;
					if (length > 5) {
						// The note text takes column 4, so the exported id, when present, is
						// column 5.
						recordIdMap.put(new Long(unescaped[5]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}

			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of Note records has been ended.");
		}

		return recordsToImportedCounter;
	}

///User Pass
	private static boolean validateUserPassHeader(String[] reader_header, int minLength) {
		// Expects USER and PASS in columns 4 and 5; callers pass 6.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("USER") != 0
					|| reader_header[5].trim().compareToIgnoreCase("PASS") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	private int importUserPasses(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import UserPass records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateUserPassHeader(reader.readNext(), 6)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 6)){
					UserPassRecord record = new UserPassRecord();

					record.setName(unescaped[0]);
					record.setType(13);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setUsername(unescaped[4]);
					record.setPassword(unescaped[5]);

					Long newRecordId = mgr.saveRecord(record);

					length = unescaped.length;
					if (length > 6) {
						// The exported id, when present, is column 6.
						recordIdMap.put(new Long(unescaped[6]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}
			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of UserPass records has been ended.");
		}
		return recordsToImportedCounter;
	}

///Phone Book
	private static boolean validatePhoneBookHeader(String[] reader_header, int minLength) {
		// Expects USER, MAIL and PHONE in columns 4 to 6; callers pass 7.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("USER") != 0
					|| reader_header[5].trim().compareToIgnoreCase("MAIL") != 0
					|| reader_header[6].trim().compareToIgnoreCase("PHONE") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	private int importPhoneBooks(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG, "BioWallet: Starting to import PhoneBook records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validatePhoneBookHeader(reader.readNext(), 7)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 7)) {
					PhoneBookRecord record = new PhoneBookRecord();

					record.setName(unescaped[0]);
					record.setType(15);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setContactName(unescaped[4]);
					record.setMail(unescaped[5]);
					record.setPhone(unescaped[6]);

					Long newRecordId = mgr.saveRecord(record);
					length = unescaped.length;
					if (length > 7) {
						// The exported id, when present, is column 7.
						recordIdMap.put(new Long(unescaped[7]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}
			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of PhoneBook records has been ended.");
		}
		return recordsToImportedCounter;
	}

///Application
	private static boolean validateApplicationHeader(String[] reader_header, int minLength) {
		// Expects NAME, PACKAGE_NAME and PASSWORD_NAME in columns 4 to 6; callers pass 7.
		boolean cumple = false;

		if (validateCategoryHeader(reader_header, minLength)) {
			if (reader_header[4].trim().compareToIgnoreCase("NAME") != 0
					|| reader_header[5].trim().compareToIgnoreCase("PACKAGE_NAME") != 0
					|| reader_header[6].trim().compareToIgnoreCase("PASSWORD_NAME") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	private int importApplications(String originFilePrefix, int recordsToImportedCounter, int numRecordsToImport) throws  IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import Application records...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateApplicationHeader(reader.readNext(), 7)) {
			int length = 0;
			RecordManager mgr = new RecordManager();
			String[] phoneRec;

			while ((phoneRec = reader.readNext()) != null) {
				recordsToImportedCounter++;
				progressListener.accept(0, numRecordsToImport, recordsToImportedCounter);
				String[] unescaped = unescapeFields(phoneRec);

				if (hasMinColumns(unescaped, 7)) {
					ApplicationRecord record = new ApplicationRecord();

					record.setName(unescaped[0]);
					record.setType(14);
					record.setFolderId(mapFolderId(unescaped[2]));
					record.setNotes(unescaped[3]);
					record.setAppName(unescaped[4]);
					record.setPackageName(unescaped[5]);
					record.setPassword(unescaped[6]);
					// Column 7, the user, is optional. The exported id then moves to column 8, so
					// a row of eight columns stores a user but adds no recordIdMap entry.
					if (unescaped.length > 7) {
						record.setUser(unescaped[7]);
					}

					Long newRecordId = mgr.saveRecord(record);
					length = unescaped.length;
					if (length > 8) {
						recordIdMap.put(new Long(unescaped[8]), newRecordId);
					}

				} else {
					recordsToImportedCounter--;
				}
			}
			LogManager.getLogger().info(LOG_TAG, "BioWallet: Import process of Application records has been ended.");
		}
		return recordsToImportedCounter;
	}

	//Import attachment
	private static boolean validateAttachmentHeader(String[] reader_header, int minLength) {
		// Attachment CSVs have their own layout, without the shared category columns: RECORD_ID,
		// FILENAME and FILEPATH in columns 0 to 2.
		boolean cumple = false;

		if (hasMinColumns(reader_header, minLength)) {
			if (reader_header[0].trim().compareToIgnoreCase("RECORD_ID") != 0
					|| reader_header[1].trim().compareToIgnoreCase("FILENAME") != 0
					|| reader_header[2].trim().compareToIgnoreCase("FILEPATH") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	/**
	 * Links each row to its new record through recordIdMap, builds the expected extracted file
	 * name and encrypts that file; numAttachmentsImported is the running count carried across
	 * CSVs. Rows whose old record id has no entry are skipped without changing the count, and a
	 * missing file or a failed encryption undoes the increment made for progress.
	 */
	private int importAttachmentRecords(int numAttachmentsImported, int numAttachmentsToImport, int attachmentDefinition, String originFilePrefix, List listAttachments, int attType) throws IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to encrypt attachment file of record type: " + String.valueOf(attachmentDefinition));
		String fileName = "";
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));
		String[] records;

		if (validateAttachmentHeader(reader.readNext(), 3)) {
			while ((records = reader.readNext()) != null) {
				String[] unescaped = unescapeFields(records);

				if (hasMinColumns(unescaped, 3)) {
					// A non-numeric column 0 throws NumberFormatException, which passes through
					// importAttachments to the general catch in importFile.
					Long newRecordId = (Long) recordIdMap.get(new Long(unescaped[0]));
					if (newRecordId != null) {
						Long newRecordVal = new Long(newRecordId.longValue());

						if (newRecordVal != null) {
							numAttachmentsImported++;
							progressListener.accept(1, numAttachmentsToImport, numAttachmentsImported);
							AttachmentInfo attachment = new AttachmentInfo();
							attachment.setName(unescaped[1]);
							attachment.setPath(unescaped[2]);
							attachment.setDeleteSource(true);
							attachment.setRecordId(newRecordVal.longValue());
							attachment.setRemoved(false);

							// The expected name is type_oldRecordId_name. Example: type 4, id 17
							// and name scan.pdf.bsf give 4_17_scan.pdf.bsf, which
							// findAttachmentFile trims to 4_17_scan.pdf before matching. new Long
							// drops leading zeros, so 017 becomes 17.
							fileName = String.valueOf(attachmentDefinition) + "_" + new Long(unescaped[0]) + "_" + attachment.getName();
							File fileToEncrypt = findAttachmentFile(fileName, listAttachments);

							if (fileToEncrypt != null) {
								attachment.setAttachmentFile(findAttachmentFile(fileName, listAttachments));
								if (encryptAttachment(attachment, attType)) {
									// The attachment row is created only after its encrypted copy
									// has been written and the extracted source deleted.
									DaoFactory.createImplementation(AttachmentDAO.class).createAttachment(attachment);
								} else{
									numAttachmentsImported--;
								}
							} else{
								numAttachmentsImported--;
							}
						}
					}
				} else
					numAttachmentsImported--;
			}
		}

		return numAttachmentsImported;
	}

	/**
	 * Cuts the name at its last .bsf, then returns the first listed path that contains the
	 * remainder, ignoring case, or null if none does.
	 */
	private File findAttachmentFile(String originFileName, List listAttachments) {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: searching file to encrypt");
		File file = null;
		Iterator iterator = listAttachments.iterator();
		String originFile = originFileName;

		// This cut is case-sensitive, while the match below ignores case.
		int posicion = originFile.lastIndexOf(".bsf");
		if (posicion != -1)
			originFile = originFile.substring(0, posicion);

		while (iterator.hasNext()) {
			String str = (String) iterator.next();

			if (str.toUpperCase().contains(originFile.toUpperCase())) {
				file = new File(str);
				break;
			}
		}

		return file;
	}

	/**
	 * Writes an encrypted copy of the extracted file to a path chosen by attType, using the keys
	 * BCApp returns for the current user name, then deletes the extracted file and returns the
	 * result of that delete. attType 1 moves a CSV path under the app attachments folder to
	 * dataDirectory, and attType 2 moves any path outside that folder into it; other values keep
	 * the CSV path. File errors while writing return false.
	 */
	private boolean encryptAttachment(AttachmentInfo attachment, int attType) {
		boolean result = false;
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to encrypt file...");

		File oldAttachment = attachment.getAttachmentFile();

		if (oldAttachment != null) {
			String appFolder = PMApp.getAttachmentsPath();
			try {
				FileInputStream in = new FileInputStream(oldAttachment.getAbsolutePath());

				try {
					// path is the folder part of the CSV path, used for mkdirs, while pathfile is
					// the full target; the target is always a file named after the attachment
					// inside path.
					String path = attachment.getPath().substring(0, attachment.getPath().lastIndexOf(ExportActivity.fileSeparator));
					String pathfile = attachment.getPath();

					if (attType == 1) {
						//check if the attachment is in private folder
						if (attachment.getPath().toUpperCase().contains(appFolder.toUpperCase())) {
							path = ExportActivity.dataDirectory;
							pathfile = path + ExportActivity.fileSeparator + attachment.getName();
							attachment.setPath(pathfile);
						}
					} else if (attType == 2 && !attachment.getPath().toUpperCase().contains(appFolder.toUpperCase())) {
						pathfile = appFolder + ExportActivity.fileSeparator + attachment.getName();
						attachment.setPath(pathfile);
						path = appFolder;
					}

					// The copy stays inside an attachment folder: a CSV path or name that leads
					// elsewhere is replaced by the bare name in the folder of this import mode.
					File target = new File(pathfile);
					if (!isInsideFolder(new File(appFolder), target)
							&& !isInsideFolder(AttachmentFiles.publicFolder(), target)
							&& !isInsideFolder(new File(ExportActivity.dataDirectory), target)) {
						path = attType == 2 ? appFolder : ExportActivity.dataDirectory;
						// File.getName keeps only the last path part, so a name such as ../x.pdf
						// becomes x.pdf inside the chosen folder.
						pathfile = path + ExportActivity.fileSeparator + new File(attachment.getName()).getName();
						attachment.setPath(pathfile);
					}

					// mkdirs creates the folder when needed. Its result is not checked, so a
					// folder that cannot be made shows up as FileNotFoundException from
					// FileOutputStream and returns false.
					new File(path).mkdirs();
					OutputStream out = new FileOutputStream(pathfile);
					int position = 0;

					// The user's keys transform everything read from in into out, starting at
					// position 0 and reporting to the same progressListener.
					BCApp.getUserKeys(PMApp.getUserName()).transform(in, out, position, progressListener);
					out.close();

				} catch (FileNotFoundException fnf) {
					LogManager.getLogger().error(LOG_TAG, "ERROR File not found in method createAttachmentFile");
					return result;
				} catch (IOException e) {
					LogManager.getLogger().error(LOG_TAG, "ERROR Input Output in method createAttachmentFile");
					return result;
				}
				// The value returned is whether the extracted source was deleted, so a copy that
				// was written while its source remains counts as a failure, and
				// importAttachmentRecords lowers its count without creating the attachment row.
				return attachment.getAttachmentFile().delete();
			} catch (FileNotFoundException fnf) {
				LogManager.getLogger().error(LOG_TAG, "ERROR File not found");
			}
		}

		LogManager.getLogger().info(LOG_TAG,  "BioWallet: file encrypted successfully.");
		return true;
	}

	private static boolean validateFolderRecordHeader(String[] reader_header, int minLength) {
		// Expects _id, NAME, DESC, PARENT_ID and WALLET_ID in columns 0 to 4; the length check
		// uses 5, whatever minLength is passed.
		boolean cumple = false;

		if (hasMinColumns(reader_header, 5)) {
			if (reader_header[0].trim().compareToIgnoreCase("_id") != 0
					|| reader_header[1].trim().compareToIgnoreCase("NAME") != 0
					|| reader_header[2].trim().compareToIgnoreCase("DESC") != 0
					|| reader_header[3].trim().compareToIgnoreCase("PARENT_ID") != 0
					|| reader_header[4].trim().compareToIgnoreCase("WALLET_ID") != 0) {
				LogManager.getLogger().error(LOG_TAG, "Incorrect category fields.");
			} else
				cumple = true;
		}

		return cumple;
	}

	/**
	 * Turns each row into a folder whose wallet id is rootFolderId; column 4 of the row is not
	 * read. A row with PARENT_ID -1 reuses the first existing folder with the same title,
	 * recording its id, or is created under defaultFolderId. Any other row is created under the
	 * new id of its parent taken from folderIdMap, so parents must appear before their children,
	 * or the lookup gives null and null becomes the parent id.
	 */
	private void importFolders(String originFilePrefix) throws IOException {
		LogManager.getLogger().info(LOG_TAG,  "BioWallet: Starting to import folders...");
		CsvReader reader = new CsvReader(new FileReader(originFilePrefix));

		if (validateFolderRecordHeader(reader.readNext(), 5)) {
			String[] folderRec;
			FolderDAO dao = DaoFactory.createImplementation(FolderDAO.class);

			while ((folderRec = reader.readNext()) != null) {
				String[] unescaped = unescapeFields(folderRec);

				if (hasMinColumns(unescaped, 5)) {
					FolderRecord folder = new FolderRecord();
					folder.setWalletId(rootFolderId);
					folder.setTitle(unescaped[1]);
					folder.setSubtitle(unescaped[2]);
					// PARENT_ID is trimmed before parsing; a non-numeric value throws
					// NumberFormatException, which reaches importFile and ends the run.
					Long parentId = new Long(unescaped[3].trim());
					List queryResult = dao.findFoldersByName(unescaped[1]);

					if (parentId.longValue() == new Long("-1").longValue()) {
						// root folder. Check if it is already created or not
						// to create it.
						if (queryResult.size() > 0) {
							// add new mapping to map old folder id with
							// current folder id
							long bwFolderId = Long.valueOf(unescaped[0]);
							// An existing root folder is reused rather than duplicated, so records
							// mapped to this exported id land in it.
							folderIdMap.put(new Long(bwFolderId), new Long(
									((FolderRecord) queryResult.get(0))
											.getId().longValue()));
						} else
							saveFolder(dao, folder, defaultFolderId,
									unescaped[0]);
					} else {
						Long rootFolderId = (Long) folderIdMap.get(parentId);
						saveFolder(dao, folder, rootFolderId, unescaped[0]);
					}

				}
			}
			LogManager.getLogger().info(LOG_TAG,  "BioWallet: Folders has been imported successfully.");
		}
	}

	private static void saveFolder(FolderDAO dao, FolderRecord folder,
			Long parentId, String bwFolderId) {
		// Sets the parent, creates the folder through the DAO and records the exported id against
		// the new id, so child rows and mapFolderId can find it. A later row with the same
		// exported id overwrites the entry.
		folder.setParentId(parentId);
		bwFolderId = bwFolderId.trim();
		// The id is trimmed before parsing, so surrounding spaces are accepted; other non-numeric
		// text throws NumberFormatException before the folder is created.
		Long bwFolderIdAsLong = new Long(bwFolderId).longValue();
		long newFolderId = dao.createFolder(folder);

		folderIdMap.put(new Long(bwFolderIdAsLong), new Long(newFolderId));

	}

	// Helper method to unescape fields
	private static String[] unescapeFields(String[] records) {
		// Undoes the export escaping in place: each #bw# becomes a comma, and a field holding a
		// single space becomes empty. Example: a#bw#b gives a,b. The given array is changed and
		// then returned, so the caller's row array changes too.
		for (int i = 0; i < records.length; i++) {
			records[i] = records[i].replace("#bw#", String.valueOf(','));
			if (records[i].length() == 1 && " ".equals(records[i])) {
				records[i] = "";
			}
		}
		return records;
	}
}
