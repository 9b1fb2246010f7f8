/*
 * Serializable bean holding one wallet's columns; its primitive long ids default to 0 when unset,
 * and it orders wallets by name for sorting.
 */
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
	private String description;
	/** USER_ID */
	private long userId;
	/** ROOT_FOLDER: id of the wallet's root folder */
	private long rootFolderId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getRootFolderId() {
		return rootFolderId;
	}

	public void setRootFolderId(long rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(FileEntry another) {
		// Null names count as empty, so they sort first; String.compareTo is case-sensitive, so
		// "Zeta" sorts before "alpha". Wallets with equal names compare as 0 even when their ids
		// differ.
		String a = name == null ? "" : name;
		String b = another.getName() == null ? "" : another.getName();
		return a.compareTo(b);
	}
}
