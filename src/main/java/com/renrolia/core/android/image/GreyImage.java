package com.renrolia.core.android.image;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GreyImageCreator;
import unnamed.ShortImage;

/**
 * The Class GreyImage.
 */
public class GreyImage extends ShortImage implements Parcelable, Image {

	/** Constant representing a type of image */
	public static final Parcelable.Creator CREATOR = new GreyImageCreator();
	
	 /**
     * Empty Constructor
     */
    public GreyImage() {
        super();
    }

	public void writeToParcel(Parcel dest, int flags) {
		// Boxes each short so the pixels can go through writeArray, which takes an Object array.
		Short[] wrapper = new Short[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			wrapper[i] = pixels[i];
		}
		// The order width, height, pixels must match readFromParcel.
		dest.writeInt(width);
		dest.writeInt(height);
    	dest.writeArray(wrapper);
	}
	
	/**
	 * Reads the size from the parcel and copies the pixel values into the existing pixel array.
	 *
	 * @param source the source
	 */
	public void readFromParcel(Parcel source) {

		width =  source.readInt();
		height = source.readInt();

		Short[] wrapper = new Short[pixels.length];
			
		// Parcel.readArray always yields an Object[], so each element is unboxed separately
		Object[] imageData = source.readArray(null);
		// Copies into the existing pixels array, which must be at least as long as the parcelled
		// array.
		for (int i = 0; i < imageData.length; i++) {
			pixels[i] = (Short) imageData[i];
		}
	}

	 /**
     * Public constructor for Parcelable interface
     *
     * @param source the source
     */
    public GreyImage(Parcel source) {
    	readFromParcel(source);
    }
	
	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		return 0;
	}


}
