package com.renrolia.core.android.image;

import android.os.Parcelable;

import unnamed.ImageBase;

/**
 * The Interface Image.
 */
public interface Image extends Parcelable, ImageBase {

}
