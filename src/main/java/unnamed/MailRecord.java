package unnamed;

import java.util.List;

/**
 * A mail account record, RECORD_MAIL (type 9). One property per column.
 */
public class MailRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** USER */
	private String bankName;
	/** PASS */
	private String accountNumber;
	/** SMTP */
	private String iban;
	/** POP */
	private String swift;
	/** IMAP */
	private String holder;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getIban() {
		return iban;
	}

	public void setIban(String iban) {
		this.iban = iban;
	}

	public String getSwift() {
		return swift;
	}

	public void setSwift(String swift) {
		this.swift = swift;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	@Override
	protected List<Object> separatedValues() {
		List<Object> values = super.separatedValues();
		values.add(bankName);
		values.add(accountNumber);
		values.add(iban);
		values.add(swift);
		values.add(holder);
		values.add(getRecordId());
		return values;
	}
}
