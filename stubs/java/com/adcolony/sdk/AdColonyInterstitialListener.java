/*
 * Only onRequestFilled is abstract; the other callbacks do nothing.
 */
package com.adcolony.sdk;

/**
 * Stand-in for AdColony's interstitial listener: the callbacks the app overrides, called by
 * nothing since the stand-in SDK fills no request.
 */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }
}
