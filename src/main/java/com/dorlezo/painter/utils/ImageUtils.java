package com.dorlezo.painter.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImageUtils {
	
	public static void loadImage(String imagePathUrl, ImageView imageView, ImageLoadingListener listener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
	        .build();          
		// A null path throws NullPointerException here.
		String imageUrl = imagePathUrl.toString();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options, listener);
	}

    /**
     * Builds the same options as loadImage, so its output is currently identical.
     */
    public static void loadImageWithoutLoadingIcons(String imagePathUrl, ImageView imageView, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .build();
        String imageUrl = imagePathUrl.toString();
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, listener);
    }

    public static void loadImageFromFile(String imagePathUrl, ImageView imageView, ImageLoadingListener listener) {
        // Default options, so file images are neither kept in memory nor written to disk cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder().build();
        String imageUrl = imagePathUrl.toString();

        // Drop the "mnt/" part of the path
        imageUrl = imageUrl.replace("mnt/", "");

        if (!imageUrl.startsWith("file://")) {
            imageUrl = "file://" + imageUrl;
        }

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, listener);
    }

}
