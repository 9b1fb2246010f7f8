/*
 * Holds one attachment's database columns together with in-memory flags that describe how the file
 * is handled while its record is being edited. The getters and setters only read and write fields
 * and do no checks. toSeparatedString joins the three row columns for export. Because the class is
 * Serializable, a whole instance can be passed along, including its File and byte array.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

/**
 * A file attached to a record: one ATTACHMENT row (_id, FILENAME, FILEPATH, RECORD_ID) plus the
 * flags the editors use while the record is open.
 */
public class AttachmentInfo implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable after field changes that are
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** ATTACHMENT._id */
	private long id;
	/** FILENAME */
	private String name;
	/** FILEPATH */
	private String path;
	/** RECORD_ID: the record the file belongs to, 0 while the record is new */
	private long recordId;
	/** the path the user first picked */
	private String sourcePath;
	/** kept in the app's private store */
	private boolean storedPrivately;
	/** the source file is removed once the encrypted copy exists */
	private boolean deleteSource;
	/** pending change: not yet written to the database */
	private boolean pending;
	/** with pending: marked for removal */
	private boolean removed;
	/** where the encrypted copy is written */
	private File attachmentFile;
	/**
	 * Raw bytes kept in memory with only a getter here; getContent returns this same array, not a
	 * copy.
	 */
	private byte[] content;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public boolean isStoredPrivately() {
		return storedPrivately;
	}

	public void setStoredPrivately(boolean storedPrivately) {
		this.storedPrivately = storedPrivately;
	}

	public boolean isDeleteSource() {
		return deleteSource;
	}

	public void setDeleteSource(boolean deleteSource) {
		this.deleteSource = deleteSource;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public File getAttachmentFile() {
		return attachmentFile;
	}

	public void setAttachmentFile(File attachmentFile) {
		this.attachmentFile = attachmentFile;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * The values in the order of AttachmentDAO.getColumnNames: RECORD_ID, FILENAME, FILEPATH.
	 */
	public String toSeparatedString(String separator) {
		// Plain string concatenation, so a null name or path prints as "null"; for example
		// recordId 7, name "a.pdf", path "/x" and separator ";" give "7;a.pdf;/x".
		return recordId + separator + name + separator + path;
	}
}
