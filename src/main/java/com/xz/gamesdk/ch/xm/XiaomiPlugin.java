/*
 * Connects the game SDK's ISDK interface to the Xiaomi MiCommplatform client. Login runs miLogin,
 * and on code 0 passes the account's uid and session id to ChannelManager.checkLogin, which then
 * answers loginCallback. Pay has two stages: ChannelManager.checkPay must succeed before a
 * MiBuyInfo is built from its response and passed to miUniPay. Exit forwards one MiCommplatform
 * code to the caller, and onAgreementAccept tells the platform the user agreed. All the other
 * lifecycle hooks are empty.
 */
package com.xz.gamesdk.ch.xm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SQGameApplication;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.plugin.ChannelManager;
import com.xz.gamesdk.plugin.ISDK;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.ToastUtils;

public class XiaomiPlugin implements ISDK {

    @Override
    public void initSdk(Activity act) {

    }

    @Override
    public void login(final Activity act, final ApiCallback loginCallback) {
        MiCommplatform.getInstance().miLogin(act, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Only code 0 reaches the account check. Any other code is a failure for
                // loginCallback. Code -102 also shows a toast.
                if (code != 0)
                    loginCallback.onFailure(code, "登录失败");
                switch (code) {
                    case -18006:
                        break;
                    case 0:
                        // Success is not reported here; checkLogin receives loginCallback and
                        // decides what the game is told.
                        String uid = miAccountInfo.getUid();
                        String session = miAccountInfo.getSessionId();
                        ChannelManager.getInstance().checkLogin(uid, session, loginCallback);
                        break;
                    case -12:

                        break;
                    case -102:

                        ToastUtils.show("登录失败");
                        break;
                }
            }
        });
    }

    @Override
    public void logout(Activity act, LogoutCallback logoutCallback) {

    }

    @Override
    public void submitExtraData(Activity act, UserExtraData bean) {

    }

    @Override
    public void pay(final Activity act, final PayParams bean) {
        // The channel order is created only inside onSuccess, so a failed server check never
        // reaches MiCommplatform.
        ChannelManager.getInstance().checkPay(act, bean, new ChannelManager.ChannelCheckCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                // The server's order number from the check response's pt_order_num field becomes
                // the CP order id; optString gives an empty string when the field is absent.
                miBuyInfo.setCpOrderId(responseBean.jsonObj.optString("pt_order_num"));
                miBuyInfo.setCpUserInfo(bean.ext);
                // totalFee is read as hundredths and divided with integer division, so "650" gives
                // 6 and "99" gives 0. A non-numeric totalFee throws NumberFormatException inside
                // the callback.
                miBuyInfo.setAmount(Integer.parseInt(bean.totalFee) / 100);      //单位：元
                MiCommplatform.getInstance().miUniPay(act, miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        LogUtils.e("code==" + code);
                        // The outcome is only shown as a toast; pay() has no callback to the game,
                        // and codes other than 0 and -18003 produce no visible feedback.
                        switch (code) {
                            case -18006:
                                break;
                            case 0:
                                ToastUtils.show("支付成功");
                                break;
                            case -18003:
                                ToastUtils.show("支付失败");
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public void exit(final Activity act, final SdkExitCallBack sdkExitCallBack) {
        MiCommplatform.getInstance().miAppExit(act, new OnExitListner() {

            @Override
            public void onExit(int code) {
                // Only code 10001 reaches the caller, as (1, "退出游戏"); for any other code
                // sdkExitCallBack is never called.
                if (code == 10001) {
                    sdkExitCallBack.onSdkExit(1, "退出游戏");
                }
            }
        });
    }

    @Override
    public void onLoginResult(Activity act, ResponseBean bean) {

    }

    @Override
    public void onAgreementAccept() {
        // The application instance from SQGameApplication is passed rather than an activity, so
        // this hook needs no activity.
        MiCommplatform.getInstance().onUserAgreed(SQGameApplication.getInstance());
    }

    @Override
    public void onCreate(Activity act) {

    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void onRestart(Activity act) {

    }

    @Override
    public void onNewIntent(Activity act, Intent newIntent) {

    }

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceState(Activity act, Bundle bundle) {

    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void appOnCreate(Application application) {

    }

    @Override
    public void appAttachBaseContext(Context base) {

    }

    @Override
    public void appOnConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void appOnTerminate(Application application) {

    }
}
