/*
 * Holds the result of a parsed reply: a success flag fixed at construction, an optional error
 * message, and a Bundle of named values added by response handlers. As a Parcelable it writes the
 * flag, the message and the Bundle in that order, and the private Parcel constructor reads them
 * back in the same order.
 */
package com.dorlezo.painter.io.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Response class, incapsulates response data
 * 
 */
public class Response implements Parcelable {

    /**
     * Final, so a handler that decides on failure has to build a new Response rather than change
     * this one.
     */
    private final boolean mIsSuccessed;
    private String mErrorMessage;
    /**
     * Putting a value under a key that already exists replaces the earlier value, whatever type
     * either value has.
     */
    private final Bundle mParams;

    /**
     * Creates a new default response
     */
    public Response(boolean isSuccessed) {
        mIsSuccessed = isSuccessed;
        mParams = new Bundle();
    }

    public boolean isSuccessed() {
        return mIsSuccessed;
    }

    /**
     * @return the error message
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Sets the error message
     */
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    /**
     * Adds response parameter
     */
    public void addParam(String key, String value) {
        mParams.putString(key, value);
    }

    /**
     * Adds response parameter
     */    
    public void addParam(String key, int value) {
        mParams.putInt(key, value);
    }

    public void addParcelableArrayList(String key,ArrayList<? extends Parcelable> value)
    {
        mParams.putParcelableArrayList(key, value);
    }
    
    public void addArrayList(String key,ArrayList<String> value)
    {
        mParams.putStringArrayList(key, value);
    }
    
    public void addParcelableObject(String key,Parcelable value)
    {
        mParams.putParcelable(key, value);
    }
    
    /**
     * Gets the data stored in parameters map of response.
     * 
     * @return all data from response
     */
    public Bundle getAllBundleParams() {
        // Returns the field itself, so changes made by the caller show in this response.
        return mParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as the string "true" or "false" and read back with
        // Boolean.parseBoolean, which gives false for any other string, including null.
        dest.writeString(Boolean.valueOf(mIsSuccessed).toString());
        dest.writeString(mErrorMessage);
        dest.writeBundle(mParams);
    }

    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {

        @Override
        public Response createFromParcel(Parcel source) {
            return new Response(source);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }

    };

    /**
     * Reads the fields in the order writeToParcel writes them; changing the order in one place and
     * not the other breaks unparceling.
     */
    private Response(Parcel source) {
        mIsSuccessed = Boolean.parseBoolean(source.readString());
        mErrorMessage = source.readString();
        mParams = source.readBundle();
    }

}
