package com.renrolia.core.android.image;

import android.os.Parcelable;

import unnamed.SerializableShape;
import unnamed.ShapeCreator;

/**
 * The Interface Shape.
 */
public interface Shape extends Parcelable, SerializableShape {

    /** Constant representing a type of shape */
    public static final Parcelable.Creator CREATOR = new ShapeCreator();
}
