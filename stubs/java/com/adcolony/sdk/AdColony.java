/*
 * Both calls ignore their arguments and return true.
 */
package com.adcolony.sdk;

import android.content.Context;

/**
 * Stand-in for the AdColony SDK's entry point (an ad service, not rebuilt here). Requests are
 * never filled, so the app's listeners get no interstitial.
 */
public final class AdColony {
    private AdColony() {
    }

    public static boolean configure(Context context, AdColonyAppOptions options, String appId, String... zoneIds) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        return true;
    }
}
