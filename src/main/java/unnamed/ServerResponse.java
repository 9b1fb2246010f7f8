/*
 * Server reply model holding a success flag and a ResponseInfo result.
 */
package unnamed;

public class ServerResponse {
	public static String STATUS_OK = "OK";
	
	private boolean success = false;
	private ResponseInfo result = new ResponseInfo();

	public ServerResponse(){
	}
	
	public ServerResponse(boolean success){
		this.success = success;
	}
	
	public ResponseInfo getResult(){
		return this.result;
	}
	
	public boolean isStatusOk(){
		// True only when result is present and its status equals "OK". A null status gives false.
		return this.result != null ? STATUS_OK.equals(result.getStatus()) : false;
	}
	
	public boolean isSuccess(){
		return this.success;
	}
	
}
