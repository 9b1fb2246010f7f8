package unnamed;

import java.io.Serializable;

/**
 * A folder of a wallet: one FOLDER row. The parent folder id is kept in createdAt (null for a
 * wallet's top level) and the wallet id in modifiedAt. The natural order is by title.
 */
public class FolderRecord implements Serializable, Comparable<FolderRecord> {

	private static final long serialVersionUID = 1L;

	/** FOLDER._id */
	private Long sortKey;
	/** NAME */
	private String title;
	/** DESC */
	private String subtitle;
	/** PARENT_ID */
	private Long createdAt;
	/** WALLET_ID */
	private Long modifiedAt;

	public Long getSortKey() {
		return sortKey;
	}

	public void setSortKey(Long sortKey) {
		this.sortKey = sortKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public Long getModifiedAt() {
		return modifiedAt;
	}

	public void setModifiedAt(Long modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	@Override
	public int compareTo(FolderRecord another) {
		String a = title == null ? "" : title;
		String b = another.getTitle() == null ? "" : another.getTitle();
		return a.compareTo(b);
	}
}
