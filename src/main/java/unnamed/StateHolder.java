package unnamed;

/**
 * Holds the cut entry: its id, its type (0 for a folder) and its list position.
 */
public class StateHolder {
	/**
	 * Stores the id.
	 */
	private Long id = null;
	/**
	 * Stores the type.
	 */
	private int type;
	/**
	 * Stores the list position. 
	 */
	private int position = -1;
	
	/**
	 * @return the id, or null if it is not set
	 */
	public Long getId() {
		return id;
	}
	
	/**
	 * Sets a new id.
	 * 
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * @return the list position.
	 */
	public int getPosition() {
		// Position is -1 until setPosition is called; any int value is accepted.
		return position;
	}
	
	/**
	 * Sets a new list position.
	 * 
	 * @param position the list position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public int getType() {
		// Type starts at 0 and changes only through setType; nothing here increments it.
		return type;
	}
	
	/**
	 * Sets the type.
	 * 
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
}
