/*
 * Each setter ignores its value and returns this.
 */
package com.adcolony.sdk;

/**
 * Stand-in for AdColony's user metadata: takes the values and keeps none.
 */
public class AdColonyUserMetadata {
    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    public AdColonyUserMetadata setUserEducation(String education) {
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }
}
