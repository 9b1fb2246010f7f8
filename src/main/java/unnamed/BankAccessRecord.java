/*
 * Record subclass that holds the four banking-access columns as plain strings and adds them to the
 * base class's separated values.
 */
package unnamed;

import java.util.List;

/**
 * A online banking access record, RECORD_BANKACCESS (type 10). One property per column.
 */
public class BankAccessRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** URL */
	private String url;
	/** USERID */
	private String userId;
	/** PASS */
	private String password;
	/** OPERATIONKEY */
	private String operationKey;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOperationKey() {
		return operationKey;
	}

	public void setOperationKey(String operationKey) {
		this.operationKey = operationKey;
	}

	@Override
	protected List<Object> separatedValues() {
		// Starts from the base class's list and appends URL, USERID, PASS and OPERATIONKEY in that
		// order, then the record id last; reordering these appends reorders the output columns.
		List<Object> values = super.separatedValues();
		values.add(url);
		values.add(userId);
		values.add(password);
		values.add(operationKey);
		values.add(getRecordId());
		return values;
	}
}
