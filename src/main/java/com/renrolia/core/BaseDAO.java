package com.renrolia.core;

/**
 * Interface BaseDAO.
 */
public interface BaseDAO {

}
