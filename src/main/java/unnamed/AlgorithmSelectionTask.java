/*
 * Runs the cipher test off the UI thread and reports the chosen algorithm name back on it.
 * onPreExecute raises the splash animation flag and records the start time. doInBackground calls
 * selectBestAlgorithm. onPostExecute goes through finishSelection, which clears the flag, logs the
 * elapsed time and hands the name to the callback.
 */
package unnamed;

import android.os.AsyncTask;

import com.renrolia.biowallet.android.ui.SplashActivity;

/**
 * Tests and selects the best algorithm available in the device. If a certain algorithm fails with the preconfigured
 * number of iterations its not used anymore. 
 */
public class AlgorithmSelectionTask  extends AsyncTask<Void, Void, String> {

	final SplashActivity activity;
	/**
	 * Set in onPreExecute and read in finishSelection to log the elapsed milliseconds.
	 */
	long startTime;
	/**
	 * May be null, in which case the selected name is only logged and goes nowhere else.
	 */
	AlgorithmCallback callback;

	public AlgorithmSelectionTask(SplashActivity activity, AlgorithmCallback callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// Stays true while selection runs; SplashAnimationListener only starts the version check
		// when this flag is false.
		SplashActivity.setAnimationFinished(activity, true);
		startTime = System.currentTimeMillis();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		return selectBestAlgorithm(params);
	}

	protected String selectBestAlgorithm(Void... params) {

		// Default algorithm
		String selectedAlgorithm = "PBEWithMD5And128BitAES-CBC-OpenSSL";

		LogManager.getLogger().info("Fennix", "Testing AES algorithm...");

		CipherHelper encryptionAES = new CipherHelper("test".toCharArray(),
				"PBEWithMD5And128BitAES-CBC-OpenSSL");

		String[] cryptogramAES = new String[100];
		String[] cryptogramAESDecrypted = new String[100];

		// Any Exception or Throwable in any of the 100 round trips, including the first, ends the
		// loop and switches the result to DESede. Otherwise the default name is kept.
		try {
			// encrypts and decrypts a number of elements
			for(int index = 0; index < 100; index++){
				
				cryptogramAES[index] = encryptionAES.encrypt("fennix->" + index);
				cryptogramAESDecrypted[index] = encryptionAES.decrypt(cryptogramAES[index]);
			}
		} catch(Exception ex) {
			
			selectedAlgorithm = "DESede";
			LogManager.getLogger().warn("Fennix", "AES algorithm failed! 3Des selected.");

		}
		catch(Throwable t){
			selectedAlgorithm = "DESede";
			LogManager.getLogger().warn("Fennix", "AES algorithm failed! 3Des selected.");

		}
		
		return selectedAlgorithm;
	}
	
	protected void finishSelection(String selectedAlgorithm) {
		super.onPostExecute(selectedAlgorithm);
		// Clearing the flag lets a later animation end trigger the version check again.
		SplashActivity.setAnimationFinished(activity, false);
		LogManager.getLogger().debug("Fennix", "Time elapsed to select the best algorithm: "+ (System.currentTimeMillis() - startTime));
		if (callback != null) {
			callback.onAlgorithmSelected(selectedAlgorithm);
		}
		
	}
	
	@Override
	protected void onPostExecute(String result) {
		finishSelection(result);
	}
	
}
