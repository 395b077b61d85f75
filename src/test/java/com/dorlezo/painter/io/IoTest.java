/*
 * Robolectric tests for the request and response layer. They cover the JSON parsing of the banner
 * and empty-response handlers, HttpManager.executeHttp against a local JDK HttpServer, and the
 * Parcel round trip of Request and Response. The banner test reads the parsed fields back from the
 * BannerHelper singleton, not from the Response.
 */
package com.dorlezo.painter.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.dorlezo.painter.R;
import com.dorlezo.painter.io.request.Request;
import com.dorlezo.painter.io.response.BannerResponseHandler;
import com.dorlezo.painter.io.response.EmptyResponseHandler;
import com.dorlezo.painter.io.response.Response;
import com.dorlezo.painter.utils.BannerHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IoTest {

    /**
     * Robolectric's application context, which also supplies the error_json string the failure
     * test compares against.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void bannerJsonFillsTheBannerHelper() {
        // A full success body; each data field must land in its BannerHelper getter, with banner
        // read as the numeric id 12.
        Response response = new BannerResponseHandler().handleResponse(mContext, "{\"success\":true,\"data\":"
                + "{\"image\":\"http://b/i.png\",\"color\":\"FF0000\",\"text\":\"Sale\",\"link\":\"http://b/\",\"banner\":12}}");

        assertTrue(response.isSuccessed());
        BannerHelper helper = BannerHelper.getInstance();
        assertEquals("http://b/i.png", helper.getBannerImageUrl());
        assertEquals("FF0000", helper.getBannerTextColor());
        assertEquals("Sale", helper.getBannerText());
        assertEquals("http://b/", helper.getBannerUrl());
        assertEquals(12, helper.getBannerId());
    }

    @Test
    public void bannerFailuresGiveUnsuccessfulResponses() {
        // A refusal with no data is unsuccessful with no error message, unlike the two malformed
        // bodies below.
        Response refused = new BannerResponseHandler().handleResponse(mContext, "{\"success\":false}");
        assertFalse(refused.isSuccessed());
        assertNull(refused.getErrorMessage());

        // The first body is not JSON; the second is valid JSON whose data has only image. Both
        // must give the error_json message, so a missing field counts as a parse failure.
        for (String bad : new String[] { "not json", "{\"success\":true,\"data\":{\"image\":\"i\"}}" }) {
            Response response = new BannerResponseHandler().handleResponse(mContext, bad);
            assertFalse(response.isSuccessed());
            assertEquals(mContext.getString(R.string.error_json), response.getErrorMessage());
        }
    }

    @Test
    public void emptyHandlerReadsTheStatus() {
        // This body has no success field, yet the response is successful; status.code and
        // status.message are copied into the bundle under the handler's keys.
        Response response = new EmptyResponseHandler().handleResponse(mContext,
                "{\"status\":{\"code\":3,\"message\":\"done\"}}");

        assertTrue(response.isSuccessed());
        assertEquals(3, response.getAllBundleParams().getInt(EmptyResponseHandler.KEY_CODE));
        assertEquals("done", response.getAllBundleParams().getString(EmptyResponseHandler.KEY_MESSAGE));
    }

    @Test
    public void executeHttpPostsHeadersAndParametersOrTheBody() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress() to build the URL; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each request is recorded as method, X-Painter header and raw body in one string, so
            // one assertion checks all three.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Painter") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A two-line body; executeHttp returning firstsecond shows that lines are joined
            // without their newlines.
            byte[] body = "first\nsecond".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Request request = new Request("http://127.0.0.1:" + server.getAddress().getPort() + "/", null);
            request.addHttpHeader("X-Painter", "yes");
            request.addParam("name", "a b");
            // The parameters go form-encoded in the POST body, with the space becoming +, as the
            // first recorded string expects.
            assertEquals("firstsecond", HttpManager.executeHttp(request));
            // Once a body is added, the second call posts only raw body in place of the
            // parameters, while the header is still sent.
            request.addHttpBody("raw body");
            HttpManager.executeHttp(request);
        } finally {
            // Stopping in finally frees the port even when an assertion inside the try fails.
            server.stop(0);
        }
        assertEquals("POST yes name=a+b", seen.get(0));
        assertEquals("POST yes raw body", seen.get(1));
    }

    @Test
    public void requestAndResponseSurviveAParcel() {
        Request request = new Request("http://b/", BannerResponseHandler.class);
        request.addHttpHeader("h", "1");
        request.addParam("p", "2");
        request.addParam("a", new String[] { "x", "y" });
        request.addHttpBody("body");
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        // The write left the position at the end, so it must be rewound to 0 before reading.
        parcel.setDataPosition(0);
        Request copy = Request.CREATOR.createFromParcel(parcel);

        assertEquals("http://b/", copy.getEndpoint());
        assertEquals("body", copy.getHttpBody());
        assertEquals("1", copy.getHttpHeaders().getString("h"));
        assertEquals("2", copy.getPostParameters().getString("p"));
        assertArrayEquals(new String[] { "x", "y" }, copy.getStringArrayParams().getStringArray("a"));
        // The handler class given to the constructor comes back as a handler of that type after
        // the parcel.
        assertTrue(copy.getResponseHandler() instanceof BannerResponseHandler);

        Response response = new Response(false);
        response.setErrorMessage("e");
        response.addParam("n", 5);
        parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Response responseCopy = Response.CREATOR.createFromParcel(parcel);
        assertFalse(responseCopy.isSuccessed());
        assertEquals("e", responseCopy.getErrorMessage());
        assertEquals(5, responseCopy.getAllBundleParams().getInt("n"));
    }
}
