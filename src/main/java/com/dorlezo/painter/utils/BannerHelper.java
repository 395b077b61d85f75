/*
 * Keeps one process-wide record of the current banner: its image, link, text, text color, image
 * link and id. Code that fetches a banner stores it here, and the banner dialog reads it back.
 * Every field starts as null or zero and changes only through its setter, and nothing checks that
 * the fields match each other.
 */
package com.dorlezo.painter.utils;

import android.graphics.Bitmap;

public class BannerHelper {

    private static BannerHelper instance = null;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static BannerHelper getInstance() {
        if (instance == null) {
            instance = new BannerHelper();
        }
        return instance;
    }

    private Bitmap mBannerImage;
    private String mBannerUrl;
    private String mBannerText;
    /**
     * Held as a hex color without the leading "#", because the dialog adds "#" before parsing it.
     */
    private String mBannerTextColor;
    private String mBannerImageUrl;
    private int mBannerId;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private BannerHelper() {

    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public void setBanner(Bitmap bitmap) {
        mBannerImage = bitmap;
    }

    public Bitmap getBanner() {
        return mBannerImage;
    }

    public void setBannerText(String text) {
        mBannerText = text;
    }

    public String getBannerText() {
        return mBannerText;
    }

    public String getBannerTextColor() {
        return mBannerTextColor;
    }

    public void setBannerTextColor(String bannerTextColor) {
        mBannerTextColor = bannerTextColor;
    }

    public int getBannerId() {
        return mBannerId;
    }

    public void setBannerId(int bannerId) {
        mBannerId = bannerId;
    }

    public void setBannerImageUrl(String url) {
        mBannerImageUrl = url;
    }

    public String getBannerImageUrl() {
        return mBannerImageUrl;
    }
}
