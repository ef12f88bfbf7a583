/*
 * Contract that a channel plugin class implements; ChannelManager creates it by name and SQGameSDK
 * forwards the game's calls to it. Login, pay and exit answer through callbacks.
 * ChannelManager.checkLogin calls onLoginResult after the server has accepted the channel's
 * session and before the game's callback runs.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserExtraData;

/**
 * A channel plugin: the channel's login, pay and exit, and the hooks of the game's lifecycle.
 */
public interface ISDK {
    /**
     * Receives the activity that SQGameSDK.init stores; later forwarded calls pass that same
     * activity.
     */
    void initSdk(Activity act);

    void login(Activity act, ApiCallback loginCallback);

    /**
     * Receives the callback stored by setOnLogoutCallback, not the one passed to SQGameSDK.logout.
     */
    void logout(Activity act, LogoutCallback logoutCallback);

    void submitExtraData(Activity act, UserExtraData bean);

    void pay(Activity act, PayParams bean);

    void exit(Activity act, SdkExitCallBack sdkExitCallBack);

    void onLoginResult(Activity act, ResponseBean bean);

    void onAgreementAccept();

    /**
     * SQGameSDK forwards only onResume, onPause and the permission result; these other lifecycle
     * and application hooks get no call from it.
     */
    void onCreate(Activity act);

    void onStart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onStop(Activity act);

    void onDestroy(Activity act);

    void onRestart(Activity act);

    void onNewIntent(Activity act, Intent newIntent);

    void onConfigurationChanged(Activity act, Configuration newConfig);

    void onSaveInstanceState(Activity act, Bundle bundle);

    void onWindowFocusChanged(Activity act, boolean hasFocus);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(Activity act, int requestCode, String[] permissions, int[] grantResults);

    void appOnCreate(Application application);

    void appAttachBaseContext(Context base);

    void appOnConfigurationChanged(Application application, Configuration newConfig);

    void appOnTerminate(Application application);
}
