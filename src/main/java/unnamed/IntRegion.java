/*
 * Serializable region with a float location and an integer width and height, ordered by its area.
 */
package unnamed;

public class IntRegion implements Comparable, SerializableShape{
	
	protected FloatPoint location;
	protected int width,height;
	
	public int getArea(){
		return width*height;
	}
	
	public int compareByArea(IntRegion intRegion){
		int thisArea = this.getArea();
		int targetArea = intRegion.getArea();
		// For example, 3x4 (area 12) against 2x5 (area 10) returns 1. width*height can overflow
		// int for very large sizes.
		return (thisArea < targetArea ? -1 : (thisArea > targetArea ? 1 : 0));
	}

	public int compareTo(Object another){
		// Anything other than an IntRegion throws ClassCastException.
		return this.compareByArea((IntRegion)another);
	}
	
}
