/*
 * Returns itself, so calls can be chained.
 */
package com.adcolony.sdk;

/**
 * Stand-in for AdColony's ad options: takes the user metadata and keeps none.
 */
public class AdColonyAdOptions {
    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        return this;
    }
}
