/*
 * Declares storage operations for biometric templates: insert, update, delete by template or by
 * user, lookups by user and method, by average flag or by user hash, and a count per method.
 */
package com.renrolia.bc.dao;

import com.renrolia.core.BaseDAO;

import java.util.List;

import unnamed.BiometricTemplate;

public interface BiometricTemplateDAO extends BaseDAO {
    public void deleteTemplate(BiometricTemplate biometricTemplate);

    public void deleteByUserId(Long userId);

	public long insertTemplate(BiometricTemplate biometricTemplate);

	public void updateTemplate(BiometricTemplate biometricTemplate);

	public BiometricTemplate findAverageByUserAndMethod(Long userId, int methodId);

	public List findByAverage(int averageTemplate);

	public List findByUserAndMethod(Long userId, int methodId, int averageTemplate);

	public List findByUserHash(String userHash);

	public long countByMethod(int id);
}
