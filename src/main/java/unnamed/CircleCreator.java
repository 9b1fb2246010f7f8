/*
 * Rebuilds Circle objects from a Parcel through Circle's Parcel constructor and makes typed arrays
 * of them. The untyped Parcelable.Creator methods only forward to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolia.core.android.image.Circle;

public final class CircleCreator implements Parcelable.Creator{
	
	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public Circle fromParcel(Parcel source) {
        return new Circle(source);
    }
	
	public Circle[] createArray(int size) {
        return new Circle[size];
    }

}
