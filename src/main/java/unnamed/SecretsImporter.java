package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/** 
 * Secrets password manager importer
 */
public class SecretsImporter extends CsvImporter {

	/**
	 * Column positions in each Secrets row. The header must name these five columns in this order
	 * (Description, Id, PIN, Email, Notes); names are trimmed and compared ignoring case.
	 */
	private static int DESCRIPTION_INDEX = 0;
	private static int ID_INDEX = 1;
	private static int PIN_INDEX = 2;
	private static int EMAIL_INDEX = 3;
	private static int NOTES_INDEX = 4;

	
	public SecretsImporter(ValuesConsumer progressListener) {
		super(progressListener);
	}

	/**
	 * Import plaintext from a Secrets export file.
	 * 
	 * @param path path to the file
	 * @param folderId folder that receives the imported records
	 * @param keepFile whether the import file is kept after a complete import
	 */
	@Override
	public Integer[] importFile(String path, Long walletId, Long folderId, boolean keepFile, boolean addAttachments, int fileType, String importPassword) {
		// Only slot [0] is ever incremented here; slot [1] is returned as 0.
		Integer[] importStatus = {0,0}; // [0]: number of imported records
		int totalElements;
		int itemsProcessed = 0;
		try (InputStreamReader streamReader = new InputStreamReader(new FileInputStream(path),"UTF-8")) {
			// The file is decoded as UTF-8 whatever the platform default charset is.
			CsvReader reader = new CsvReader(streamReader);
			String[] headerRecord = reader.readNext(); // File header
			totalElements = countRecords(path);
			// A header that fails validation, or a count of zero or less, returns {0,0} and
			// nothing is saved.
			if(!validateHeader(headerRecord, 5) || totalElements <=0 ) {
				LogManager.getLogger().warn("Acme", "Secrets: 0 records to process.");
				return importStatus;
			}
			
			RecordManager recordManager = new RecordManager();
			//For each of the remaining lines, create a Record and add it to the records array
				while ((headerRecord = reader.readNext())!=null) {
					itemsProcessed++;
					// Notify the user
					progressListener.accept(0, totalElements, itemsProcessed);
	
					// A row with fewer than five columns, or any row when folderId is null, is
					// skipped but still advances progress. A skipped row keeps importStatus[0]
					// below totalElements, so the file is not deleted.
					if(hasMinColumns(headerRecord, 5) && folderId != null) {
						String urlDescription = headerRecord[DESCRIPTION_INDEX];
						// A description that parses as a URL becomes an Internet record
						try {
							new URL(urlDescription);
							addInternetRecord(recordManager, headerRecord, folderId);
							importStatus[0]++;
						} catch (MalformedURLException e) {
							addUserPassRecord(recordManager, headerRecord, folderId);
							importStatus[0]++;
						}
					}
				}
			// The file is deleted only when every counted row was imported. The result of delete()
			// is not checked.
			if (!keepFile && totalElements == importStatus[0]) {
				//If the user doesn't want to keep the original import file, delete it
				LogManager.getLogger().info("Acme","Secrets:  Trying to delete original import file.");
				File file = new File(path);
				file.delete();
			}
		} catch (FileNotFoundException e) {
			LogManager.getLogger().error("Acme", "File not found importing from Secrets");
		} catch (IOException e) {
			LogManager.getLogger().error("Acme", "IO exception importing from Secrets");
		}
		return importStatus;
	}
	
	/**
	 * Add a UserPass record with values contained in given line
	 * @param recordManager
	 * @param headerRecord
	 * @param folderId	 
	 */
	private void addUserPassRecord(RecordManager recordManager, String[] headerRecord, Long folderId) {
		LogManager.getLogger().info("Acme", "Secrets: Starting create a new UserPass record...");
		UserPassRecord user = new UserPassRecord();
		user.setFolderId(folderId);
		user.setName(headerRecord[DESCRIPTION_INDEX]);
		
		if (headerRecord[ID_INDEX].length() > 0 && headerRecord[EMAIL_INDEX].length() > 0) {
			user.setUsername(headerRecord[ID_INDEX] + "/" + headerRecord[EMAIL_INDEX]);
		}
		else {
			if (headerRecord[ID_INDEX].length() > 0)
				user.setUsername(headerRecord[ID_INDEX]);
			else if (headerRecord[EMAIL_INDEX].length() > 0)
				user.setUsername(headerRecord[EMAIL_INDEX]);
			else
				user.setUsername("");
		}
		user.setNotes(headerRecord[NOTES_INDEX]);
		user.setPassword(headerRecord[PIN_INDEX]);
		user.setType(13); //Type of UserPass when importing
		recordManager.saveRecord(user);
		
		LogManager.getLogger().info("Acme", "Secrets: Import process of a UserPass record has been ended.");
	}

	/**
	 * Add an Internet record with values contained in given line
	 * @param recordManager
	 * @param headerRecord
	 * @param folderId	 
	 */
	private void addInternetRecord(RecordManager recordManager, String[] headerRecord, Long folderId) {
		LogManager.getLogger().info("Acme", "Secrets: Starting create a new Internet record...");
		InternetRecord internet = new InternetRecord();
		internet.setFolderId(folderId);
		internet.setName(headerRecord[DESCRIPTION_INDEX]);
		internet.setUrl(headerRecord[DESCRIPTION_INDEX]);
		if (headerRecord[ID_INDEX].length() > 0 && headerRecord[EMAIL_INDEX].length() > 0) {
			internet.setUser(headerRecord[ID_INDEX] + "/" + headerRecord[EMAIL_INDEX]);
		}
		else {
			// Unlike the UserPass path, no username is set when both Id and Email are empty.
			if (headerRecord[ID_INDEX].length() > 0)
				internet.setUser(headerRecord[ID_INDEX]);
			else if (headerRecord[EMAIL_INDEX].length() > 0)
				internet.setUser(headerRecord[EMAIL_INDEX]);
		}
		internet.setNotes(headerRecord[NOTES_INDEX]);
		internet.setPassword(headerRecord[PIN_INDEX]);
		internet.setType(1); //Type of Internet when importing
		recordManager.saveRecord(internet);
		
		LogManager.getLogger().info("Acme", "Secrets: Import process of a Internet record has been ended.");
	}


	/**
	 * Check that the header row of this Secrets is
	 * compatible
	 * 
	 * @param headerRecord
	 * @return
	 */
	private static boolean validateHeader(String[] headerRecord, int requiredElements) {
		boolean status = false;

		if(hasMinColumns(headerRecord, requiredElements)) {
			// All five names must match. One mismatch logs an error and the whole file is
			// rejected.
			if( (headerRecord[DESCRIPTION_INDEX].trim().compareToIgnoreCase("Description") == 0) &&
				(headerRecord[ID_INDEX].trim().compareToIgnoreCase("Id") == 0) &&
				(headerRecord[PIN_INDEX].trim().compareToIgnoreCase("PIN") == 0) &&
				(headerRecord[EMAIL_INDEX].trim().compareToIgnoreCase("Email") == 0) &&
				(headerRecord[NOTES_INDEX].trim().compareToIgnoreCase("Notes") == 0) ){
				status = true;
			}
			else {
				// At least, one of the fields hasn't a proper name.
				LogManager.getLogger().error("Acme", "ImportSecrets: Incorreect category fields.");
			}
		}
		return status;
	}
}
