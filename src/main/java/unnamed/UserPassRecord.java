/*
 * A Record subclass holding username and password strings, which separatedValues appends after the
 * parent's values.
 */
package unnamed;

import java.util.List;

/**
 * A user and password record, RECORD_USER_PASS (type 13). One property per column.
 */
public class UserPassRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** USER */
	private String username;
	/** PASS */
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	protected List<Object> separatedValues() {
		// The parent's entries come first, then username, password and the record id in that
		// order; reordering these lines moves each value's position in the list.
		List<Object> values = super.separatedValues();
		values.add(username);
		values.add(password);
		values.add(getRecordId());
		return values;
	}
}
