/*
 * Holds a phone book entry's contact name, mail and phone on top of the shared Record columns. It
 * appends them to the export row before the record id.
 */
package unnamed;

import java.util.List;

/**
 * A private phone book entry, RECORD_PHONE_BOOK (type 15). One property per column.
 */
public class PhoneBookRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** USER */
	private String contactName;
	/** MAIL */
	private String mail;
	/** PHONE */
	private String phone;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	protected List<Object> separatedValues() {
		// contactName fills the USER column, followed by mail and phone and then the id. This
		// order must match the phone book DAO's columns.
		List<Object> values = super.separatedValues();
		values.add(contactName);
		values.add(mail);
		values.add(phone);
		values.add(getRecordId());
		return values;
	}
}
