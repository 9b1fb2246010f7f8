package unnamed;

import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Auxiliary class to parse from Json
 */
public class JsonParser {
	
	/**
	 * Creates a ServerResponse from a json {@link String} representation.
	 * 
	 * @param jsonStr
	 *            The string with the json representation.
	 * @return A ServerResponse object or null.
	 */
	public static ServerResponse fromJson(String jsonStr) {
        // This stays null, and is returned, when the text is not valid JSON.
        ServerResponse serverResponse = null;
        
        try {
        	GsonBuilder gson = new GsonBuilder();
	        // JSONObject parses the text first, so malformed input fails with JSONException before
	        // it is mapped onto ServerResponse.
	        serverResponse = (ServerResponse) gson.create().fromJson((new JSONObject(jsonStr)).toString(), ServerResponse.class);
        } catch (JSONException jsonEx) {
    		LogManager.getLogger().error("Acmesoft", "Returning null. Error while reading from Json: " + jsonEx.getMessage());
        }
		return serverResponse;
	}
}
