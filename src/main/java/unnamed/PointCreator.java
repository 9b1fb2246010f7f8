/*
 * Rebuilds Point objects from a Parcel through Point's Parcel constructor and makes typed arrays
 * of them. The untyped Parcelable.Creator methods only forward to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolia.core.android.image.Point;

public final class PointCreator implements Parcelable.Creator{
	
	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public Point fromParcel(Parcel source) {
        return new Point(source);
    }
	
	public Point[] createArray(int size) {
        return new Point[size];
    }

}
