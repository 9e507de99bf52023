/*
 * Stand-in for the ad service's native ad view (not served here; an ad service is not rebuilt).
 * It can be added to a layout and asked to load, but no ad is ever served, so it stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No check that size and unit id are set; the real view throws.
     */
    public void loadAd(AdRequest request) {
    }
}
