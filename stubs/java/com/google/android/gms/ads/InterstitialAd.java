/*
 * Stand-in for the ad service's full-screen ad (not served here; an ad service is not rebuilt).
 * No ad is ever served: loadAd never calls the listener, and show has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is not kept in this stub.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public void show() {
    }
}
