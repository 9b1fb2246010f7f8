package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.renrolia.passmanager.android.PMApp;
import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.FolderDAO;
import com.renrolia.passmanager.dao.RecordDAO;
import com.renrolia.passmanager.dao.WalletDAO;
import com.renrolia.passmanager.expimp.android.ui.ExportActivity;
import com.renrolia.signature.R;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the export off the UI thread. Progress values start with 0 for records or 1 for attachment
 * bytes. As a ValuesConsumer it also receives byte progress from the file cipher.
 */
public class ExportTask extends AsyncTask<Long, Integer, Void> implements ValuesConsumer {
	
	final ExportActivity activity;
	
	public ExportTask(ExportActivity activity){
		this.activity = activity;
	}


	@Override
	protected Void doInBackground(Long... walletId) {
	
		// The whole array is forwarded: [0] is the wallet id, and [1] is greater than zero when
		// attachments are included.
		return exportWallet(walletId);
		
	}
	@Override
	protected void onPostExecute(Void result) {
		
		onExportComplete(result);
		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
		updateProgress(values);
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ExportActivity.showProgressView(activity);
		// Marks an export as in progress. showResultMessage clears the mark on every outcome.
		PMApp.setInactivityPending(true);
		
		// Make the progress layout visible as soon as the task begins
		ExportActivity.getProgressLayout(activity).setVisibility(View.VISIBLE);
	}
	
	//Progress monitoring
	int recordsDone = 0;
	int recordsTotal = 0;
	/**
	 * Starts at 1 so the label counts the attachment being decrypted from 1. copyAttachments
	 * subtracts one after its loop.
	 */
	int attachmentsDone = 1;
	int attachmentsTotal = 1;

	/**
	 * Export a wallet and its contents into CSV files and compress them into a ZIP archive
	 * 
	 * @param walletId the wallet to be exported, followed by a value greater than zero
	 * when attachments should be included
	 */
	protected Void exportWallet(Long... walletId){
		
		LogManager.getLogger().info("Acme","Export process begins");
		ArrayList<String[]> allItems = new ArrayList<String[]>();
		ArrayList<String> exportedFilesPath = new ArrayList<String>();
		Map<String, List<String[]>> recordItems = new HashMap<String, List<String[]>>();
		Map<String, List<String[]>> attachmentItems = new HashMap<String, List<String[]>>();

		WalletDAO walletDao = DaoFactory.createImplementation(WalletDAO.class);
		
		FileEntry rootWallet = walletDao.getWallet(walletId[0]);
		// With a root folder id of -1 nothing is collected, and only header rows are written.
		long rootFolder = rootWallet.getRootFolderId();
		// Java passes this reference by value, so the writer methods' assignments never reach it
		// and it stays null here. Each writer method closes its own writer.
		CSVWriter out = null;
		FolderDAO folderDao = DaoFactory.createImplementation(FolderDAO.class);
		boolean correct = false;

		if (rootFolder != -1) {
			RecordManager recordManager = new RecordManager();
			List<Record> originRecords = recordManager.getAllRecords();
			recordsDone = 0;
			recordsTotal = originRecords.size();
			collectFolderData(rootFolder, rootWallet, folderDao, allItems, recordItems, attachmentItems);
		}
		try {
			writeFolderCsv(exportedFilesPath, out, allItems);
			writeRecordCsvs(exportedFilesPath, out, recordItems);
			// If selected, export the attachments in the same directory
			if (walletId[1] > 0) {
				writeAttachmentCsvs(exportedFilesPath, out, attachmentItems);
				// Copy the actual attachment files
				copyAttachments(exportedFilesPath);
			}
			// Set only when every CSV write returned normally. Copy failures are caught inside
			// copyAttachments and do not clear it.
			correct = true;
		}
		catch (Exception e){
			LogManager.getLogger().warn("Acme", "error while exporting folders: ", e);
			showResultMessage(R.string.export_error_message);
		}
		finally{
			if (out !=null) {
				try {
					out.close();
				} catch (IOException e) {
					LogManager.getLogger().warn("Acme", "error while exporting folders: ", e);
					showResultMessage(R.string.export_error_message);
				}
			}
		}
		// Runs on both outcomes. When correct is false it only reports the error.
		finishExport(exportedFilesPath, correct);
		
		return null;
	}
	
	/**
	 * Once the task has finished, close the screen with the success message.
	 */
	protected void onExportComplete(Void result){
		showResultMessage(R.string.export_success_message);
	}
	
	/**
	 * Update the screen's progress indicator (which can be for either records or attachments)
	 * to show the operation's latest advancements
	 * 
	 * @param values progress indication, either 0 (record progress) or 1 (attachment progress),
	 * followed by the processed and the total number of elements (records or bytes).
	 */
	protected void updateProgress(Integer... values){
		
		// The first value selects the progress kind; any other kind is ignored.
		if (values[0] == 0) {
			updateRecordProgress(values[1], values[2]);
		}
		else if (values[0] == 1) {
			updateAttachmentProgress(values[1], values[2]);
		}
		
	}
	private void updateAttachmentProgress(Integer... values) {
		
		String completedText = activity.getString(R.string.decrypting_attachments) + "  (" + String.valueOf(attachmentsDone) + "/" + 
				String.valueOf(attachmentsTotal) + ")";
		ExportActivity.getProcessTypeView(activity).setText(completedText);
		// The percentage is taken before scaling to KB, so it keeps byte precision; values[1] must
		// be non-zero. Example: 3072 of 10240 bytes gives 30% and "3 / 10 KB".
		int percent = values[0]*100/values[1];
		if (values[1] >= 1024) {
			values[0] /= 1024;
			values[1] /= 1024;
			ExportActivity.getEncryptionAdvanceView(activity).setText(values[0] + " / " + values[1] + " KB");
		} else {
			ExportActivity.getEncryptionAdvanceView(activity).setText(values[0] + " / " + values[1] + " bytes");
		}
		ExportActivity.getProgressBar(activity).setProgress(percent);
	}
	private void updateRecordProgress(Integer... values) {
		
		// A total of 0 leaves the views unchanged, which avoids dividing by zero.
		if (values[1] > 0) {
			ExportActivity.getProcessTypeView(activity).setText(R.string.exporting_records);
			
			// values[0] is the zero-based count published before recordsDone++, so +1 shows it
			// from 1. Count 4 of 10 shows "5 / 10" and 50%.
			int percent = (values[0]+1)*100/values[1];
			ExportActivity.getProgressBar(activity).setProgress(percent);
			
			String completedText = (values[0]+1) + " / " + values[1];
			ExportActivity.getEncryptionAdvanceView(activity).setText(completedText);
		}

	}

	/**
	 * Obtain the data for the export recursively as to iterate through all the subfolders and its contents
	 * 
	 * @param id identifier of the folder to be exported
	 * @param rootFolder
	 * @param folderDao
	 * @param allItems list of folder data
	 * @param recordItems map of records (records each are data rows)
	 * @param attachmentItems map of attachments
	 */
	private void collectFolderData(long id, FileEntry rootFolder, FolderDAO folderDao, List<String[]> allItems, 
			Map<String, List<String[]>> recordItems, Map<String, List<String[]>> attachmentItems) {

		// The root folder gets no folder row; only folders below it are written. A folder whose
		// getParentId() equals the root id is serialized with true, and all others with false.
		if (id != rootFolder.getRootFolderId()) {
			FolderRecord folder = folderDao.getFolder(id);
			if (folder.getParentId() == rootFolder.getRootFolderId())
				allItems.add(RecordSerializer.recordToFields(folder, true));
			else
				allItems.add(RecordSerializer.recordToFields(folder, false));
		}
		
		RecordManager recordManager = new RecordManager();
		List<Record> originRecords = recordManager.getRecordsByFolder(id);
		AttachmentDAO attachDao = DaoFactory.createImplementation(AttachmentDAO.class);

		for (Record record : originRecords) {
			String recordType = record.getTypeName();
			// Rows are grouped by type name. Each type gets a record list and an attachment list
			// on first use, so both maps share keys, and an attachment list may be empty.
			List <String[]> typeRecords = recordItems.get(recordType);
			List <String[]> typeAttachments = attachmentItems.get(recordType);
			if (typeRecords == null) {
				typeRecords = new ArrayList<String[]>();
				recordItems.put(recordType, typeRecords);
			}
			if (typeAttachments == null) {
				typeAttachments = new ArrayList<String[]>();
				attachmentItems.put(recordType, typeAttachments);
			}
			String[] data = RecordSerializer.splitRecord(recordManager.getRecord(record.getRecordId(), record.getType()));
			typeRecords.add(data);
			
			List<AttachmentInfo> attachs = attachDao.getAttachmentsByRecordId(record.getRecordId());
			for (AttachmentInfo attachment : attachs) {
				data = RecordSerializer.splitFieldsOf(attachment);
				typeAttachments.add(data);
			}
			publishProgress(0, recordsDone, recordsTotal);
			recordsDone++;
		}
		
		// Recursion depth equals folder nesting depth. Each folder's row is added before its
		// subfolders', so parents precede children in the CSV.
		List<FolderRecord> subFolders = folderDao.getSubfolders(rootFolder.getRecordId(), id);
		for (FolderRecord subFolder : subFolders) {
			collectFolderData(subFolder.getId(), rootFolder, folderDao, allItems, recordItems, attachmentItems);
		}
	}
	
	/**
	 * Write the folder data into a CSV file within the export directory
	 * 
	 * @param csv array of CSV file paths
	 * @param out
	 * @param allItems
	 * @throws IOException
	 */
	private void writeFolderCsv(List<String> csv, CSVWriter out, List<String[]> allItems) throws IOException {
		
		File dir = new File(ExportActivity.dataDirectory);
		dir.mkdirs();
		// getExportFilePath() is called twice. Both calls must return the same name, or the file
		// written is not the one zipped and deleted later.
		out = new CSVWriter(new FileWriter(ExportActivity.getExportFilePath()));
		csv.add(ExportActivity.getExportFilePath());
		out.writeNext(new String[] { "_id", "NAME", "DESC", "PARENT_ID", "WALLET_ID" });
		out.writeAll(allItems);
		out.close();
	}
	
	/**
	 * Write the record data into one CSV file per record type within the export directory
	 * 
	 * @param csv array of CSV file paths
	 * @param out
	 * @param recordItems map of records (records each are data rows)
	 * @throws IOException
	 */
	private void writeRecordCsvs(List<String> csv, CSVWriter out, Map<String, List<String[]>> recordItems) throws IOException {
		
		Iterator<String> keys = recordItems.keySet().iterator();
		
		while (keys.hasNext()) {
			String recordType = keys.next();
			List<String[]> items = recordItems.get(recordType);
			
			// Types with no rows get no file, so empty attachment lists produce nothing.
			if (!items.isEmpty()) {
				String fileName;
				//create custom file name
				fileName = ExportActivity.dataDirectory + ExportActivity.fileSeparator + RecordSerializer.tableNameForRecord(recordType) + ExportActivity.getCsvExtension();
				csv.add(fileName);
				out = new CSVWriter(new FileWriter(fileName));
				out.writeNext(RecordSerializer.splitRecordString(recordType));
				out.writeAll(items);
				out.close();
			}
		}
	}
	
	private void writeAttachmentCsvs(List<String> csv, CSVWriter out, Map<String, List<String[]>> attachmentItems) throws IOException {
		
		Iterator<String> keys = attachmentItems.keySet().iterator();
		
		while (keys.hasNext()) {
			String recordType = keys.next();
			List<String[]> items = attachmentItems.get(recordType);
			
			if (!items.isEmpty()) {
				String fileName;
				//create custom file name
				fileName = ExportActivity.dataDirectory + ExportActivity.fileSeparator + RecordSerializer.attachmentTableName(recordType) + ExportActivity.getCsvExtension();
				csv.add(fileName);
				out = new CSVWriter(new FileWriter(fileName));
				out.writeNext(RecordSerializer.loadAttachmentNames());
				out.writeAll(items);
				out.close();
			}
		}
	}

	/**
	 * Copy all .bsf attachments into the export directory
	 * 
	 * @param filesPath array of files to be exported, added to already exported CSV files
	 */
	private void copyAttachments(List<String> filesPath) {
		AttachmentDAO attachDAO = DaoFactory.createImplementation(AttachmentDAO.class);
		attachmentsTotal = attachDAO.countAttachments();
		
		if (attachmentsTotal > 0) {
			
			File dataDir = new File(ExportActivity.dataDirectory);
			dataDir.mkdirs();
			RecordDAO recordDao = DaoFactory.createImplementation(RecordDAO.class);
			List<Record> recordsList = recordDao.getAllRecords();
			
			for (Record record : recordsList) {
				
				List<AttachmentInfo> attachments = attachDAO.getAttachmentsByRecordId(record.getRecordId());
				if (attachments != null && attachments.size() > 0) {
					
					for (AttachmentInfo eachAttachment : attachments) {
						
						//Filter files with .bsf extension
						int bsfIndex = eachAttachment.getName().lastIndexOf(".bsf");
						// Only names containing ".bsf" are copied, cut at the last ".bsf". For
						// example, "scan.pdf.bsf" on a type-1 record with id 7 becomes
						// "1_7_scan.pdf". The type and id prefix keeps names from different
						// records apart.
						if (bsfIndex != -1) {
							//exist record
							String newFileName = String.valueOf(Record.typeCodeOf(record.getTypeName())) + "_" + record.getRecordId() + "_" + eachAttachment.getName().substring(0, bsfIndex);
							File sourceFile = new File(eachAttachment.getPath());
							File destFile = new File(dataDir, newFileName);
							
							try {
								copyFile(sourceFile, destFile);
								//add file path to filespath
								filesPath.add(dataDir.getPath() + ExportActivity.fileSeparator + newFileName);
								attachmentsDone++;
							}
							catch (FileNotFoundException fnfe) {
								LogManager.getLogger().debug("Acme", fnfe.getMessage());
								showResultMessage(R.string.export_error_message);
							}
							catch (IOException ioe) {
								LogManager.getLogger().debug("Acme", ioe.getMessage());
								showResultMessage(R.string.export_error_message);
							}
						}
					}
					
				}			
			}
			// Removes the initial 1, so attachmentsDone ends as the number of files copied.
			attachmentsDone--;
		}
	}
	
	/**
	 * In its "success" version, compress all exported information files (CSV, attachments) into a single,
	 * protected or not protected ZIP archive. Otherwise, close out the export task with an error message.
	 * 
	 * @param exportedFilesPath array of file paths of docs to be compressed
	 * @param correct
	 */
	private void finishExport(List<String> exportedFilesPath, boolean correct) {
		if(correct){
			LogManager.getLogger().debug("Acme","exportation of .cvs files ended correctly");
			LogManager.getLogger().debug("Acme","zipping files");
			ZipCompressor zipComp = new ZipCompressor();
			try {
				//generate date yyyy.mm.dd
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			    String currentDateandTime = sdf.format(new Date());
			    
				//if password is set, zip with password
				if (ExportActivity.getPassword(activity) != null && ExportActivity.getPassword(activity).length() > 0) {
					zipComp.zipFilesWithPassword(
							ExportActivity.dataDirectory+ExportActivity.fileSeparator+ExportActivity.getFileNamePrefix()+currentDateandTime+".zip", exportedFilesPath, ExportActivity.getPassword(activity));
				}
				else {
					zipComp.zipFiles(ExportActivity.dataDirectory + ExportActivity.fileSeparator
							+ ExportActivity.getFileNamePrefix() + currentDateandTime + ".zip", exportedFilesPath);
				}
				//delete exported files, only .zip exists
				for (String path : exportedFilesPath) {
					File file = new File(path);
					
					if (!file.delete())
						LogManager.getLogger().warn("Acme", "There was an error deleting file: " + path);
				}
					
			} catch (Exception e) {
				LogManager.getLogger().warn("Acme", "error while writing zip file: ", e);
				showResultMessage(R.string.export_error_message);
			}
			LogManager.getLogger().info("Acme","Export process ended successfully");
			showResultMessage(R.string.export_success_message);
		}
		else
		{
			LogManager.getLogger().warn("Acme","Export process failed");
			showResultMessage(R.string.export_error_message);
		}
	}
	
	/**
	 * Copy a file from an origin to a destination path through the user's cipher, reporting progress
	 * 
	 * @param src file source
	 * @param dst file destination
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void copyFile(File src, File dst) throws FileNotFoundException, IOException {
	    FileInputStream fis = new FileInputStream(src);
	    FileOutputStream fos = new FileOutputStream(dst);
	    
		// The decryption uses the current user's file cipher, and the plaintext goes into the
		// export directory. Byte progress arrives through accept().
		PMApp.getUserKeys(PMApp.getUserName()).transform(fis, fos, 1, this);
		
		fos.close();				
		
	}

	@Override
	public void accept(Integer... values) {
		// Accepts two values corresponding to expected and processed bytes
		publishProgress(1, values[1], values[0]);
	}
	
	/**
	 * Every outcome finishes the activity. The success message maps to RESULT_OK, and any other
	 * message maps to RESULT_CANCELED.
	 */
	private void showResultMessage(int messageId) {
		// Remove the "export in progress" marker
		PMApp.setInactivityPending(false);
		LogManager.getLogger().debug("Acme", activity.getString(messageId));
			
		if (messageId == R.string.export_success_message) {
			activity.setResult(Activity.RESULT_OK);
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
		}				
		activity.finish();
	}

}
