package unnamed;

import java.io.Serializable;

public class FloatPoint implements Serializable{
	protected float x,y;

	/** Getter
	 * 
	 * @return the float x 
	 */
	public float getX() {
		return x;
	}

	/** Getter
	 * 
	 * @return the float y 
	 */
	public float getY() {
		return y;
	}
	
	/**
	 * The output starts with a space, for example " x: 1.0, y: 2.0".
	 */
	public String toString(){
		return " x: " + x + ", y: " + y;
	}	
}
