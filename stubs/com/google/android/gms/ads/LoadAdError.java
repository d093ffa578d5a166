/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: no ad is fetched or drawn.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
