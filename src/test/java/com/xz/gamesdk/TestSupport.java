/*
 * Shared test fixture. reset starts the server once per JVM and clears the SDK's singletons, so
 * each test rebuilds them from the current meta-data. await pumps the main looper so HttpUtils
 * replies reach their callbacks. metaData exposes the bundle that CommonUtils.getMetaData reads.
 */
package com.xz.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xz.gamesdk.plugin.ChannelManager;
import com.xz.gamesdk.server.SdkServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the tests share: the SDK server's stand-in, a fresh SDK for each test, waiting for server
 * replies, and the app's meta-data settings.
 */
public final class TestSupport {

    private static SdkServer server;

    /**
     * Starts the server's stand-in once (at sq.server.port, where Api points) and drops the SDK's
     * and the stand-ins' state, as a new process would have it.
     */
    public static SdkServer reset() throws Exception {
        if (server == null) {
            server = new SdkServer(Integer.getInteger("sq.server.port"));
            server.start();
        }
        // All three are cleared together because SQGameSDK copies its plugin from ChannelManager
        // when it is built; clearing only one would keep a plugin made from earlier meta-data.
        for (Class<?> singleton : new Class<?>[]{SQGameSDK.class, ChannelManager.class, MiCommplatform.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The fields are static, so the target object is null.
            instance.set(null, null);
        }
        DeviceID.setOAID(null);
        return server;
    }

    /**
     * Runs the main looper until the condition holds, while server calls are answered.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Waits at most 500 rounds of 10 ms, about 5 s; the sleep lets the request thread finish,
        // and idle then runs the reply it posted to the main thread.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a timeout fails the test.
        assertTrue(condition.call());
    }

    /**
     * The app's meta-data, as CommonUtils.getMetaData reads it.
     */
    public static Bundle metaData() {
        SQGameApplication app = SQGameApplication.getInstance();
        // Returns the live bundle, so a put or remove here is seen by the next getMetaData call.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }
}
