package com.renrolia.core.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import unnamed.CrashReportManager;
import unnamed.DatabaseHelper;

/**
 * The Class BaseApp.
 */
public abstract class BaseApp extends Application {

    // ====================================================
    // Members
    // ====================================================
    
    private static Context appContext;
    
    // ====================================================
    // Constructor
    // ====================================================
        
    public BaseApp() {
    	// Set in the constructor so getAppContext works before onCreate runs; the most recently
    	// constructed instance wins.
    	appContext = this;
    }
    
    // ====================================================
    // Methods
    // ====================================================
            
    @Override
    public void onCreate() {
    	super.onCreate();
    	// Platforms below API level 8 need an explicit registration
    	if (Integer.parseInt(Build.VERSION.SDK) < 8) {
    		// Receives the static context assigned in the constructor, which is already set by the
    		// time onCreate runs.
    		CrashReportManager.register(getAppContext());
        }    	
    }
    
	/**
	 * Subclasses should provide a preferences name unique to their application.
	 * 
	 * @return a preferences name unique to the application
	 */
	public abstract String getPreferencesName();

    /**
     * Retrieve the application DAO factory.
     * 
     * @return the application DAO factory
     */
    public abstract DatabaseHelper getDaoFactory();   
   
	/**
	 * Returns null until a BaseApp subclass has been constructed.
	 */
	public static Context getAppContext() {
		return appContext;
	}
}
