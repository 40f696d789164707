/*
 * Keeps four integer ad counters in the app's private SharedPreferences file named after the
 * package, each under its own key, through matching static get/set pairs. The getters return 0 for
 * a key never written, and the setters store the value as given with no range check.
 */
package mirirex.glare.photo.effect.MitUtils;

import android.content.Context;

public class AdCounterPrefs {

    /**
     * These limits are public and non-final, so callers may change them at runtime; nothing in
     * this class compares a count against them.
     */
    public static int rewardThreshold = 3;
    public static int rewardMaxCount = 5;
    public static int splashThreshold = 3;

    /**
     * Keys must stay distinct from each other and from install_pref, which the ad loaders and the
     * exit dialog keep in the same package-named file.
     */
    private static String rewardKey = "reward";
    private static String rewardGameKey = "rewardg";
    private static String mitSplashKey = "mitusplash";
    private static String splashKey = "splash";

    public static void setRewardCount(Context ctx, int count) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a get right after a set sees the new value.
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putInt(rewardKey, count).apply();
    }

    public static int getRewardCount(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt(rewardKey, 0);
    }

    public static void setRewardGameCount(Context ctx, int count) {
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putInt(rewardGameKey, count).apply();
    }

    public static int getRewardGameCount(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt(rewardGameKey, 0);
    }

    public static void setMitSplashCount(Context ctx, int count) {
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putInt(mitSplashKey, count).apply();
    }

    public static int getMitSplashCount(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt(mitSplashKey, 0);
    }

    public static void setSplashCount(Context ctx, int count) {
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putInt(splashKey, count).apply();
    }

    public static int getSplashCount(Context ctx) {
        return ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt(splashKey, 0);
    }
}
