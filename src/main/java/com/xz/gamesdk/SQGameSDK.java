/*
 * Singleton that the game calls for init, login, logout, role reporting, pay, exit and lifecycle
 * events. Each call goes to the ISDK plugin that is fetched once from ChannelManager when the
 * singleton is built. Without a plugin, most calls do nothing, while pay opens PayActivity with
 * the order in intent extras. The activity given to init is stored and passed to the later plugin
 * calls, so init must come first. userBean, filled by ChannelManager.checkLogin, supplies the uid
 * for role, pay and pay-state requests; that uid is empty text when nobody is signed in.
 */
package com.xz.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.plugin.ChannelManager;
import com.xz.gamesdk.plugin.ISDK;
import com.xz.gamesdk.ui.activity.PayActivity;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.HttpUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry to the SDK. Login, logout, role, pay and exit go to the channel plugin that
 * ChannelManager creates; with no plugin, pay opens the SDK's own pay page.
 */
public class SQGameSDK {

    private static SQGameSDK instance;

    /**
     * The signed-in user, set by ChannelManager.checkLogin; null when nobody is signed in.
     */
    public UserBean userBean;
    private Activity activity;
    private LogoutCallback logoutCallback;
    /**
     * Read once when the singleton is built, so the SQ_CHANNEL_PLUGIN meta-data must be in place
     * before the first getInstance; ChannelManager also builds its plugin only once.
     */
    private final ISDK plugin = ChannelManager.getInstance().getPlugin();

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance and
     * one plugin.
     */
    public static synchronized SQGameSDK getInstance() {
        if (instance == null) {
            instance = new SQGameSDK();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Stores the activity that logout, submitExtraData, onPause, onResume and the permission hook
     * later pass to the plugin; before init they pass null.
     */
    public void init(Activity act) {
        activity = act;
        if (plugin != null)
            plugin.initSdk(act);
    }

    public void onAgreementAccept() {
        if (plugin != null)
            plugin.onAgreementAccept();
    }

    public void login(Activity act, ApiCallback callback) {
        if (plugin != null)
            plugin.login(act, callback);
    }

    /**
     * Keeps the game's callback for a logout that the channel starts.
     */
    public void setOnLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    /**
     * Clears the user first, so requests made during the plugin's logout go without a uid. The
     * plugin receives the callback stored by setOnLogoutCallback, and the callback passed here is
     * called afterwards whether or not a plugin exists.
     */
    public void logout(LogoutCallback callback) {
        userBean = null;
        if (plugin != null)
            plugin.logout(activity, logoutCallback);
        callback.onLogout();
    }

    /**
     * Sends the role with the signed-in uid to the SDK's server and hands it to the plugin.
     */
    public void submitExtraData(UserExtraData bean) {
        // The role report ignores its reply, because the null callback drops it; it is posted even
        // when a plugin then handles the role as well.
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean == null ? "" : userBean.uid);
        params.put("server_id", bean.serverId);
        params.put("server_name", bean.serverName);
        params.put("role_id", bean.roleId);
        params.put("role_name", bean.roleName);
        params.put("role_level", bean.roleLevel);
        params.put("update_time", bean.updateTime);
        HttpUtils.post(Api.ROLE, params, null);
        if (plugin != null)
            plugin.submitExtraData(activity, bean);
    }

    /**
     * With a plugin, the whole order goes to the channel and the SDK's own page is never opened.
     */
    public void pay(Activity act, PayParams params) {
        if (plugin != null) {
            plugin.pay(act, params);
            return;
        }
        Intent intent = new Intent(act, PayActivity.class);
        if (userBean != null)
            intent.putExtra("uid", userBean.uid);
        // Null when the meta-data is unset, in which case the extra holds null.
        intent.putExtra("game_id", CommonUtils.getMetaData("SQ_GAME_ID"));
        intent.putExtra("package_name", act.getPackageName());
        try {
            // If the lookup fails, the version extra is left out and the page still opens.
            intent.putExtra("package_version", act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("server_id", params.serverId);
        intent.putExtra("role_id", params.roleId);
        intent.putExtra("role_name", params.roleName);
        intent.putExtra("role_level", params.roleLevel);
        intent.putExtra("cp_order_num", params.cpOrderNum);
        // Passed on as text in fen, so "600" stands for 6.00 yuan.
        intent.putExtra("total_fee", params.totalFee);
        intent.putExtra("ext", params.ext);
        act.startActivity(intent);
    }

    /**
     * Without a plugin the callback is never called.
     */
    public void sdkExit(Activity act, SdkExitCallBack callback) {
        if (plugin != null)
            plugin.exit(act, callback);
    }

    public void onPause() {
        if (plugin != null)
            plugin.onPause(activity);
    }

    public void onResume() {
        if (plugin != null)
            plugin.onResume(activity);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (plugin != null)
            plugin.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Whether the pay page checks its order when it closes: meta-data SQ_REPORT_BACK 1.
     */
    public boolean onReportBack() {
        // Comparing from the literal side makes unset meta-data read as false; an integer 1 in the
        // manifest also matches, since getMetaData returns it as "1".
        return "1".equals(CommonUtils.getMetaData("SQ_REPORT_BACK"));
    }

    /**
     * Asks the SDK's server whether the order is paid and shows the answer.
     */
    public void checkPayState(String cpOrderNum) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean == null ? "" : userBean.uid);
        params.put("cp_order_num", cpOrderNum);
        // The reply arrives on the main thread through HttpUtils, which lets the toast be shown
        // from there.
        HttpUtils.post(Api.PAY_STATE, params, new HttpUtils.Callback() {
            @Override
            public void onResult(ResponseBean bean) {
                // A network failure comes back with code -1 and a missing "paid" field reads as 0,
                // so both show the failure text.
                boolean paid = bean.code == ResponseBean.OK && bean.jsonObj.optInt("paid") == 1;
                ToastUtils.show(paid ? "支付成功" : "支付失败");
            }
        });
    }
}
