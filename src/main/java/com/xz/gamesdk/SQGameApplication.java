/*
 * Keeps the running Application in a static field so the SDK's utilities can reach the context
 * without being given one.
 */
package com.xz.gamesdk;

import android.app.Application;

/**
 * The game's Application. The SDK reaches the app's context, settings and meta-data through it.
 */
public class SQGameApplication extends Application {

    private static SQGameApplication instance;

    /**
     * Returns null until onCreate has run, so meta-data, preferences and toasts all depend on the
     * app having started.
     */
    public static SQGameApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
