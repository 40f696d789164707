/*
 * Adapts InterstitialGate to a wallpaper callback: setWallpaper() only calls proceed(), and both
 * endings of the gate, the ad closing or no ad being loaded, reach the activity through
 * onFinished().
 */
package mirirex.glare.photo.effect.MitUtils.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

/**
 * Runs the set-wallpaper step behind an interstitial; the activity given is the
 * WallpaperAdListener.
 */
public class WallpaperAdController extends InterstitialGate {

    public interface WallpaperAdListener {
        void onWallpaperAdFinished();
    }

    private final WallpaperAdListener listener;

    public WallpaperAdController(Activity activity, AdRequest adRequest) {
        super(activity, adRequest);
        // Throws ClassCastException here if the activity does not implement WallpaperAdListener.
        listener = (WallpaperAdListener) activity;
    }

    public void setWallpaper() {
        proceed();
    }

    @Override
    protected void onFinished() {
        listener.onWallpaperAdFinished();
    }
}
