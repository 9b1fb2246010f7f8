/*
 * Gives data-access classes the database helper that the running BaseApp provides, reached through
 * BaseApp's static context.
 */
package com.renrolia.core.android;

import com.renrolia.core.BaseDAO;

import unnamed.DatabaseHelper;

public class BaseAndroidDAO implements BaseDAO{
	
	public DatabaseHelper getDataSource(){
		
		return ((BaseApp) BaseApp.getAppContext()).getDaoFactory();
		
	}
}
