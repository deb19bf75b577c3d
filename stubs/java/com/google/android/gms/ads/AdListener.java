/*
 * Every callback is empty by default.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: the callbacks the app overrides, called by nothing
 * since the stand-in InterstitialAd loads no ad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
