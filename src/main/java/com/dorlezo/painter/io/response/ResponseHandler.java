package com.dorlezo.painter.io.response;

import android.content.Context;
import android.util.Log;

import com.dorlezo.painter.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class of response handler
 * 
 */
public abstract class ResponseHandler {

    private static final String TAG = "ResponseHandler";
    private static final boolean LOG = true;

    private Context mContext;

    protected abstract Response handleSuccess(Context context, String jsonStr) throws IOException,
            JSONException;

    /**
     * Parses the response; any failure yields an unsuccessful response with a JSON error message.
     */
    public final Response handleResponse(Context context, String jsonStr) {
        Response result;
        // Stored before parsing because the catch block reads the error string through mContext.
        // getContext returns the context from the last call.
        mContext = context;
        try {
            // throws if the response is not a valid JSON object
            new JSONObject(jsonStr);
            result = handleSuccess(context, jsonStr);
        } catch (Exception e) {
            result = new Response(false);
            result.setErrorMessage(mContext.getString(R.string.error_json));
            Log.i(TAG, e.toString());
        }
        return result;
    }

    private interface JsonTags {
        String STATUS = "status";
        String CODE = "code";
        String MESSAGE = "message";
    }

    /**
     * @param jsonObj
     * @return true if the status code is not positive
     * @throws JSONException
     */
    private boolean isErrorOccurred(JSONObject jsonObj) throws JSONException {
        boolean errorOccurred = false;
        JSONObject objectStatus = jsonObj.getJSONObject(JsonTags.STATUS);
        int errorValue = objectStatus.getInt(JsonTags.CODE);
        if(errorValue > 0) {
        	errorOccurred = false;
        } else errorOccurred = true;
        return errorOccurred;
    }

    /**
     * @param jsonObj
     * @return the status message
     * @throws JSONException
     */
    private String getStatusMessage(JSONObject jsonObj) throws JSONException {
        JSONObject objectStatus = jsonObj.getJSONObject(JsonTags.STATUS);  
        String message = objectStatus.getString(JsonTags.MESSAGE);    
        return message;
    }
    
    /**
     * @return context
     */
    public final Context getContext() {
        return mContext;
    }
}
