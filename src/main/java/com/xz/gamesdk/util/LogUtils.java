/*
 * Writes SDK errors to logcat at error level under one tag.
 */
package com.xz.gamesdk.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "SQGameSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
