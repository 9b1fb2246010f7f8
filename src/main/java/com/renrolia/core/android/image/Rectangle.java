package com.renrolia.core.android.image;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.IntRegion;
import unnamed.RectangleCreator;

/**
 * This class encapsulates all the information about a particular rectangle.
 * 
 */
public class Rectangle extends IntRegion implements Parcelable, Shape {

	
	// ==============================================
	// Members 
	// ==============================================

	/** Parcelable object */
    public static final Parcelable.Creator CREATOR = new RectangleCreator();
    
   
    // ==============================================
    // Accessors
    // ==============================================
    
 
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
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        // The cast throws ClassCastException unless location is a Point.
        dest.writeParcelable((Point) this.location, flags);
    }

    /**
     * Reads the width, the height and the location from the parcel.
     *
     * @param source the source
     */
    public void readFromParcel(Parcel source) {
    	this.width = source.readInt();
        this.height = source.readInt();
        // Reads width, height and location in write order; the class loader lets the Point be
        // recreated.
        this.location = (Point) source.readParcelable(getClass()
                .getClassLoader());
    }

    /**
     * Default constructor
     */
    public Rectangle() {
    }

    /**
     * Public constructor for Parcelable interface
     *
     * @param source the source
     */
    public Rectangle(Parcel source) {
        // Every field value here comes from the parcel.
        readFromParcel(source);
    }

}
