/*
 * Record subclass that holds four account columns as plain strings and adds them after the base
 * class's values when separatedValues builds the output list.
 */
package unnamed;

import java.util.List;

/**
 * A bank account record, RECORD_BANKACCOUNT (type 11). One property per column.
 */
public class BankAccountRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** URL */
	private String userId;
	/** ACCOUNTNUMBER */
	private String accountNumber;
	/** ACCOUNTHOLDER */
	private String accountHolder;
	/** ACCOUNTHOLDER2 */
	private String accountHolder2;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
	}

	public String getAccountHolder2() {
		return accountHolder2;
	}

	public void setAccountHolder2(String accountHolder2) {
		this.accountHolder2 = accountHolder2;
	}

	@Override
	protected List<Object> separatedValues() {
		// Appends userId, account number, first holder and second holder, then the record id last;
		// the list keeps exactly this order, so moving a line shifts every later column.
		List<Object> values = super.separatedValues();
		values.add(userId);
		values.add(accountNumber);
		values.add(accountHolder);
		values.add(accountHolder2);
		values.add(getRecordId());
		return values;
	}
}
