/*
 * Holds the URL, user name and password of an internet login entry on top of the shared Record
 * columns. It appends them to the export row in a fixed order, ending with the record id.
 */
package unnamed;

import java.util.List;

/**
 * A internet record, RECORD_INTERNET (type 1). One property per column.
 */
public class InternetRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** URL */
	private String url;
	/** USER */
	private String user;
	/** PASS */
	private String password;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	protected List<Object> separatedValues() {
		// The shared columns come first. The order below must match the internet DAO's columns, or
		// exported values land under the wrong headings.
		List<Object> values = super.separatedValues();
		values.add(url);
		values.add(user);
		values.add(password);
		values.add(getRecordId());
		return values;
	}
}
