/*
 * Status and message of a server reply. There are no setters, so Gson fills the fields directly
 * when a ServerResponse is parsed.
 */
package unnamed;

public class ResponseInfo {
	
	protected String status, message;
	
	public ResponseInfo(){}
	
	public String getStatus(){
		return this.status;
	}
	
	public String getMessage(){
		return this.message;
	}
	
}
