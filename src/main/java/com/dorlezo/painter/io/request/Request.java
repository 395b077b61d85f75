package com.dorlezo.painter.io.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dorlezo.painter.io.response.EmptyResponseHandler;
import com.dorlezo.painter.io.response.ResponseHandler;

/**
 * Carries endpoint, headers, post parameters, string-array parameters and the handler class, and
 * can be passed through a Parcel.
 */
public class Request implements Parcelable{
    private static final String TAG = "Request";
    private static final boolean LOG = true;

    private final String mEndpoint;
    private String mHttpBody;
    private final Bundle mHttpHeaders;
    private final Bundle mPostParams;
    private final Bundle mStringArrayParams;
    private Class<? extends ResponseHandler> mResponseHandler;

    /**
     * Creates request with specified endpoint URL.
     *
     * @param endpoint        request endpoint URL
     * @param responseHandler response handler for request
     */
    public Request(String endpoint, Class<? extends ResponseHandler> responseHandler) {
        mEndpoint = endpoint;
        mHttpHeaders = new Bundle();
        mPostParams = new Bundle();
        mStringArrayParams = new Bundle();
        // A null handler falls back to EmptyResponseHandler, so a request built here always has a
        // handler class.
        mResponseHandler = responseHandler == null ? EmptyResponseHandler.class :
                responseHandler;
    }

    /**
     * Sets data entity
     *
     * @param httpBody the data
     */
    public void addHttpBody(String httpBody) {
        this.mHttpBody = httpBody;
    }

    /**
     * Adds headers for request
     *
     * @param key HTTP header name
     * @param value HTTP header value
     */
    public void addHttpHeader(String key, String value) {
        // putString replaces an existing key, so each header name holds one value.
        mHttpHeaders.putString(key, value);
    }

    /**
     * Adds parameter to request.
     *
     * @param key   parameter name
     * @param value parameter value
     */
    public void addParam(String key, String value) {
        mPostParams.putString(key, value);
    }

    /**
     * Adds string array to request.
     *
     * @param key   parameter name
     * @param value array value
     */
    public void addParam(String key, String[] value) {
        // HttpManager reads only the header and post-parameter bundles, so these arrays are not
        // sent by it.
        mStringArrayParams.putStringArray(key, value);
    }

    /**
     * @return request endpoint
     */
    public String getEndpoint() {
        return mEndpoint;
    }

    /**
     * Gets data body
     *
     * @return the data body
     */
    public String getHttpBody() {
        return mHttpBody;
    }

    /**
     * Gets request Http headers
     * @return this Bundle of headers
     */
    public Bundle getHttpHeaders() {
        return mHttpHeaders;
    }

    /**
     * @return this Bundle of request parameters
     */
    public Bundle getPostParameters() {
        return mPostParams;
    }

    /**
     * @return this Bundle of string array parameters
     */
    public Bundle getStringArrayParams() {
        return mStringArrayParams;
    }

    /**
     * @return a new instance of the response handler, or null if it cannot be created
     */
    public ResponseHandler getResponseHandler() {
        ResponseHandler result = null;
        try {
            // Needs a public no-argument constructor. Each call makes a new handler, and failure
            // is logged and returns null.
            result = mResponseHandler.newInstance();
        } catch (IllegalAccessException e) {
            if (LOG) {
                Log.e(TAG, e.getMessage(), e);
            }
        } catch (InstantiationException e) {
            if (LOG) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. If the class name cannot be
     * resolved, the handler class stays null.
     */
    private Request(Parcel p) {
        mEndpoint = p.readString();
        mHttpBody = p.readString();
        mHttpHeaders = p.readBundle();
        mPostParams = p.readBundle();
        mStringArrayParams = p.readBundle();
        String className = p.readString();
        //noinspection unchecked
        try {
            mResponseHandler = (Class<? extends ResponseHandler>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must match the Parcel constructor.
        out.writeString(mEndpoint);
        out.writeString(mHttpBody);
        out.writeBundle(mHttpHeaders);
        out.writeBundle(mPostParams);
        out.writeBundle(mStringArrayParams);
        // Only the class name is stored; the reader resolves it again with Class.forName.
        out.writeString(mResponseHandler.getName());
    }

    public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {

        @Override
        public Request createFromParcel(Parcel source) {
            return new Request(source);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }

    };


}
