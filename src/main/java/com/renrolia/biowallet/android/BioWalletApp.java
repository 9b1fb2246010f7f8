/*
 * Lazily creates a single SignatureDatabase held in a static field and returns it both as the DAO
 * factory and through getComponent. It also keeps process-wide static state, the unlocked flag and
 * the security level, which any code can read or set without an instance.
 */
package com.renrolia.biowallet.android;

import com.renrolia.core.android.BaseApp;
import com.renrolia.passmanager.android.PMApp;

import unnamed.DatabaseHelper;
import unnamed.SignatureDatabase;

public class BioWalletApp extends PMApp {

	/**
	 * Static, so every instance of the application class shares one database object once the first
	 * getComponent call has created it.
	 */
	private static SignatureDatabase component;
	private static boolean unlocked = false;
	private static int securityLevel;
	
	@Override
	public DatabaseHelper getDaoFactory(){
		return this.getComponent();
	}
	
	/**
	 * The database is built on first use from the global application context, and each later call
	 * returns that same object.
	 */
	public SignatureDatabase getComponent() {
		if(component == null) {
			component = new SignatureDatabase(BaseApp.getAppContext());
		}
		return component;
	}

	@Override
	public String getPreferencesName() {
		// Derives the preferences name from the package, so a package "a.b" reads its settings
		// from "a.b_preferences".
		return this.getPackageName() + "_preferences";
	}
	
	
    /**
     * @return the unlocked
     */
    public static boolean isUnlocked() {
        return unlocked;
    }

    /**
     * @param unlocked the unlocked to set
     */
    public static void setUnlocked(boolean unlocked) {
        BioWalletApp.unlocked = unlocked;
    }

    /**
     * @param level the signed-in user's signature security level
     */
    public static void applySecurityLevel(int level) {
        BioWalletApp.securityLevel = level;
    }

}
