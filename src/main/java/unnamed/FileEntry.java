package unnamed;

import java.io.Serializable;

/**
 * A wallet: one WALLET row. The natural order is by name.
 */
public class FileEntry implements Serializable, Comparable<FileEntry> {

	private static final long serialVersionUID = 1L;

	/** WALLET._id */
	private long recordId;
	/** NAME */
	private String name;
	/** DESC */
	private String path;
	/** USER_ID */
	private long lastModified;
	/** ROOT_FOLDER: id of the wallet's root folder */
	private long size;
	/** OR_AUTHENTICATION */
	private boolean selected;

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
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

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(FileEntry another) {
		String a = name == null ? "" : name;
		String b = another.getName() == null ? "" : another.getName();
		return a.compareTo(b);
	}
}
