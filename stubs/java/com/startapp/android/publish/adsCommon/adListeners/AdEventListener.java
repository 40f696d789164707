package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

/**
 * Stand-in for StartApp's load listener: a(ad) when an ad is received, b(ad) when it failed.
 */
public interface AdEventListener {

    void a(Ad ad);

    void b(Ad ad);
}
