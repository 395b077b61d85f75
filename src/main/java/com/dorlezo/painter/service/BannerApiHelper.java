/*
 * Builds a request for the banner click address that carries the current banner id, then starts a
 * new thread for each call. That thread runs the request through HttpManager and parses the body
 * with the request's own response handler. If a receiver was given, it gets the parsed Response in
 * a Bundle. The context and receiver are fixed at construction and shared by every call, so calls
 * may overlap and their results can arrive in any order.
 */
package com.dorlezo.painter.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dorlezo.painter.R;
import com.dorlezo.painter.io.HttpManager;
import com.dorlezo.painter.io.request.Request;
import com.dorlezo.painter.io.response.Response;
import com.dorlezo.painter.utils.BannerHelper;

/**
 * Sends banner statistics to the banner server, whose click address is the banner_click_url
 * setting.
 */
public class BannerApiHelper {

    private static final String TAG = "BannerApiHelper";

    public static final String PARAM_BANNER = "banner";
    public static final String KEY_RESPONSE = "com.dorlezo.painter.service.BannerApiHelper.KEY_RESPONSE";

    private final Context mContext;
    private final ResultReceiver mReceiver;

    /**
     * @param receiver gets the parsed Response under KEY_RESPONSE; may be null
     */
    public BannerApiHelper(Context context, ResultReceiver receiver) {
        mContext = context;
        mReceiver = receiver;
    }

    /**
     * Posts the banner id held by BannerHelper off the main thread. Failures are logged.
     */
    public void sendBannerClickStatistic() {
        final Request request = new Request(mContext.getString(R.string.banner_click_url), null);
        // The id is read on the calling thread when this method runs, not later on the worker
        // thread; for id 77 the body sent is banner=77.
        request.addParam(PARAM_BANNER, String.valueOf(BannerHelper.getInstance().getBannerId()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = HttpManager.executeHttp(request);
                    Response response = request.getResponseHandler().handleResponse(mContext, body);
                    if (mReceiver != null) {
                        Bundle data = new Bundle();
                        data.putParcelable(KEY_RESPONSE, response);
                        // Result code 0 is fixed, so receivers tell success from failure only
                        // through Response.isSuccessed().
                        mReceiver.send(0, data);
                    }
                } catch (Exception e) {
                    // Any failure, from the network or from parsing, ends here, so the receiver is
                    // never called for it.
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }).start();
    }
}
