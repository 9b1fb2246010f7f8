/*
 * Rebuilds GreyImage objects from a Parcel through GreyImage's Parcel constructor and makes typed
 * arrays of them. The untyped Parcelable.Creator methods only forward to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolia.core.android.image.GreyImage;

public final class GreyImageCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public GreyImage fromParcel(Parcel source) {
        return new GreyImage(source);
    }
	
	public GreyImage[] createArray(int size) {
        return new GreyImage[size];
    }

}
