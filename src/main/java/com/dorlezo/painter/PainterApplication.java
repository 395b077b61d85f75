/*
 * Gives the single shared ImageLoader its default configuration when the application process
 * starts, before any activity runs.
 */
package com.dorlezo.painter;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises Universal Image Loader, which ImageUtils' loaders use, once for the whole app.
 */
public class PainterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
