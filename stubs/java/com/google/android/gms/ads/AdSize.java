/*
 * Stand-in for the ad service's ad size in dp (not served here; an ad service is not rebuilt).
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Width and height are dropped in this stub; the real size keeps them.
     */
    public AdSize(int width, int height) {
    }
}
