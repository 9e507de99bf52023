/*
 * Stand-in for the ad service's listener (not served here; an ad service is not rebuilt).
 * No ad is ever served, so no callback is ever made.
 */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded in this stub; the real listener has more callbacks.
 */
public class AdListener {
    public void onAdLoaded() {
    }
}
