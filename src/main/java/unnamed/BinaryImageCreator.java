/*
 * Rebuilds BinaryImage objects from a Parcel through BinaryImage's Parcel constructor and makes
 * typed arrays of them. The untyped Parcelable.Creator methods only forward to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolia.core.android.image.BinaryImage;

public final class BinaryImageCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	/**
	 * Reads the fields in the order BinaryImage's Parcel constructor expects.
	 */
	public BinaryImage fromParcel(Parcel source) {
        return new BinaryImage(source);
    }
	
	public BinaryImage[] createArray(int size) {
        return new BinaryImage[size];
    }

}
