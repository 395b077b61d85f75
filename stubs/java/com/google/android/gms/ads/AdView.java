/*
 * Stand-in for Google Mobile Ads' AdView: an ad service is not rebuilt here. It is a plain
 * banner-sized grey placeholder that loads nothing and sends nothing anywhere.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private AdSize mAdSize = AdSize.BANNER;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        // No ad is served, so the unit is not used.
    }

    public void loadAd(AdRequest request) {
        // No ad is served: the placeholder stays as it is.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (mAdSize.mWidth * density), (int) (mAdSize.mHeight * density));
    }
}
