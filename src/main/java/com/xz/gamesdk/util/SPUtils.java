/*
 * Singleton over one private SharedPreferences file, fetched from SQGameApplication on every call,
 * so the application's onCreate must have run. Writes use apply, which updates memory at once and
 * saves to disk in the background, so a read straight after a put sees the new value. Reading a
 * key stored with another type throws ClassCastException.
 */
package com.xz.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xz.gamesdk.SQGameApplication;

/**
 * The SDK's settings in the app's SharedPreferences; unset values read as false, 0 and "".
 */
public class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Android keeps one SharedPreferences object per file name, so this repeated lookup
        // returns the same instance.
        return SQGameApplication.getInstance().getSharedPreferences("sq_game_sdk", Context.MODE_PRIVATE);
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public long getLong(String key) {
        return sp().getLong(key, 0);
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }
}
