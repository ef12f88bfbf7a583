/*
 * Singleton that creates the channel plugin by reflection on first use and has the SDK's server
 * check that channel's logins and orders. checkLogin posts the channel's uid and session. On
 * success it stores a UserBean in SQGameSDK and then tells the plugin, then the caller. checkPay
 * posts the order for the stored user and gives the accepted reply to the caller. Both answers
 * arrive on the main thread through HttpUtils.
 */
package com.xz.gamesdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.ResponseBean;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.HttpUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the channel plugin named by meta-data SQ_CHANNEL_PLUGIN, and checks the channel's logins
 * and orders with the SDK's server.
 */
public class ChannelManager {

    private static ChannelManager instance;
    private ISDK plugin;

    /**
     * Receives only accepted orders; a refused order never reaches it.
     */
    public interface ChannelCheckCallback {
        void onSuccess(ResponseBean responseBean);
    }

    /**
     * Runs once per process; with the name unset, or if creation fails, plugin stays null and the
     * SDK behaves as if no channel were named.
     */
    private ChannelManager() {
        String name = CommonUtils.getMetaData("SQ_CHANNEL_PLUGIN");
        if (TextUtils.isEmpty(name))
            return;
        try {
            // The named class needs a public no-argument constructor and must implement ISDK;
            // otherwise the exception, ClassCastException included, is logged and no plugin is
            // kept.
            plugin = (ISDK) Class.forName(name).newInstance();
        } catch (Exception e) {
            LogUtils.e("channel plugin " + name + ": " + e);
        }
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * The channel plugin, or null when the manifest names none.
     */
    public ISDK getPlugin() {
        return plugin;
    }

    /**
     * Has the server check the channel's uid and session; on success the server's user is signed
     * in and the plugin and the callback get the reply.
     */
    public void checkLogin(String uid, String session, final ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channel_uid", uid);
        params.put("session", session);
        // Null when unset; Arrays.sort then sends game_id as empty text.
        params.put("game_id", CommonUtils.getMetaData("SQ_GAME_ID"));
        HttpUtils.post(Api.LOGIN_CHECK, params, new HttpUtils.Callback() {
            @Override
            public void onResult(ResponseBean bean) {
                // A failure leaves any earlier user signed in and does not call the plugin; a
                // network failure arrives here as -1 with the message HttpUtils sets.
                if (bean.code != ResponseBean.OK) {
                    callback.onFailure(bean.code, bean.message);
                    return;
                }
                SQGameSDK sdk = SQGameSDK.getInstance();
                UserBean user = new UserBean();
                user.uid = bean.jsonObj.optString("uid");
                user.code = bean.jsonObj.optString("code");
                // Set before either callback runs, so any role report or pay call they start
                // already carries the new uid.
                sdk.userBean = user;
                // Uses the activity that SQGameSDK.init stored, which is null if init has not been
                // called.
                if (plugin != null)
                    plugin.onLoginResult(sdk.getActivity(), bean);
                // The caller gets the reply's data as JSON text, "{}" when the reply had none.
                callback.onSuccess(bean.jsonObj.toString());
            }
        });
    }

    /**
     * Has the server create the order for the signed-in user. The callback gets the reply, which
     * holds pt_order_num; a refusal only shows the server's message.
     */
    public void checkPay(Activity act, PayParams bean, final ChannelCheckCallback callback) {
        // Read when the order is sent; with nobody signed in, the order goes with an empty uid.
        UserBean user = SQGameSDK.getInstance().userBean;
        Map<String, String> params = new HashMap<>();
        params.put("uid", user == null ? "" : user.uid);
        params.put("game_id", CommonUtils.getMetaData("SQ_GAME_ID"));
        params.put("server_id", bean.serverId);
        params.put("role_id", bean.roleId);
        params.put("role_name", bean.roleName);
        params.put("role_level", bean.roleLevel);
        params.put("cp_order_num", bean.cpOrderNum);
        params.put("total_fee", bean.totalFee);
        params.put("ext", bean.ext);
        params.put("appstore_id", bean.appStoreId);
        HttpUtils.post(Api.ORDER, params, new HttpUtils.Callback() {
            @Override
            public void onResult(ResponseBean response) {
                // Any code other than OK, network failure included, only shows a toast, so the
                // caller hears nothing in that case.
                if (response.code == ResponseBean.OK)
                    callback.onSuccess(response);
                else
                    ToastUtils.show(response.message);
            }
        });
    }
}
