/*
 * Carries a mail account's user, password and SMTP, POP and IMAP server fields besides the shared
 * Record columns. It appends them to the export row in that order, followed by the record id.
 */
package unnamed;

import java.util.List;

/**
 * A mail account record, RECORD_MAIL (type 9). One property per column.
 */
public class MailRecord extends Record {

	private static final long serialVersionUID = 1L;

	/** USER */
	private String user;
	/** PASS */
	private String password;
	/** SMTP */
	private String smtp;
	/** POP */
	private String pop;
	/** IMAP */
	private String imap;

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

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public String getPop() {
		return pop;
	}

	public void setPop(String pop) {
		this.pop = pop;
	}

	public String getImap() {
		return imap;
	}

	public void setImap(String imap) {
		this.imap = imap;
	}

	@Override
	protected List<Object> separatedValues() {
		// Superclass values come first: title, type, folder and notes. The order here must keep
		// matching the mail DAO's columns, or exported rows shift into the wrong columns.
		List<Object> values = super.separatedValues();
		values.add(user);
		values.add(password);
		values.add(smtp);
		values.add(pop);
		values.add(imap);
		values.add(getRecordId());
		return values;
	}
}
