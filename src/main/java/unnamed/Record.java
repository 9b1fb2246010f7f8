/*
 * Base of all wallet record types. It holds the columns every type shares, maps numeric type codes
 * to export names and back, and flattens a record into one separator-joined export line.
 * Subclasses extend separatedValues with their own columns, and toSeparatedString joins whatever
 * list the override returns. Records sort by title, with a null title treated as empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A wallet record: the shared columns of the RECORD table. Each type's extra columns live in a
 * subclass. The natural order is by name.
 */
public class Record implements Serializable, Comparable<Record> {

	private static final long serialVersionUID = 1L;

	/** Type names in type-code order; index 0 and 3 have no type. */
	private static final String[] TYPE_NAMES = { null, "RECORD_INTERNET", "RECORD_NOTE", null,
			"RECORD_CREDITCARD", "RECORD_CREDITCARD", "RECORD_CREDITCARD", "RECORD_CREDITCARD",
			"RECORD_CREDITCARD", "RECORD_MAIL", "RECORD_BANK_ACCESS", "RECORD_BANK_ACCOUNT",
			"RECORD_DOCUMENT", "RECORD_USER_PASS", "RECORD_APPLICATION", "RECORD_PHONE_BOOK" };

	/** RECORD._id */
	private Long recordId;
	/** RECORD.TITLE */
	private String name;
	/** RECORD.TYPE */
	private int type;
	/** RECORD.FOLDER_ID */
	private Long folderId;
	/** RECORD.NOTES */
	private String notes;
	/** ATTACHMENT rows of this record */
	private List attachments;
	private Long creationDate;

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getFolderId() {
		return folderId;
	}

	public void setFolderId(Long folderId) {
		this.folderId = folderId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public List getAttachments() {
		return attachments;
	}

	public void setAttachments(List attachments) {
		this.attachments = attachments;
	}

	public boolean hasAttachments() {
		return attachments != null && !attachments.isEmpty();
	}

	public Long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Long creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * The export name of this record's type, e.g. "RECORD_INTERNET"; null for an unknown type.
	 */
	public String getTypeName() {
		// The bounds test covers negative and too-large codes, while codes 0 and 3 also yield
		// null. Codes 4 to 8 all yield RECORD_CREDITCARD, so the name alone cannot tell them
		// apart.
		return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : null;
	}

	/**
	 * Inverse of getTypeName: the type code of a type name, or -1 when there is none.
	 */
	public static int typeCodeOf(String typeName) {
		// A linear search returns the first match, so RECORD_CREDITCARD maps back to 4 only. A
		// null or unknown name never matches and gives -1.
		for (int i = 0; i < TYPE_NAMES.length; i++) {
			if (TYPE_NAMES[i] != null && TYPE_NAMES[i].equals(typeName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The values in the order of the type's DAO column names: TITLE, TYPE, FOLDER_ID, NOTES, then
	 * the type's own columns and _id. An empty value is written as " ".
	 */
	public String toSeparatedString(String separator) {
		StringBuilder sb = new StringBuilder();
		List<Object> values = separatedValues();
		for (int i = 0; i < values.size(); i++) {
			// Null values become empty strings before the empty check below.
			String value = values.get(i) == null ? "" : String.valueOf(values.get(i));
			if (i > 0) {
				sb.append(separator);
			}
			// Every empty value is written as a single space, so two separators are never
			// adjacent. For example, title "Bank", type 1, a null folder and empty notes with
			// separator ";" give "Bank;1; ; ".
			sb.append(value.length() == 0 ? " " : value);
		}
		return sb.toString();
	}

	protected List<Object> separatedValues() {
		// A fresh list is built on every call, so overrides can append to it freely.
		List<Object> values = new ArrayList<Object>();
		values.add(name);
		values.add(type);
		values.add(folderId);
		values.add(notes);
		return values;
	}

	@Override
	public int compareTo(Record another) {
		// Null names compare as empty, so unnamed records sort first. The comparison is
		// case-sensitive String.compareTo.
		String a = name == null ? "" : name;
		String b = another.getName() == null ? "" : another.getName();
		return a.compareTo(b);
	}
}
