package com.dorlezo.painter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs under the application that the manifest names, which initialises the image loader.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private File mFile;

    @Before
    public void setUp() throws Exception {
        mFile = new File(mContext.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            // Before every test a fresh 8x8 PNG is written, so each load decodes a real file. The
            // quality argument of 100 has no effect for the lossless PNG format.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void loadersPutTheImageIntoTheView() throws Exception {
        ImageView view = new ImageView(mContext);
        assertEquals("file://" + mFile.getPath(), awaitLoad(view, false, mFile.getPath()));
        assertNotNull(view.getDrawable());

        view = new ImageView(mContext);
        // loadImage gets the URI already complete, so the reported URI is expected to come back
        // unchanged.
        assertEquals("file://" + mFile.getPath(), awaitLoad(view, true, "file://" + mFile.getPath()));
        assertNotNull(view.getDrawable());
    }

    @Test
    public void loadImageFromFileDropsMnt() throws Exception {
        String withMnt = mFile.getParent() + "/mnt/" + mFile.getName();
        assertEquals("file://" + mFile.getPath(), awaitLoad(new ImageView(mContext), false, withMnt));
    }

    /**
     * Loads through loadImage or loadImageFromFile and returns the URI that the listener was told
     * of on completion.
     */
    private String awaitLoad(ImageView view, boolean byUrl, String path) throws Exception {
        // This is a one-element array because the anonymous listener can only capture effectively
        // final locals, so it writes its result into the array instead.
        final String[] completed = new String[1];
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                completed[0] = imageUri;
            }
        };
        if (byUrl) {
            ImageUtils.loadImage(path, view, listener);
        } else {
            ImageUtils.loadImageFromFile(path, view, listener);
        }
        // This polls at most 200 times at 25 ms, about 5 s. Each round idles the main looper so
        // that callbacks posted to it run. On timeout it returns null, which fails the caller's
        // assertEquals.
        for (int i = 0; i < 200 && completed[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return completed[0];
    }
}
