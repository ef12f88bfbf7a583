/*
 * Shows a short toast with the application context; it must run on the main thread, which is where
 * HttpUtils delivers replies.
 */
package com.xz.gamesdk.util;

import android.widget.Toast;

import com.xz.gamesdk.SQGameApplication;

public class ToastUtils {
    public static void show(String msg) {
        Toast.makeText(SQGameApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
