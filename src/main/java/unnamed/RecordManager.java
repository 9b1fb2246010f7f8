/*
 * Saves, updates, deletes and loads records by dispatching on the normalized record type to a
 * per-type DAO obtained from DaoFactory, casting the record to the matching subclass. After saves,
 * updates, deletes and bulk name rewrites, the shared RecordCache is reloaded. Attachments travel
 * on the record: saveRecord and updateRecord walk its attachment list, copy each pending file into
 * place through createAttachmentFile and copyToFile, and write or delete its row through
 * AttachmentDAO. List reads come back sorted by Record's natural order. encryptAllRecords and
 * decryptAllRecords rewrite every stored name and flip the user's credential flag, which
 * searchRecords reads to choose how it matches.
 */
package unnamed;

import android.os.Environment;

import com.renrolia.bc.android.BCApp;
import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.RecordApplicationDAO;
import com.renrolia.passmanager.dao.RecordBankAccessDAO;
import com.renrolia.passmanager.dao.RecordBankAccountDAO;
import com.renrolia.passmanager.dao.RecordCreditCardDAO;
import com.renrolia.passmanager.dao.RecordDAO;
import com.renrolia.passmanager.dao.RecordDocumentDAO;
import com.renrolia.passmanager.dao.RecordInternetDAO;
import com.renrolia.passmanager.dao.RecordMailDAO;
import com.renrolia.passmanager.dao.RecordNoteDAO;
import com.renrolia.passmanager.dao.RecordPhoneBookDAO;
import com.renrolia.passmanager.dao.RecordUserPassDAO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordManager {
	/**
	 * Context handed to the cipher transform in copyToFile; left null by the no-argument
	 * constructor.
	 */
	private ValuesConsumer session;
	
	public RecordManager() {		
	}
	
	public RecordManager(ValuesConsumer appContext) {
		super();
		session = appContext;
	}

	public long saveRecord(Record record) {
		long id = 0L;
		// The record is cast to the subclass its normalized type names, so a mismatch throws
		// ClassCastException; a type with no case leaves id at 0.
		switch (toRecordType(record.getType())) {
			case 1:
				InternetRecord internetRecord = (InternetRecord) record;
				id = DaoFactory.createImplementation(RecordInternetDAO.class).insertInternetRecord(internetRecord);
				break;
			case 2:
				NoteRecord note = (NoteRecord) record;
				id = DaoFactory.createImplementation(RecordNoteDAO.class).insertNote(note);
				break;
			case 4:
				CreditCardRecord creditCard = (CreditCardRecord) record;
				id = DaoFactory.createImplementation(RecordCreditCardDAO.class).insertCreditCard(creditCard);
				break;
			case 9:
				MailRecord mail = (MailRecord) record;
				id = DaoFactory.createImplementation(RecordMailDAO.class).insertMailRecord(mail);
				break;
			case 10:
				BankAccessRecord bankAccess = (BankAccessRecord) record;
				id = DaoFactory.createImplementation(RecordBankAccessDAO.class).insertBankAccess(bankAccess);
				break;
			case 11:
				BankAccountRecord bankAccount = (BankAccountRecord) record;
				id = DaoFactory.createImplementation(RecordBankAccountDAO.class).insertBankAccount(bankAccount);
				break;
			case 12:
				DocumentRecord document = (DocumentRecord) record;
				id = DaoFactory.createImplementation(RecordDocumentDAO.class).insertDocument(document);
				break;
			case 13:
				UserPassRecord userPass = (UserPassRecord) record;
				id = DaoFactory.createImplementation(RecordUserPassDAO.class).insertUserPass(userPass);
				break;
			case 14:
				ApplicationRecord application = (ApplicationRecord) record;
				id = DaoFactory.createImplementation(RecordApplicationDAO.class).insertApplication(application);
				break;	
			case 15:
				PhoneBookRecord phoneBook = (PhoneBookRecord) record;
				id = DaoFactory.createImplementation(RecordPhoneBookDAO.class).insertPhoneBookRecord(phoneBook);
				break;
		}
		// A DAO result of -1 skips both the cache reload and the attachment work. Otherwise the
		// cache is reloaded before attachments are written, and saveAttachments returns the same
		// id.
		if (id != -1L) {
			refreshCache();
			id = saveAttachments(record, id);
		}
		return id;
	}
	
	public void updateRecordField(String recordName, long id){
		// Writes only the name column and does not reload the cache; encryptAllRecords and
		// decryptAllRecords rely on it.
		DaoFactory.createImplementation(RecordDAO.class).updateRecordName(recordName,id);
	}
	
	public Long updateRecord(Record record) {
		switch (toRecordType(record.getType())) {
			case 1:
				InternetRecord internetRecord = (InternetRecord) record;
				DaoFactory.createImplementation(RecordInternetDAO.class).updateInternetRecord(internetRecord);
				break;
			case 2:
				NoteRecord note = (NoteRecord) record;
				DaoFactory.createImplementation(RecordNoteDAO.class).updateNote(note);
				break;
			case 4:
				CreditCardRecord creditCard = (CreditCardRecord) record;
				DaoFactory.createImplementation(RecordCreditCardDAO.class).updateCreditCard(creditCard);
				break;
			case 9:
				MailRecord mail = (MailRecord) record;
				DaoFactory.createImplementation(RecordMailDAO.class).updateMailRecord(mail);
				break;
			case 10:
				BankAccessRecord bankAccess = (BankAccessRecord) record;
				DaoFactory.createImplementation(RecordBankAccessDAO.class).updateBankAccess(bankAccess);
				break;
			case 11:
				BankAccountRecord bankAccount = (BankAccountRecord) record;
				DaoFactory.createImplementation(RecordBankAccountDAO.class).updateBankAccount(bankAccount);
				break;
			case 12:
				DocumentRecord document = (DocumentRecord) record;
				DaoFactory.createImplementation(RecordDocumentDAO.class).updateDocument(document);
				break;
			case 13:
				UserPassRecord userPass = (UserPassRecord) record;
				DaoFactory.createImplementation(RecordUserPassDAO.class).updateUserPass(userPass);
				break;
			case 14:
				ApplicationRecord application = (ApplicationRecord) record;
				DaoFactory.createImplementation(RecordApplicationDAO.class).updateApplication(application);
				break;
			case 15:
				PhoneBookRecord phoneBook = (PhoneBookRecord) record;
				DaoFactory.createImplementation(RecordPhoneBookDAO.class).updatePhoneBookRecord(phoneBook);
				break;
				}
		// The cache is reloaded even for a type with no case; the returned id comes from
		// commitAttachments and is the record's own id.
		refreshCache();	
		return commitAttachments(record);
	}
	
	public void deleteRecord(Record record) {
		long id = record.getRecordId();
		// Removes the typed row by id; attachment files and rows are handled after the switch.
		switch (toRecordType(record.getType())) {
			case 1:
				DaoFactory.createImplementation(RecordInternetDAO.class).deleteApplication(id);
				break;
			case 2:
				DaoFactory.createImplementation(RecordNoteDAO.class).deleteApplication(id);
				break;
			case 4:
				DaoFactory.createImplementation(RecordCreditCardDAO.class).deleteApplication(id);
				break;
			case 9:
				DaoFactory.createImplementation(RecordMailDAO.class).deleteApplication(id);
				break;
			case 10:
				DaoFactory.createImplementation(RecordBankAccessDAO.class).deleteApplication(id);
				break;
			case 11:
				DaoFactory.createImplementation(RecordBankAccountDAO.class).deleteApplication(id);
				break;
			case 12:
				DaoFactory.createImplementation(RecordDocumentDAO.class).deleteApplication(id);
				break;
			case 13:
				DaoFactory.createImplementation(RecordUserPassDAO.class).deleteApplication(id);
				break;
			case 14:
				DaoFactory.createImplementation(RecordApplicationDAO.class).deleteApplication(id);
				break;
			case 15:
				DaoFactory.createImplementation(RecordPhoneBookDAO.class).deleteApplication(id);
				break;
		}		
		List<AttachmentInfo> attachments = (List<AttachmentInfo>)record.getAttachments();
		if(attachments != null) {
			AttachmentDAO attachmentDAO = DaoFactory.createImplementation(AttachmentDAO.class);
			for(AttachmentInfo attachment : attachments) {
				// the file is still used by another record
				List<Long> records = attachmentDAO.findRecordIdsByPath(attachment.getPath());
				// More than one owning record means the file is shared and stays on disk; this
				// record's attachment row is still removed below.
				if(records != null && records.size() > 1) {
					continue;
				}
				// deleteAttachmentFile itself keeps files that are still the user's uncopied
				// originals.
				deleteAttachmentFile(attachment);
			}
			// Rows are removed by record id only when the record carries an attachment list; a
			// null list leaves any rows in place.
			attachmentDAO.deleteAttachmentsByRecordId(id);
		}
		refreshCache();
	}

	@SuppressWarnings("unchecked")
	public List getRecordsByFolder(Long folderId) {
		List list = DaoFactory.createImplementation(RecordDAO.class).getRecordsInFolder(folderId);
		// Sorted by Record's natural ordering, which Collections.sort requires.
		Collections.sort(list);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List searchRecords(String description) {
		RecordDAO recordDAO = DaoFactory.createImplementation(RecordDAO.class);
		List list = new ArrayList();
		// encryptAllRecords sets this flag and decryptAllRecords clears it. When it is set,
		// matching is a case-insensitive substring test over all records, and an empty description
		// matches everything; otherwise findRecordsByTitle does the search.
		if(BCApp.getUserCredentials(PMApp.getUserName()).getEnabled()) {
			for(Record record : (List<Record>)recordDAO.getAllRecords()) {
				if(record.getName().toUpperCase().contains(description.toUpperCase())) {
					list.add(record);
				}
			}
		} else {
			list = recordDAO.findRecordsByTitle(description);
		}
		Collections.sort(list);
		return list;
	}

	@SuppressWarnings("unchecked")
	public List getAllRecords() {
		List list = DaoFactory.createImplementation(RecordDAO.class).getAllRecords();
		Collections.sort(list);
		return list;
	}
	
	public Record getRecord(Long recordId, int recordType) {
		Record record = null;
		// Types with no case fall through and return null.
		switch (toRecordType(recordType)) {
			case 1:
				record = DaoFactory.createImplementation(RecordInternetDAO.class).getInternetRecord(recordId);
				break;
			case 2:
				record = DaoFactory.createImplementation(RecordNoteDAO.class).getNote(recordId);
				break;
			case 4:
				record = DaoFactory.createImplementation(RecordCreditCardDAO.class).getCreditCard(recordId);
				break;
			case 9:
				record = DaoFactory.createImplementation(RecordMailDAO.class).getMailRecord(recordId);
				break;
			case 10:
				record = DaoFactory.createImplementation(RecordBankAccessDAO.class).getBankAccess(recordId);
				break;
			case 11:
				record = DaoFactory.createImplementation(RecordBankAccountDAO.class).getBankAccount(recordId);
				break;
			case 12:
				record = DaoFactory.createImplementation(RecordDocumentDAO.class).getDocument(recordId);
				break;
			case 13:
				record = DaoFactory.createImplementation(RecordUserPassDAO.class).getUserPass(recordId);
				break;
			case 14:
				record = DaoFactory.createImplementation(RecordApplicationDAO.class).getApplication(recordId);
				break;
			case 15:
				record = DaoFactory.createImplementation(RecordPhoneBookDAO.class).getPhoneBookRecord(recordId);
				break;
		}
		return record;
	}

	public Record getRecordById(Long recordId) {
		// Two lookups: the base RecordDAO row supplies the type, then getRecord loads the typed
		// record.
		return getRecord(recordId, DaoFactory.createImplementation(RecordDAO.class).getRecord(recordId).getType());
	}

	// types 5 to 8 are all stored as credit cards (type 4)
	private int toRecordType(long recordType) {
		// Example: 7 gives 4, so every switch handles it as a credit card; 3 comes back as 3 and
		// matches no case.
		switch((int)recordType) {
		case 5:
		case 6:
		case 7:
		case 8:
			return 4;
		default:
			return (int)recordType;
		}
	}

	/**
	 * Only attachments marked pending and not removed are new, and they get a file and a row.
	 * Every attachment leaves with the pending flag cleared.
	 */
	private long saveAttachments(Record record, long recordId) {
		AttachmentDAO attachmentDAO = DaoFactory.createImplementation(AttachmentDAO.class);
		List<AttachmentInfo> attachments = (List<AttachmentInfo>)record.getAttachments();
		if(attachments != null && !attachments.isEmpty()) {
			for(AttachmentInfo attachment : attachments) {
				if(attachment.isPending() && !attachment.isRemoved()) {
					// createAttachmentFile turns getRecordId() into the folder it passes to
					// AttachmentFiles.getAttachmentFile.
					attachment.setRecordId(recordId);
					if(!createAttachmentFile(attachment)) {
					}
					// The row is written after the copy so that it stores the path and name
					// createAttachmentFile rewrote; it is written whatever the copy returned.
					attachmentDAO.createAttachment(attachment);
				}
				attachment.setPending(false);
			}
		}
		return recordId;
	}
	
	/**
	 * Applies pending attachment changes on update. Pending and removed means the row and file are
	 * removed. Pending only means they are created, as in saveAttachments.
	 */
	private Long commitAttachments(Record record) {
		AttachmentDAO attachmentDAO = DaoFactory.createImplementation(AttachmentDAO.class);
		List<AttachmentInfo> attachments = (List<AttachmentInfo>)record.getAttachments();
		// Removed attachments are collected and dropped after the loop, because changing the list
		// during the for-each can throw ConcurrentModificationException.
		List<AttachmentInfo> deletedAttachments = new ArrayList<AttachmentInfo>();
		if(attachments != null && !attachments.isEmpty()) {
			for(AttachmentInfo attachment : attachments) {
				if(attachment.isPending()) {
					if(attachment.isRemoved()) {						
						// The row is removed by its id.
						attachmentDAO.deleteAttachment(attachment.getId());
						
						// The row goes first, then the file; deleteAttachmentFile keeps the user's
						// original when no copy was made.
						deleteAttachmentFile(attachment);
						
						deletedAttachments.add(attachment);
					} else {
						// On update the record already has its id, so new attachments take it
						// directly.
						attachment.setRecordId(record.getRecordId());
						if(!createAttachmentFile(attachment)) {
						}
						attachmentDAO.createAttachment(attachment);
					}
					// Only pending attachments are touched, and each one's flag is cleared here;
					// non-pending ones are left as they are.
					attachment.setPending(false);
				}
			}
		}
		
		for(AttachmentInfo attachment: deletedAttachments) {
			LogManager.getLogger().debug("Renrolia", "Delete attachment: " +attachment.getPath() +" from record's attachment list");
			// attachments is non-null whenever this list has entries, since both come from the
			// same loop.
			attachments.remove(attachment);
		}
		return record.getRecordId();
	}

	/**
	 * Handles three cases. A .bsf name is copied byte for byte, and only when stored privately. With no
	 * attachment file, the in-memory content is written to external storage as name + ".bsf".
	 * Otherwise the file at the path goes through copyToFile, redirected by AttachmentFiles when
	 * stored privately. In the last two cases path and name are rewritten to the new copy.
	 */
	private boolean createAttachmentFile(AttachmentInfo attachment) {
		// The original path is kept because the branches below rewrite attachment.getPath(), and
		// the source must still be deletable.
		String attachmentPath = attachment.getPath();
		boolean deleteSelectedFile;
		File attachmentFile = attachment.getAttachmentFile();
		try {
			// The result stays true unless deleting the source fails; an exception makes the
			// method return false.
			deleteSelectedFile = true;
			if(attachment.getName().endsWith(".bsf") ) {
				if(!attachment.isStoredPrivately()) {
					// A .bsf file stored publicly is used in place: nothing is copied and the
					// source is never deleted.
					return deleteSelectedFile;
				}
				FileInputStream fileInputStream =  new FileInputStream(attachment.getPath());
				// Unlike the other branches, this copy bypasses copyToFile and leaves path and
				// name unchanged.
				File destinationFile = AttachmentFiles.getAttachmentFile(attachmentFile, String.valueOf(attachment.getRecordId()), attachment.getName());
				StreamCopier.copy(fileInputStream,new FileOutputStream(destinationFile));
			} else if (attachmentFile == null) {
				byte[] bytes = attachment.getContent();
				if(bytes != null) {
					// mkdirs creates the folder and any missing parents; attachmentFile stays null
					// in this branch, so the source is not deleted below.
					File sdcardPath = new File(Environment.getExternalStorageDirectory().getPath() + "/data/com.renrolia/");
					sdcardPath.mkdirs();
					File savedFile = new File(sdcardPath, attachment.getName() + ".bsf");
					copyToFile(new ByteArrayInputStream(bytes), savedFile);
					attachment.setPath(savedFile.getAbsolutePath());
					attachment.setName(savedFile.getName());
				}
				
			} else {
				FileInputStream fileInputStream =  new FileInputStream(attachment.getPath());
				if(attachment.isStoredPrivately()){
					// Private storage redirects the output into the per-record location
					// AttachmentFiles builds from the record id and name; otherwise the resolved
					// file is written as is.
					attachmentFile = AttachmentFiles.getAttachmentFile(attachmentFile, String.valueOf(attachment.getRecordId()), attachment.getName());	
				}
				
				copyToFile(fileInputStream, attachmentFile);
				attachment.setPath(attachmentFile.getAbsolutePath());
				attachment.setName(attachmentFile.getName());
			}
			
			// Only branches with an attachment file can delete the source, and only when the
			// delete-source flag was set.
			if(attachmentFile != null && attachment.isDeleteSource() ) {
				deleteSelectedFile = new File(attachmentPath).delete();
			}
			return deleteSelectedFile;
		} catch (FileNotFoundException fnfe) {
			LogManager.getLogger().error("Renrolia", "ERROR " + attachmentPath + " not found");
		} catch (IOException e1) {
			LogManager.getLogger().error("Renrolia", "ERROR Input Output in method createAttachmentFile");
		}
		// Reached only after a logged FileNotFoundException or IOException.
		return false;
	}
	
	/**
	 * Copies through the transform of the helper that BCApp.getUserKeys returns for
	 * the current user. Errors are logged and passed on, so the caller keeps the path and the source.
	 */
	private void copyToFile(InputStream inputStream, File outputFile) throws IOException {
		try {
			OutputStream outputStream = new FileOutputStream(outputFile);
			// The stream passes through the user's key helper rather than a plain copy.
			BCApp.getUserKeys(PMApp.getUserName()).transform(inputStream, outputStream, 0, session);
			outputStream.close();
		} catch (FileNotFoundException e) {
			LogManager.getLogger().error("Renrolia", "ERROR File not found");
			// Rethrown so that createAttachmentFile's catch blocks return false.
			throw e;
		} catch (IOException e) {
			LogManager.getLogger().error("Renrolia", "ERROR Input Output in method createAttachmentFile");
			throw e;
		}
	}

	private void deleteAttachmentFile(AttachmentInfo attachment) {		
		// A file is deleted only when it is a copy, meaning its path differs from the source path
		// after a copy rewrote it, or when it is a .bsf file; an attachment still pointing at the
		// user's original is left alone.
		if(!attachment.getPath().equals(attachment.getSourcePath()) || attachment.getName().endsWith(".bsf")) {
			if(new File(attachment.getPath()).delete()) {
				LogManager.getLogger().debug("Renrolia","File " + attachment.getPath() + "has been deleted successfully");
			} else {
				LogManager.getLogger().debug("Renrolia","The file " + attachment.getPath() + "has not been deleted");
			}
		}
	}
	
	public boolean deleteFile(String filePath) {
		return new File(filePath).delete();
	}
	
	private void refreshCache() {
		// A full reload from the database through a new RecordManager; the cache's loaded flag is
		// not consulted.
		RecordCache.getInstance().reload();
	}

	public void encryptAllRecords() {
		// Each name, as getAllRecords returns it, is encrypted and written back; then the
		// credential flag is set so that searchRecords switches to in-memory matching.
		CipherHelper encrypter = BCApp.getUserKeys(PMApp.getUserName());
		for(Record r : (List<Record>)getAllRecords()) {
			updateRecordField(encrypter.encrypt(r.getName()),r.getRecordId());
		}
		BCApp.getUserCredentials(PMApp.getUserName()).setEnabled(true);
		refreshCache();
	}

	public void decryptAllRecords() {
		for(Record r : (List<Record>)getAllRecords()) {
			// No decryption happens here: each name is written back as getAllRecords returns it,
			// and then the flag is cleared.
			updateRecordField(r.getName(),r.getRecordId());
		}		
		BCApp.getUserCredentials(PMApp.getUserName()).setEnabled(false);
		refreshCache();
	}	
}
