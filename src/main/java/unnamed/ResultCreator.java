/*
 * Rebuilds Result objects from a Parcel for Android's parceling. The untyped Creator methods
 * delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrolia.core.android.rest.Result;

/**
 * Parcelable creator for Result. Every slot of an array from createArray starts null.
 */
public final class ResultCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return fromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public Result fromParcel(Parcel source) {
		// All reading is left to Result's Parcel constructor, which must read fields in the same
		// order Result writes them.
		return new Result(source);
	}

	public Result[] createArray(int size) {
		// size slots, all null until the caller fills them.
		return new Result[size];
	}
}
