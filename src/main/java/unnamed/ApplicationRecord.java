/*
 * One application record's name, package, password and user, serialized through separatedValues.
 * The override appends its four values after the base class's list and then the record id, so the
 * order of the add calls fixes the column order.
 */
package unnamed;

import java.util.List;

/**
 * A application record, RECORD_APPLICATION (type 14). One property per column.
 */
public class ApplicationRecord extends Record {

	/**
	 * Fixed, so serialized records, such as those passed as intent extras, still read back after
	 * compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	/** NAME */
	private String appName;
	/** PACKAGE_NAME */
	private String packageName;
	/** PASSWORD_NAME */
	private String password;
	/** USER_NAME */
	private String user;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	protected List<Object> separatedValues() {
		List<Object> values = super.separatedValues();
		values.add(appName);
		values.add(packageName);
		values.add(password);
		values.add(user);
		values.add(getRecordId());
		return values;
	}
}
