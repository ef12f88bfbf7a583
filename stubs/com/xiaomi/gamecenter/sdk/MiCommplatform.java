package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game-center SDK, a sign-in and billing service that no registry serves:
 * only the members that XiaomiPlugin calls. Login answers 0 with an account (uid 20001 and a new
 * session id), pay answers unpaid (-18003) and exit answers 10001 (the player confirmed), unless a
 * test's own call set another answer.
 */
public class MiCommplatform {

    private static MiCommplatform instance;
    private int loginCode = 0;
    private MiAccountInfo account;
    private int payCode = -18003;
    private boolean userAgreed;

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /**
     * A test's own call: the next logins answer this code and account.
     */
    public void setLoginResult(int code, MiAccountInfo account) {
        this.loginCode = code;
        this.account = account;
    }

    /**
     * A test's own call: 0 makes the next payments paid.
     */
    public void setPayResult(int code) {
        this.payCode = code;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public void onUserAgreed(Context context) {
        userAgreed = true;
    }

    /**
     * Answers at once with the preset code, showing no Xiaomi login screen, unlike the real SDK.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode,
                account != null ? account : new MiAccountInfo("20001", UUID.randomUUID().toString()));
    }

    /**
     * Gives the preset code at once and shows no payment screen, unlike the real SDK.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
