/*
 * Declares lookups of biometric methods by id and by availability flag.
 */
package com.renrolia.bc.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.BiometricMethod;

public interface BiometricMethodDAO extends BaseDAO {

	public BiometricMethod findById(int id);
	public List findByAvailable(boolean availableOnly);
}
