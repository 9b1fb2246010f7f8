/*
 * Serializable circle given by a center point and a radius. toString needs a non-null center.
 */
package unnamed;

public class CircleShape implements SerializableShape {
	protected FloatPoint center;
	protected float radius;
	
	public String toString(){
		return "center: " + center.toString() + " , radius: " + radius;
	}
}
