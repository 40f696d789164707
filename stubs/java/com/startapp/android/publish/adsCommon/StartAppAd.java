package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for StartApp's ad: with no ad network every load fails, reported through
 * onFailedToReceiveAd on the main thread after the call has returned; showAd and disableSplash do
 * nothing.
 */
public class StartAppAd {

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, listener);
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(new Ad());
            }
        });
    }

    public void setVideoListener(VideoListener listener) {
    }

    public boolean showAd() {
        return false;
    }
}
