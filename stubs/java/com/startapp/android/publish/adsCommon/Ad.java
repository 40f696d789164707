package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for a StartApp ad, handed to the load callbacks.
 */
public class Ad {
}
