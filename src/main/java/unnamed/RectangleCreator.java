/*
 * Rebuilds Rectangle objects from a Parcel through Rectangle's Parcel constructor and makes typed
 * arrays of them. The untyped Parcelable.Creator methods only forward to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolia.core.android.image.Rectangle;

public final class RectangleCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	public Rectangle fromParcel(Parcel source) {
        return new Rectangle(source);
    }
	
	public Rectangle[] createArray(int size) {
        return new Rectangle[size];
    }

}
