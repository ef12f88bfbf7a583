/*
 * Wrappers over Resources.getIdentifier that search the app's package at run time;
 * getLayoutId(ctx, "x") looks for a layout resource named x.
 */
package com.xz.gamesdk.util;

import android.content.Context;

/**
 * Resource ids by name in the app's package; 0 when there is none.
 */
public class ResourceUtil {

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
