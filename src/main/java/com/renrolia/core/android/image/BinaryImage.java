package com.renrolia.core.android.image;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.BinaryImageCreator;
import unnamed.BooleanImage;

/**
 * The Class BinaryImage.
 */
public class BinaryImage extends BooleanImage implements Parcelable, Image {
	
	
    /** Constant representing a type of image */
    public static final Parcelable.Creator CREATOR = new BinaryImageCreator();
	 
    

	/**
	 * {@inheritDoc}
	 */
	public int describeContents() {
		return 0;
	}


    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel dest, int flags) {
    	// The write order mask, visited, width, height must match readFromParcel.
    	dest.writeBooleanArray(mask);
    	dest.writeBooleanArray(visited);
    	dest.writeInt(width);
    	dest.writeInt(height);
    }


    /**
     * Reads the image data from the parcel into the existing arrays.
     *
     * @param source the source
     */
	public void readFromParcel(Parcel source) {
		// readBooleanArray fills the existing array and throws if the lengths differ, so mask and
		// visited must already be sized as written.
		source.readBooleanArray(mask);
		source.readBooleanArray(visited);
		width = source.readInt();
		height =  source.readInt();
	}
	
    /**
     * Empty Constructor
     */
    public BinaryImage() {
    }    
    
    /**
     * Public constructor for Parcelable interface
     *
     * @param source the source
     */
    public BinaryImage(Parcel source) {
    	this();
    	readFromParcel(source);
    	
    }
    
}
