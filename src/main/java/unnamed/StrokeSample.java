/*
 * Plain holder for one sample's timestamp, pressure, size and tilt, with a getter and setter per
 * field; values never set read as Java defaults, 0 and 0.0f.
 */
package unnamed;

public class StrokeSample {
	private long timestamp;
	private float pressure;
	private float size;
	private float tilt;
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public float getPressure() {
		return pressure;
	}

	public void setPressure(float pressure) {
		this.pressure = pressure;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getTilt() {
		return tilt;
	}

	public void setTilt(float tilt) {
		this.tilt = tilt;
	}
}
