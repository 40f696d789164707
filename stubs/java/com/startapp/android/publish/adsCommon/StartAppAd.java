package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Stand-in for StartApp's ad: with no ad network every load fails, reported through b(ad) on the
 * main thread after the call has returned; i() (show) and z() (the splash hook) do nothing.
 */
public class StartAppAd {

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void z() {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, listener);
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b(new Ad());
            }
        });
    }

    public void setVideoListener(VideoListener listener) {
    }

    public boolean i() {
        return false;
    }
}
