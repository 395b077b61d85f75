/*
 * Sends a Request as a single HTTP POST and returns the response body as one string. Headers and
 * string post parameters are copied from the request's Bundles into the POST, with the parameters
 * sent as a URL-encoded form. A non-empty raw body is attached as a byte entity. A new client is
 * created for each call, and its connection manager is shut down once the body has been read.
 */
package com.dorlezo.painter.io;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorlezo.painter.io.request.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpManager {

    /**
     * Executes the request as an HTTP POST and returns the response body.
     *
     * @param request
     * @throws IOException
     * @throws URISyntaxException
     * @throws ClientProtocolException
     */
    public static String executeHttp(Request request) throws URISyntaxException,
            ClientProtocolException, IOException {
        // The endpoint is parsed first, so a malformed URL throws URISyntaxException before any
        // header or parameter is read.
        URI endpoint = new URI(request.getEndpoint());
        ArrayList<NameValuePair> postParametersList = new ArrayList<NameValuePair>();
        String httpBody = request.getHttpBody();
        HttpPost post = new HttpPost(endpoint);
        Bundle httpHeaders = request.getHttpHeaders();
        Bundle postParameters = request.getPostParameters();
        // Bundle keys are unique, so a header name the request set twice is sent once, with its
        // last value.
        for (String key : httpHeaders.keySet()) {
            post.addHeader(key, httpHeaders.getString(key));
        }
        for (String key : postParameters.keySet()) {
            postParametersList.add(new BasicNameValuePair(key, postParameters
                    .getString(key)));
        }
        // A form entity is built only when at least one parameter exists. If encoding fails, the
        // stack trace is printed and the POST goes on without the form entity.
        if (postParametersList.size() != 0) {
            try {
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
                        postParametersList);
                post.setEntity(formEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The body is set after the form entity, so when a request has both, the body replaces the
        // form parameters as the entity.
        if (httpBody != null && !TextUtils.isEmpty(httpBody)) {
            ByteArrayEntity bodyEntity = new ByteArrayEntity(httpBody.getBytes());
            post.setEntity(bodyEntity);
        }
        HttpClient client = new DefaultHttpClient();
        // The response stream is read whatever the HTTP status code is.
        InputStream in = client.execute(post).getEntity().getContent();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        try {
            // readLine strips line terminators, so lines are joined with nothing between them; a
            // body of "a\nb" comes back as "ab".
            for (String line = null; (line = reader.readLine()) != null;) {
                builder.append(line);
            }
        } finally {
            // The stream is closed and the per-call client is shut down even when reading throws.
            in.close();
            client.getConnectionManager().shutdown();
        }
        return builder.toString();
    }

}
