/*
 * Serializable bean for a folder row; its boxed ids let a missing value be null, and it orders
 * folders by title for sorting.
 */
package unnamed;

import java.io.Serializable;

/**
 * A folder of a wallet: one FOLDER row. The parent folder id is null for a
 * wallet's top level. The natural order is by title.
 */
public class FolderRecord implements Serializable, Comparable<FolderRecord> {

	private static final long serialVersionUID = 1L;

	/** FOLDER._id */
	private Long id;
	/** NAME */
	private String title;
	/** DESC */
	private String subtitle;
	/** PARENT_ID */
	private Long parentId;
	/** WALLET_ID */
	private Long walletId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getWalletId() {
		return walletId;
	}

	public void setWalletId(Long walletId) {
		this.walletId = walletId;
	}

	@Override
	public int compareTo(FolderRecord another) {
		// Null titles count as empty, so they sort first; the case-sensitive compare puts "Zoo"
		// before "apple". Folders with equal titles compare as 0 whatever their ids.
		String a = title == null ? "" : title;
		String b = another.getTitle() == null ? "" : another.getTitle();
		return a.compareTo(b);
	}
}
