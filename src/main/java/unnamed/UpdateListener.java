package unnamed;

/**
 * Two progress callbacks: one with a single progress value, one with total and completed work.
 */
public interface UpdateListener {
	
	/**
	 * A progress update.
	 * 
	 * @param taskId The identifier of the current item.
	 * @param completed The progress of the process.
	 */
	public void onUpdate(Object taskId, int completed);
	
	/**
	 * A progress update.
	 * 
	 * @param taskId The identifier of the current item.
	 * @param totalWork The total size of the task
	 * @param completedWork The size of the work completed so far
	 */	
	public void onUpdate(Object taskId, int totalWork, int completedWork);
}
