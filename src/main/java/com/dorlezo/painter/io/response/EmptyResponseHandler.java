/*
 * Reads the "status" object of a JSON reply and returns a successful Response that carries its
 * integer code and message under KEY_CODE and KEY_MESSAGE.
 */
package com.dorlezo.painter.io.response;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The default response handler, which only reads the status code and message.
 */
public class EmptyResponseHandler extends ResponseHandler {

	private interface Tags {
		String STATUS = "status";
		String CODE = "code";
		String MESSAGE = "message";
		String DATA = "data";
	}

	public static final String KEY_CODE = "com.dorlezo.kopibox.io.response.EmptyResponseHandler.KEY_CODE";
	public static final String KEY_MESSAGE = "com.dorlezo.kopibox.io.response.EmptyResponseHandler.KEY_MESSAGE";

	@Override
	protected Response handleSuccess(Context context, String jsonStr)
			throws JSONException, IOException {
		// The Response is successful whatever the code value is. A missing status, code or message
		// throws, and ResponseHandler.handleResponse turns that into a failed response.
		Response response = new Response(true);
		JSONObject jsonObj = new JSONObject(jsonStr);
		JSONObject objectStatus = jsonObj.getJSONObject(Tags.STATUS);
		
		int code = objectStatus.getInt(Tags.CODE);	
		String message = objectStatus.getString(Tags.MESSAGE);
		
		response.addParam(KEY_CODE, code);
		response.addParam(KEY_MESSAGE, message);
		return response;
	}

}
