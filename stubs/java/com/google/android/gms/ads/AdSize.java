/*
 * Stand-in for Google Mobile Ads' AdSize: the banner's size in dp, which the AdView stand-in
 * takes for its placeholder.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    final int mWidth;
    final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
