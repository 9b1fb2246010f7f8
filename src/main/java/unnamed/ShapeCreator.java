/*
 * Parcelable creator for Shape. createFromParcel forwards to fromParcel, and newArray gives a
 * Shape array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolia.core.android.image.Shape;

public final class ShapeCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public Shape fromParcel(Parcel source) {
		return null;
	}
	
	public Shape[] createArray(int size) {
        return new Shape[size];
    }

}
