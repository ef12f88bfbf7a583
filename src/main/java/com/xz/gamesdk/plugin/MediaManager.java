/*
 * Stores one pending order number in the SDK's preferences. Saving again overwrites it, and
 * removing writes empty text, which SPUtils.getString also returns for a key that was never set.
 */
package com.xz.gamesdk.plugin;

import com.xz.gamesdk.util.SPUtils;

/**
 * Keeps the order number of a payment handed to a payment app, so that it can be checked later.
 */
public class MediaManager {

    /**
     * The same key under which PayActivityTest reads the saved order.
     */
    private static final String CP_ORDER_NUM = "cpOrderNum";
    private static final MediaManager INSTANCE = new MediaManager();

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public void saveCpOrderNum(String cpOrderNum) {
        SPUtils.getInstance().put(CP_ORDER_NUM, cpOrderNum);
    }

    public void removeCpOrderNum() {
        SPUtils.getInstance().put(CP_ORDER_NUM, "");
    }
}
