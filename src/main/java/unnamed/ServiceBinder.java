package unnamed;

import android.os.Binder;

import com.renrolia.bc.android.BioWalletService;

/**
* A binder that allows other components to get
* a handle to the service.
*
*/
public class ServiceBinder extends Binder {

	final BioWalletService service;
	
	/**
	 * Package-private getter, so only classes in this package can reach the service.
	 */
	public ServiceBinder(BioWalletService service) {
		this.service = service;
	}
	
	/**
	* Returns the BioWalletService instance.
	*
	* @return the bound service
	*/
	BioWalletService getService() {
		return this.service;
	}
}
