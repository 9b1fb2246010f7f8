/*
 * Builds the per-user status JSON address under the configured status server, and returns a new
 * HTTP client on every call.
 */
package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class StatusClient {

	public static String buildStatusUrl(String userName){
		return Config.statusServerUrl + "/bw-sdk/status/user/" + userName +".json";
	}
	
	public static HttpClient createHttpClient(){
		return new DefaultHttpClient();
	}
}
