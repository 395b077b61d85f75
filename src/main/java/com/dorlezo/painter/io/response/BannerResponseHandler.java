/*
 * Parses a banner JSON reply and stores its fields in the shared BannerHelper singleton rather
 * than in the returned Response. When the "success" flag is false, the Response is unsuccessful
 * and nothing is stored. Otherwise image, color, text, link and the integer banner id are read
 * from the "data" object.
 */
package com.dorlezo.painter.io.response;

import android.content.Context;

import com.dorlezo.painter.utils.BannerHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler for banner information
 */
public class BannerResponseHandler extends ResponseHandler {

	private interface Tags {
		String SUCCESS = "success";
		String DATA = "data";
		String IMAGE = "image";
		String BANNER = "banner";
		String COLOR = "color";
		String TEXT = "text";
		String LINK = "link";
	}
	public static final String KEY_ACTIONS = "com.dorlezo.kopibox.io.response.ActionsListResponseHandler.KEY_ACTIONS";

	@Override
	protected Response handleSuccess(Context context, String jsonStr) throws IOException, JSONException {
		Response response = new Response(true);
		JSONObject jsonObj = new JSONObject(jsonStr);
		
		// getBoolean throws when "success" is missing or not a boolean, and
		// ResponseHandler.handleResponse catches that.
		boolean isSuccess= jsonObj.getBoolean(Tags.SUCCESS);
		if (!isSuccess) {
			response = new Response(false);
		} else  {
			// Each field is stored as soon as it is read, so a missing later field throws after
			// the earlier ones are already set in BannerHelper.
			JSONObject data = jsonObj.getJSONObject(Tags.DATA);
			String image = data.getString(Tags.IMAGE);
			BannerHelper.getInstance().setBannerImageUrl(image);
			String color = data.getString(Tags.COLOR);
			BannerHelper.getInstance().setBannerTextColor(color);
			String text = data.getString(Tags.TEXT);
			BannerHelper.getInstance().setBannerText(text);
			String link = data.getString(Tags.LINK);
			BannerHelper.getInstance().setBannerUrl(link);
			int bannerId = data.getInt(Tags.BANNER);
			BannerHelper.getInstance().setBannerId(bannerId);
		}
		
		return response;
	}
}
