/*
 * Record subclass for card records that holds six card columns as strings and appends them to the
 * base class's separated values.
 */
package unnamed;

import java.util.List;

/**
 * A credit card record, RECORD_CREDITCARD (types 4 to 8: the type is the card kind). One property per column.
 */
public class CreditCardRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** NUMBER */
	private String cardNumber;
	/** NAME */
	private String owner;
	/** EXPIRATION_DATE */
	private String expirationDate;
	/** CVC */
	private String cvc;
	/** PIN */
	private String pin;
	/** PHONE_NUMBER */
	private String phone;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getCvc() {
		return cvc;
	}

	public void setCvc(String cvc) {
		this.cvc = cvc;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	protected List<Object> separatedValues() {
		// Appends number, owner, expiration date, CVC, PIN and phone, then the record id last, all
		// as stored strings; no formatting or validation happens here.
		List<Object> values = super.separatedValues();
		values.add(cardNumber);
		values.add(owner);
		values.add(expirationDate);
		values.add(cvc);
		values.add(pin);
		values.add(phone);
		values.add(getRecordId());
		return values;
	}
}
