/*
 * Callback that receives any number of Integer values, possibly none, as an array.
 */
package unnamed;

public interface ValuesConsumer {
	
	void accept(Integer ... values);
}
