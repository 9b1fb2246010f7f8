/*
 * Android ServiceConnection callback that stores the bound service in BCApp's static fields and
 * keeps BCApp's bound flag in step.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renrolia.bc.android.BCApp;

/**
 * Connection to BioWalletService: keeps the service in BCApp and tells BCApp's listener.
 */
public class BioWalletServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The cast holds only for a binder of type ServiceBinder; any other binder throws
		// ClassCastException.
		BCApp.service = ((ServiceBinder) binder).getService();
		BCApp.bound = true;
		LogManager.getLogger().info("Renrolia", "BioWalletService connected");
		if (BCApp.getListener() != null) {
			BCApp.getListener().onServiceResult(true);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; BCApp.service keeps its last value, and the listener is not
		// called.
		BCApp.bound = false;
		LogManager.getLogger().info("Renrolia", "BioWalletService disconnected");
	}
}
