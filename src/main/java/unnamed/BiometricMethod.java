/*
 * Plain bean for one authentication method row; it is not Serializable and has no logic beyond
 * field access.
 */
package unnamed;

/**
 * One row of BIOMETRIC_METHOD: an authentication method and whether it can be used.
 */
public class BiometricMethod {
	private int id;
	private String method;
	private String description;
	/**
	 * Defaults to false until setAvailable is called.
	 */
	private boolean available;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
