/*
 * Plain bean for a stored template: string-encoded template data, the owning user and method, and
 * the average flag; no method checks or converts any value.
 */
package unnamed;

import java.io.Serializable;

/**
 * One row of BIOMETRIC_TEMPLATE. AVERAGE_TEMPLATE=1 marks the averaged template of a user and
 * method. Serializable, since templates travel between screens as intent extras.
 */
public class BiometricTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id, userId and averageTemplate are boxed and may be null, so code that unboxes them must
	 * check first or get a NullPointerException.
	 */
	private Long id;
	private String pseudoBt;
	private String iriscode;
	private String mask;
	private String keyHash;
	private Long userId;
	/**
	 * A primitive int, so an unset method id reads as 0, never null.
	 */
	private int biometricMethodId;
	private Integer averageTemplate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPseudoBt() {
		return pseudoBt;
	}

	public void setPseudoBt(String pseudoBt) {
		this.pseudoBt = pseudoBt;
	}

	public String getIriscode() {
		return iriscode;
	}

	public void setIriscode(String iriscode) {
		this.iriscode = iriscode;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getKeyHash() {
		return keyHash;
	}

	public void setKeyHash(String keyHash) {
		this.keyHash = keyHash;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public int getBiometricMethodId() {
		return biometricMethodId;
	}

	public void setBiometricMethodId(int biometricMethodId) {
		this.biometricMethodId = biometricMethodId;
	}

	public Integer getAverageTemplate() {
		return averageTemplate;
	}

	public void setAverageTemplate(Integer averageTemplate) {
		this.averageTemplate = averageTemplate;
	}
}
