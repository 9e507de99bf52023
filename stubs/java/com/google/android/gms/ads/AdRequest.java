/*
 * Stand-in for the ad service's ad request (not served here; an ad service is not rebuilt).
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
