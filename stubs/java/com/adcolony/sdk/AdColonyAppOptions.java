/*
 * Returns itself for chaining.
 */
package com.adcolony.sdk;

/**
 * Stand-in for AdColony's app options: takes the user id and keeps none.
 */
public class AdColonyAppOptions {
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
