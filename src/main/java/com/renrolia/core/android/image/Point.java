package com.renrolia.core.android.image;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.FloatPoint;
import unnamed.PointCreator;

/**
 * Defines a point on a 2 dimensional grid.
 *
 */
public class Point extends FloatPoint implements Parcelable, Serializable {

    public static final Parcelable.Creator CREATOR = new PointCreator();
    
    /**
     * Copies the coordinates of any FloatPoint, so a base point can be parcelled as a Point.
     */
    public Point(FloatPoint region) {
		this.x = region.getX();
		this.y = region.getY();
	}

	/**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }
    
    /**
     * {@inheritDoc}
     * Writes x before y.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Writes x, then y; readFromParcel must read them in the same order.
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }

    /**
     * Reads the point from the parcel in the order x, y.
     *
     * @param source the source
     */
    public void readFromParcel(Parcel source) {
        // Same order as writeToParcel: x first.
        this.x = source.readFloat();
        this.y= source.readFloat();
    }
    
    /**
     * Empty Constructor
     */
    public Point() {
        super();
    }
    
    /**
     * Public constructor for Parcelable interface
     *
     * @param source the source
     */
    public Point(Parcel source) {
    	super();
    	this.readFromParcel(source);
    }
   
}
