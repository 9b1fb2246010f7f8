/*
 * Turns folders, records and attachments into String arrays of fields and maps record type codes
 * to the matching DAO and table name. Record fields come from toSeparatedString with the _#_
 * separator, split apart again, with commas replaced by #bw# so values can sit in a
 * comma-separated line. Type codes 4 to 8 share the credit card DAO and table; codes with no case
 * fall back to a null result or the RECORDS table.
 */
package unnamed;

import com.renrolia.passmanager.dao.AttachmentDAO;
import com.renrolia.passmanager.dao.RecordApplicationDAO;
import com.renrolia.passmanager.dao.RecordBankAccessDAO;
import com.renrolia.passmanager.dao.RecordBankAccountDAO;
import com.renrolia.passmanager.dao.RecordCreditCardDAO;
import com.renrolia.passmanager.dao.RecordDocumentDAO;
import com.renrolia.passmanager.dao.RecordInternetDAO;
import com.renrolia.passmanager.dao.RecordMailDAO;
import com.renrolia.passmanager.dao.RecordNoteDAO;
import com.renrolia.passmanager.dao.RecordPhoneBookDAO;
import com.renrolia.passmanager.dao.RecordUserPassDAO;

import java.util.List;

public class RecordSerializer {

	/**
	 * @param f
	 *            a folder
	 * @param omitParentId
	 *            if true will omit the parent folder id by setting its value to
	 *            -1
	 */
	public static String[] recordToFields(FolderRecord f, boolean omitParentId) {
		// Five fields: id, title, subtitle or empty, parent id, wallet id. A missing id
		// becomes "-1".
		String[] fields = new String[5];
		fields[0] = String.valueOf(f.getId());
		// replaceAll takes a regex, but a comma has no special meaning there, so every comma
		// becomes #bw#: "Home, work" becomes "Home#bw# work".
		fields[1] = f.getTitle().replaceAll(String.valueOf(','), "#bw#");
		fields[2] = "";
		// A null or empty subtitle stays an empty string.
		if (f.getSubtitle() != null && f.getSubtitle().length() > 0) {
			fields[2] = f.getSubtitle().replaceAll(String.valueOf(','), "#bw#");
		}
		if (omitParentId) {
			fields[3] = "-1";
		} else {
			fields[3] = f.getParentId() == null ? "-1" : String.valueOf(f.getParentId());
		}
		fields[4] = f.getWalletId() == null ? "-1" : String.valueOf(f.getWalletId());
		return fields;
	}

	public static String[] splitRecordString(String fullRecord) {
		// Only the type code is taken from fullRecord; the result is every row loadRecords returns
		// for that type.
		return loadRecords(Record.typeCodeOf(fullRecord));
	}

	public static String[] splitRecord(Record r) {
		String[] fields;
		// The type code chooses the cast, so a record whose code does not match its class throws
		// ClassCastException.
		switch (r.getType()) {
		case 1:
            InternetRecord aux = (InternetRecord)(r);
			// split drops trailing empty strings, so "a_#_b_#_" yields two fields, not three.
			fields = aux.toSeparatedString("_#_").split("_#_");
			break;
        case 12:
            DocumentRecord aux2 = (DocumentRecord)(r);
            fields = aux2.toSeparatedString("_#_").split("_#_");
            break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
            CreditCardRecord aux3 = (CreditCardRecord)(r);
			fields = aux3.toSeparatedString("_#_").split("_#_");
            break;
        case 2:
            NoteRecord aux4 = (NoteRecord)(r);
            fields= aux4.toSeparatedString("_#_").split("_#_");
            break;
        case 13:
            UserPassRecord aux5 = (UserPassRecord)(r);
            fields= aux5.toSeparatedString("_#_").split("_#_");
            break;
        case 9:
            MailRecord aux6 = (MailRecord)(r);
            fields= aux6.toSeparatedString("_#_").split("_#_");
            break;
        case 10:
            BankAccessRecord aux7 = (BankAccessRecord)(r);
            fields= aux7.toSeparatedString("_#_").split("_#_");
            break;
        case 11:
            BankAccountRecord aux8 = (BankAccountRecord)(r);
            fields= aux8.toSeparatedString("_#_").split("_#_");
            break;
		default:
			fields = r.toSeparatedString("_#_").split("_#_");
			break;
		}
		// Same comma replacement as recordToFields, applied to every field.
		for (int i = 0; i < fields.length; i++) {
			fields[i] = fields[i].replaceAll(String.valueOf(','), "#bw#");
		}
		return fields;
	}

	public static String[] splitFieldsOf(AttachmentInfo a) {
		// Attachment fields are split without comma replacement.
		return a.toSeparatedString("_#_").split("_#_");
	}

	/**
	 * Codes without a case, such as 3, leave items null and return null, so callers must check.
	 */
	public static String[] loadRecords(int typeCode) {
		List<String> items = null;

		switch (typeCode) {

		case 1:
			items = DaoFactory
					.createImplementation(RecordInternetDAO.class).getAllApplications();
			break;
		case 2:
			items = DaoFactory
					.createImplementation(RecordNoteDAO.class).getAllApplications();
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			items = DaoFactory
					.createImplementation(RecordCreditCardDAO.class).getAllApplications();
			break;
		case 11:
			items = DaoFactory
					.createImplementation(RecordBankAccountDAO.class).getAllApplications();
			break;
		case 10:
			items = DaoFactory
					.createImplementation(RecordBankAccessDAO.class).getAllApplications();
			break;
		case 12:
			items = DaoFactory
					.createImplementation(RecordDocumentDAO.class).getAllApplications();
			break;
		case 13:
			items = DaoFactory
					.createImplementation(RecordUserPassDAO.class).getAllApplications();
			break;
		case 14:
			items = DaoFactory
					.createImplementation(RecordApplicationDAO.class).getAllApplications();
			break;
		case 9:
			items = DaoFactory
					.createImplementation(RecordMailDAO.class).getAllApplications();
			break;
		case 15:
			items = DaoFactory
					.createImplementation(RecordPhoneBookDAO.class).getAllApplications();
			break;
		}
		if (items == null) {
			return null;
		}
		return items.toArray(new String[items.size()]);
	}

	public static String tableNameForRecord(String fullRecord) {
		return tableNameForType(Record.typeCodeOf(fullRecord));
	}

	/**
	 * Unknown codes return RECORDS; codes 14 and 15 have tables here but no case in splitRecord,
	 * which handles them through the base Record.
	 */
	public static String tableNameForType(int typeCode) {

		switch (typeCode) {

		case 1:
			return "RECORD_INTERNET";
		case 2:
			return "RECORD_NOTE";
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return "RECORD_CREDITCARD";
		case 11:
			return "RECORD_BANKACCOUNT";
		case 10:
			return "RECORD_BANKACCESS";
		case 12:
			return "RECORD_DOCUMENT";
		case 13:
			return "RECORD_USER_PASS";
		case 14:
			return "RECORD_APPLICATION";
		case 9:
			return "RECORD_MAIL";
		case 15:
			return "RECORD_PHONE_BOOK";
		}
		return "RECORDS";
	}

	/**
	 * "RECORD_NOTE" gives "RECORD_NOTE_ATTACHMENT".
	 */
	public static String attachmentTableName(String tableName) {
		return tableName + "_ATTACHMENT";
	}

	public static String[] loadAttachmentNames() {
		AttachmentDAO attDao = DaoFactory
				.createImplementation(AttachmentDAO.class);
		List<String> columns = attDao.getColumnNames();
		// A null column list from the DAO is returned as null rather than an empty array.
		if (columns == null) {
			return null;
		}
		return columns.toArray(new String[columns.size()]);
	}
}
