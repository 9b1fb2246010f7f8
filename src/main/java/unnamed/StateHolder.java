package unnamed;

/**
 * Holds a timestamp, a status and a counter.
 */
public class StateHolder {
	/**
	 * Stores the timestamp.
	 */
	private Long timestamp = null;
	/**
	 * Stores the counter.
	 */
	private int count;
	/**
	 * Stores the current status. 
	 */
	private int status = -1;
	
	/**
	 * @return the timestamp, or null if it is not set
	 */
	public Long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Sets a new timestamp.
	 * 
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * @return the current status.
	 */
	public int getStatus() {
		// Status is -1 until setStatus is called; any int value is accepted.
		return status;
	}
	
	/**
	 * Sets a new status.
	 * 
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Gets the counter.
	 * 
	 * @return the counter
	 */
	public int getCount() {
		// Count starts at 0 and changes only through setCount; nothing here increments it.
		return count;
	}
	
	/**
	 * Sets the counter.
	 * 
	 * @param count the counter to set
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
