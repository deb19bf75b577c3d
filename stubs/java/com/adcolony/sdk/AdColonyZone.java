package com.adcolony.sdk;

/**
 * Stand-in for an AdColony zone, handed to onRequestNotFilled.
 */
public class AdColonyZone {
}
