package unnamed;

import java.lang.reflect.InvocationTargetException;

/**
 * Factory to create DAOs in each platform.
 */
public class DaoFactory {

	/**
	 * For type FooDAO in package p, the local class is p.android.FooAndroidDAO and the remote one
	 * p.android.FooAndroidRemoteDAO.
	 */
	private static String platformName = "Android";
	private static String routerPlatformName = "AndroidRemote";
	private static String daoSuffix = "DAO";
	
	public static <T> T createImplementation(Class<T> clazz) {
		
		Object result = null;
		Class<?> daoClass = null;
		
		try {
			// The DAO sub-package is selected
			String packageName = clazz.getName();
			String typeName = clazz.getSimpleName();
			packageName = packageName.substring(0, packageName.indexOf(typeName)) + platformName.toLowerCase();
			
			// Depending on the mode, local or remote implementation is instantiated
			String localClassName = typeName.substring(0, typeName.indexOf(daoSuffix)) + platformName + daoSuffix;
			String remoteClassName = typeName.substring(0, typeName.indexOf(daoSuffix)) + routerPlatformName + daoSuffix;
			// CLIENT_SERVER mode picks the remote class; any other mode picks the local one. A type
			// with no remote class (the wallet DAOs) keeps its local one in either mode.
			String className = Config.mode == OperationMode.CLIENT_SERVER ? remoteClassName: localClassName;
			
			try {
				daoClass = Class.forName(packageName + "." + className);
			} catch (ClassNotFoundException e) {
				daoClass = Class.forName(packageName + "." + localClassName);
			}
		} catch (ClassNotFoundException e) {
			LogManager.getLogger().error("Fennix", e.getMessage(), e);
		}

		if (daoClass != null) {
			try {
				result = daoClass.getConstructor().newInstance();
			} catch (IllegalArgumentException e) {
				LogManager.getLogger().error("Fennix", e.getMessage(), e);
			} catch (SecurityException e) {
				LogManager.getLogger().error("Fennix", e.getMessage(), e);
			} catch (InstantiationException e) {
				LogManager.getLogger().error("Fennix", e.getMessage(), e);
			} catch (IllegalAccessException e) {
				LogManager.getLogger().error("Fennix", e.getMessage(), e);
			} catch (InvocationTargetException e) {
				LogManager.getLogger().error("Fennix", e.getMessage(), e);
			} catch (NoSuchMethodException e) {
				LogManager.getLogger().error("Fennix", e.getMessage(), e);
			}
		}
		
		// Null when the class is not found or cannot be built with a public no-argument
		// constructor; errors are only logged.
		return clazz.cast(result);
	}
}
