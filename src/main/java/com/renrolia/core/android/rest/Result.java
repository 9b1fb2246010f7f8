package com.renrolia.core.android.rest;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ResponseInfo;
import unnamed.ResultCreator;

/**
 * Parcelable response data.
 */
public class Result extends ResponseInfo implements Parcelable {

    /**
     * Created from parcel version of a Result
     *
     * @param in the in
     */
    public Result(Parcel in) {
    	// Reads status, then message, the same order writeToParcel uses.
    	readFromParcel(in);    	
    }
    
    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    public int describeContents() {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    public void writeToParcel(Parcel dest, int flags) {        
        // Only status and message are written, so nothing else of the response crosses the parcel.
        dest.writeString(this.status);
        dest.writeString(this.message);
    }

    /** 
     * Parcelable creator
     */
    public static final Parcelable.Creator CREATOR = new ResultCreator();
    
    /**
     * Read from parcel version of a Result
     * @param in
     */
    public void readFromParcel(Parcel in) {
        status = in.readString();
        message = in.readString();
    }
}
