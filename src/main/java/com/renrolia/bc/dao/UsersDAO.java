/*
 * Declares user storage operations: counting, inserting and updating users from SecuritySettings
 * with a CipherHelper user type, lookups by id and type or by user hash, deletion by id, and
 * last-insert-id retrieval.
 */
package com.renrolia.bc.dao;

import com.renrolia.core.BaseDAO;

import unnamed.CipherHelper;
import unnamed.SecuritySettings;

public interface UsersDAO extends BaseDAO {
	
	public int count();
	public int countByNameAndHash(String userName, String userHash);
	public long insertUser(SecuritySettings securitySettings, CipherHelper userType);
	public SecuritySettings findByIdAndType(Long id, CipherHelper userType); 
	public SecuritySettings findByUserHash(String userHash);
	public String getUserHashById(Long id);
	public void deleteById(long id);
	public Long getLastInsertId();
	public Long  findIdByUserHash(String userHash);
	public void updateUser(SecuritySettings securitySettings, CipherHelper userType);
	public boolean hasUsers();

}
