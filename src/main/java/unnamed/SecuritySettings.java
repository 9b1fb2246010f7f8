/*
 * Plain data holder for one user's profile and security settings, passed between enrolment screens
 * as an intent extra. It has no behaviour beyond getters and setters. Its only rules are the
 * initial values of inactivityTime and signSecurityLevel.
 */
package unnamed;

import java.io.Serializable;

/**
 * A user's profile and security settings, one field per USER column. Serializable, since the
 * enrolment screens pass it on as an intent extra.
 */
public class SecuritySettings implements Serializable {
	/**
	 * Kept fixed so that a serialized instance still reads back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;
	private String username;
	private String firstName;
	private String lastName;
	/**
	 * false unless set, as Java initialises booleans.
	 */
	private boolean advancedUser;
	// 20 and 0 are the defaults that UsersAndroidDAO leaves unwritten.
	private int inactivityTime = 20;
	private int signSecurityLevel = 0;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public boolean isAdvancedUser() {
		return advancedUser;
	}

	public void setAdvancedUser(boolean advancedUser) {
		this.advancedUser = advancedUser;
	}

	public int getInactivityTime() {
		return inactivityTime;
	}

	/**
	 * No range check is made; any int, including zero or a negative value, is stored as given.
	 */
	public void setInactivityTime(int inactivityTime) {
		this.inactivityTime = inactivityTime;
	}

	public int getSignSecurityLevel() {
		return signSecurityLevel;
	}

	/**
	 * Stored without validation, replacing the default of 0.
	 */
	public void setSignSecurityLevel(int signSecurityLevel) {
		this.signSecurityLevel = signSecurityLevel;
	}
}
