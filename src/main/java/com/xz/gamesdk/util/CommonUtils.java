/*
 * Static helpers that reach the app through SQGameApplication: manifest meta-data, a check for an
 * installed package, and a density override for the SDK's screens. getMetaData and getAppInfo need
 * SQGameApplication.onCreate to have run.
 */
package com.xz.gamesdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.xz.gamesdk.SQGameApplication;

public class CommonUtils {

    /**
     * The width, in dp, that the SDK's screens are laid out for.
     */
    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * The application's meta-data value as text, or null when it is unset.
     */
    public static String getMetaData(String name) {
        // Queried afresh on every call, so nothing is cached and a changed meta-data bundle is
        // seen immediately.
        SQGameApplication app = SQGameApplication.getInstance();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            // Non-text values come back as text, so an integer 1001 reads as "1001".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Scales the activity's density so that the screen's short side is DESIGN_WIDTH_DP wide.
     */
    public static void autoSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For a 1080×2340 px screen, 1080 / 360 = 3.0; taking the shorter side gives the same
        // density in portrait and landscape.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH_DP;
        // Must run before density is overwritten, since it divides by the old value; it keeps the
        // font scale, e.g. 3.0 × 3.1625 / 2.75 = 3.45.
        metrics.scaledDensity = density * metrics.scaledDensity / metrics.density;
        metrics.density = density;
        // DENSITY_DEFAULT is 160, so a density of 3.0 gives 480 dpi.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 1 when the package is installed, 0 when not.
     */
    public static int getAppInfo(String packageName) {
        try {
            // Flag 0 asks only for basic package info. On Android 11 and later, package visibility
            // rules can hide installed apps, which then count as missing.
            SQGameApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
