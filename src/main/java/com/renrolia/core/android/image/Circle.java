package com.renrolia.core.android.image;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CircleCreator;
import unnamed.CircleShape;

/**
 * Class encapsulating all information about a circle
 */ 
public class Circle extends CircleShape implements Parcelable, Shape {

	public static final Parcelable.Creator CREATOR = new CircleCreator();

	/**
	 * @see android.os.Parcelable#describeContents()
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(Parcel dest, int flags)
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(radius);
		// The center is wrapped in a Point so it can be parcelled; readFromParcel casts it back to
		// Point.
		dest.writeParcelable(new Point(center), flags);
		
	}
	
	/**
     * Reads the radius and the center from the parcel.
     *
     * @param source the source
     */
    public void readFromParcel(Parcel source) {
    	radius = source.readFloat();
    	// Reads the radius, then the center, matching the write order.
    	center = (Point) source.readParcelable(getClass().getClassLoader());  

	}
    
    public Circle() {
    	super();
    }

	public Circle(Parcel source) {
    	// Radius and center are taken only from the parcel.
    	readFromParcel(source);
	}

}
