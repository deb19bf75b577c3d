/*
 * show always returns false; isExpired always returns true.
 */
package com.adcolony.sdk;

/**
 * Stand-in for a delivered AdColony interstitial. The stand-in SDK delivers none.
 */
public class AdColonyInterstitial {
    public boolean show() {
        return false;
    }

    public boolean isExpired() {
        return true;
    }
}
