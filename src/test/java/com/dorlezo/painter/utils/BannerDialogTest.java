/*
 * Robolectric tests of DialogUtils' banner dialog and of BannerApiHelper, run against a real HTTP
 * server. setUp binds that server to the host, port and path of the banner_click_url string, so
 * the setting must name an address the test machine can bind. setUp also fills the BannerHelper
 * singleton with a bitmap, text, colour, link and id 77, which the dialog reads. Request bodies go
 * into mClicks, a blocking queue, because they arrive from the helper's background thread.
 */
package com.dorlezo.painter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.painter.R;
import com.dorlezo.painter.io.response.EmptyResponseHandler;
import com.dorlezo.painter.io.response.Response;
import com.dorlezo.painter.service.BannerApiHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerDialogTest {

    private final BlockingQueue<String> mClicks = new LinkedBlockingQueue<String>();
    private Activity mActivity;
    private HttpServer mServer;
    private int mQuits;

    private final DialogUtils.BannerClickListener mListener = new DialogUtils.BannerClickListener() {
        @Override
        public void onBannerQuitClick() {
            mQuits++;
        }
    };

    /**
     * A banner server on the address of the banner_click_url setting.
     */
    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri url = Uri.parse(mActivity.getString(R.string.banner_click_url));
        // Uri.getPort() gives -1 when the URL names no port, and InetSocketAddress rejects -1, so
        // the setting needs an explicit port.
        mServer = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        mServer.createContext(url.getPath(), exchange -> {
            mClicks.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A status body in the shape the empty handler reads; its message is what the receiver
            // test expects back.
            byte[] body = "{\"status\":{\"code\":1,\"message\":\"counted\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();

        BannerHelper helper = BannerHelper.getInstance();
        // The dialog's image is this bitmap, set directly; the test only checks that some drawable
        // was set.
        helper.setBanner(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
        helper.setBannerTextColor("FF0000");
        helper.setBannerText("Sale");
        helper.setBannerUrl("http://banner.test/sale");
        helper.setBannerId(77);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void bannerShowsAndItsImageSendsTheClickAndOpensTheLink() throws Exception {
        Dialog dialog = DialogUtils.createBannerDialog(mActivity, mListener);
        dialog.show();
        TextView text = (TextView) dialog.findViewById(R.id.text_banner);
        assertEquals("Sale", text.getText().toString());
        // The colour string FF0000 must come out as the opaque text colour 0xFFFF0000.
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        ImageView image = (ImageView) dialog.findViewById(R.id.img_banner);
        assertNotNull(image.getDrawable());

        image.performClick();
        // poll waits up to ten seconds for the background POST; null here would mean no request
        // reached the server.
        assertEquals(BannerApiHelper.PARAM_BANNER + "=77", mClicks.poll(10, TimeUnit.SECONDS));
        // The same click also starts a view intent for the banner link.
        Intent view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://banner.test/sale"), view.getData());
    }

    @Test
    public void theReceiverGetsTheServersStatus() throws Exception {
        final BlockingQueue<Response> responses = new LinkedBlockingQueue<Response>();
        // With a null handler, ResultReceiver.send calls onReceiveResult directly on the sending
        // thread, here the helper's worker thread, so the result is handed over through a blocking
        // queue.
        new BannerApiHelper(mActivity, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                responses.add((Response) resultData.getParcelable(BannerApiHelper.KEY_RESPONSE));
            }
        }).sendBannerClickStatistic();

        Response response = responses.poll(10, TimeUnit.SECONDS);
        assertTrue(response.isSuccessed());
        assertEquals("counted", response.getAllBundleParams().getString(EmptyResponseHandler.KEY_MESSAGE));
    }

    @Test
    public void quitAndCancellingCallTheListenerAndCancelHides() {
        Dialog dialog = DialogUtils.createBannerDialog(mActivity, mListener);
        dialog.show();
        dialog.findViewById(R.id.button_quit).performClick();
        assertEquals(1, mQuits);
        // cancel() also counts as a quit, once the looper has run the posted cancel callback.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, mQuits);

        dialog.show();
        // The cancel button only hides the dialog; unlike cancel(), it does not call the listener.
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, mQuits);
    }
}
