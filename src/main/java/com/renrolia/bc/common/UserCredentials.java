/*
 * Holds one user's identity and account state as a serializable value: id, name, hash, display
 * name, enabled and expired flags, a CipherHelper user type, and the ids of the user's methods,
 * kept in an int array that grows by one on each addMethodId call.
 */
package com.renrolia.bc.common;

import java.io.Serializable;

import unnamed.CipherHelper;

public class UserCredentials implements Serializable {

	private Long userId;
	private String userName;
	int[] methodIds;
    private CipherHelper userType;
    private String userHash;

    private boolean enabled = true;
    private boolean expired = false;
    private String displayName;



	public UserCredentials() {
		// Starts with an empty array, not null, so addMethodId can read methodIds.length before
		// any setMethodIds call.
		methodIds = new int[0];
	}

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int[] getMethodIds() {
		return methodIds;
	}

	public void setMethodIds(int[] methodIds) {
		this.methodIds = methodIds;
	}

	public CipherHelper getUserType() {
		return userType;
	}

	public void setUserType(CipherHelper userType) {
		this.userType = userType;
	}

	public boolean getEnabled() {
		return enabled;
	}

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }
	
	public void addMethodId(int methodId){
		// Copies into a new array one slot longer and puts the new id last; e.g. {3, 5} plus 7
		// gives {3, 5, 7}, and duplicates are kept.
		int[] new_methodIds = new int[methodIds.length+1];
		for(int i=0; i<methodIds.length; i++)
			new_methodIds[i] = methodIds[i];
		
		new_methodIds[methodIds.length] = methodId;
		methodIds = new_methodIds;
	}

    public boolean getExpired() {
        return expired;
    }

    public String getDisplayName() {
        return displayName;
    }
}
