package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Imports a SplashID CSV export. The first column of each row names the category, and that name
 * selects the kind of record that is built.
 */
public class SplashIdImporter extends CsvImporter {

	public SplashIdImporter(ValuesConsumer progressListener) {
		super(progressListener);
	}

	@Override
	public Integer[] importFile(String path, Long walletId, Long folderId, boolean keepFile, boolean addAttachments, int fileType, String importPassword) {
		// Only slot [0] is ever incremented; slot [1] is returned as 0.
		Integer[] importStatus = {0,0}; // [0]: number of imported records
		int totalRecords = 0;
		int count = 0;
		try {
			CsvReader reader = new CsvReader(new InputStreamReader(new FileInputStream(path),"UTF-8"));

			//The first record are the headers, 
			//Remove headers 
			reader.readNext();
			totalRecords = countRecords(path);
			//Check that the remaining line has elements
			if(totalRecords > 0){
				String[] record;
				RecordManager recordManager = new RecordManager();
				//For each of the remaining lines, create a Record and add it to the records arraylist
				boolean status = false;
				while ((record = reader.readNext())!=null) {
					// Rows with fewer than 13 columns are skipped silently. They advance neither
					// the progress count nor the import total.
					if(hasMinColumns(record, 13)){
						// Reset for each row, so an unrecognised category leaves it false and the
						// row is logged as an error.
						status = false;
						count++;
						progressListener.accept(0, totalRecords, count);
						LogManager.getLogger().info("Acme", "SplashID: Trying to import record with type: " + record[0]);
						// Category names are compared ignoring case. Any other category is not
						// imported.
						if (record[0].equalsIgnoreCase("Web Logins")) {
							status = addWebLoginRecord(recordManager, record, folderId);
						}else if (record[0].equalsIgnoreCase("Bank Accts")) {
							status = addBankAccountRecord(recordManager, record, folderId);
						}else if (record[0].equalsIgnoreCase("Credit Cards")) {
							status = addCreditCardRecord(recordManager, record, folderId);
						}else if (record[0].equalsIgnoreCase("Email Accts")) {
							status = addEmailRecord(recordManager, record, folderId);
						}else if (record[0].equalsIgnoreCase("Phone Numbers")) {
							status = addPhoneRecord(recordManager, record, folderId);
						}
						if (status) {
							importStatus[0]++;
							LogManager.getLogger().info("Acme", "SplashID: Record has been imported successfully");
						} else
							LogManager.getLogger().warn("Acme", "SplashID: Error importing record with type: " + record[0]);
					}
				}
				
				// The file is deleted only when every counted row produced a record. An unknown
				// category or a skipped row keeps the file.
				if (!keepFile && totalRecords == importStatus[0]) {
					// The user doesn't want keep the original import file.
					// Remove it.
					LogManager.getLogger().info("Acme","Keepass:  Trying to delete original import file.");
					File file = new File(path);
					// intenta borrar el archivo
					file.delete();
				}
			}
			else {
				// There is no records to import.
				LogManager.getLogger().warn("Acme", "SplashID: 0 records to process.");
			}
		} catch (FileNotFoundException e) {
			LogManager.getLogger().error("Acme", "File not found importing from SplashID");
		} catch (IOException e) {
			LogManager.getLogger().error("Acme", "IO exception importing from SplashID");
		}
		return importStatus;
	}
	
	
	/**
	 * Add a phone record with values contained in given line
	 * @param recordManager
	 * @param record
	 * @param folderId
	 */
	private boolean addPhoneRecord(RecordManager recordManager, String[] record, Long folderId) {
		int fieldNumber = 3;
		boolean status = true;
		
		// Rows reaching this method have already passed the 13-column check in importFile.
		if(hasMinColumns(record, fieldNumber)){
			PhoneBookRecord telephone = new PhoneBookRecord();
			telephone.setFolderId(folderId);
			telephone.setType(15); //Default: phone
			
			telephone.setName(record[1]);
			telephone.setPhone(record[2]);
			
			telephone.setNotes("");
			
			recordManager.saveRecord(telephone);
		}else {
			status = false;
		}
		return status;
	}


	/**
	 * Add an email record with values contained in given line
	 * @param recordManager
	 * @param record
	 * @param folderId
	 */
	private boolean addEmailRecord(RecordManager recordManager, String[] record, Long folderId) {
		int fieldNumber = 5;
		boolean status =true;
		
		if(hasMinColumns(record, fieldNumber)) {
			MailRecord bankAccount = new MailRecord();
			bankAccount.setFolderId(folderId);
			bankAccount.setType(9); //Default: BankAccount
			
			bankAccount.setName(record[1]);
			bankAccount.setUser(record[2]); 
			bankAccount.setPassword(record[3]);
			bankAccount.setPop(record[4]);

			// Index 5 stays in range because importFile passes only rows that passed its 13-column
			// check.
			bankAccount.setSmtp(record[5]);
			bankAccount.setImap(""); 
			bankAccount.setNotes(""); 
			
			recordManager.saveRecord(bankAccount);
		}else {
			status = false;
		}
		return status;
	}


	
	/**
	 * Add a credit card record with values contained in given line
	 * @param recordManager
	 * @param record
	 * @param folderId
	 */
	private boolean addCreditCardRecord(RecordManager recordManager, String[] record, Long folderId) {
		int fieldNumber = 6;
		boolean status = true;
		
		if(hasMinColumns(record, fieldNumber)) {
			CreditCardRecord bankAccess = new CreditCardRecord();
			bankAccess.setFolderId(folderId);
			bankAccess.setType(7); //Default: BankAccess
			bankAccess.setName(record[1]);
			bankAccess.setCardNumber(record[2]); 
			// Expiration date, CVC, phone and notes are stored empty, and column 3 is never read.
			bankAccess.setExpirationDate("");
			bankAccess.setOwner(record[4]);
			bankAccess.setPin(record[5]);
			bankAccess.setCvc("");
			bankAccess.setPhone("");
			bankAccess.setNotes("");
			
			recordManager.saveRecord(bankAccess);
		}else {
			//No needed fields
			status = false;
		}
		return status;
	}


	/**
	 * Add a bank account record with values contained in given line
	 * @param recordManager
	 * @param record
	 * @param folderId
	 */
		private boolean addBankAccountRecord(RecordManager recordManager, String[] record, Long folderId) {
			int fieldNumber = 6;
			boolean status = true;
			
			if(hasMinColumns(record, fieldNumber)) {//bankAccounts have at least 6 columns 
				BankAccountRecord certificate = new BankAccountRecord();
				certificate.setFolderId(folderId);
				certificate.setType(11); //Default: Certificate
				certificate.setName(record[1]);
				certificate.setAccountNumber(record[2]);
				certificate.setUserId(record[3]);
				certificate.setAccountHolder(record[4]);
				// Columns 5 and 6 are joined as "col5/col6". Index 6 relies on the 13-column check
				// in importFile.
				certificate.setNotes(record[5]+ "/" + record[6]);
				certificate.setAccountHolder2("");
				
				recordManager.saveRecord(certificate);
			}else {
				status = false;
			}
			return status;
	}


	/**
	 * Add a WebLogin record with values contained in given line
	 * @param recordManager
	 * @param record
	 * @param folderId
	 */
	private boolean addWebLoginRecord(RecordManager recordManager, String[] record, Long folderId) {
		int fieldNumber = 4;
		boolean status = true;
		
		if(hasMinColumns(record, fieldNumber)){
			Record web = null;
			// Column 4 decides the type. With a protocol the row becomes an Internet record (type
			// 1) carrying the URL. Otherwise it becomes a UserPass record (type 13) with only
			// username and password.
			String url = record[4];

			try{
				new URL(url);
				//Its an internet
				web = new InternetRecord();
				web.setType(1);
				((InternetRecord) web).setUser(record[2]);
				((InternetRecord) web).setPassword(record[3]);
				((InternetRecord) web).setUrl(url);
			}catch(MalformedURLException e){
				//Its an userPass
				web = new UserPassRecord();
				web.setType(13);
				((UserPassRecord) web).setUsername(record[2]);
				((UserPassRecord) web).setPassword(record[3]);
			}
			
			// Folder and name are set after the branch, so both record kinds get them.
			web.setFolderId(folderId);
			web.setName(record[1]);
			recordManager.saveRecord(web);
		}else {
			status = false;
		}
		return status;
	}
}
