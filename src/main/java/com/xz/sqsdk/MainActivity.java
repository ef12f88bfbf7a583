package com.xz.sqsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.LogoutCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.bean.PayParams;
import com.xz.gamesdk.bean.UserExtraData;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.LogUtils;

import java.net.URLDecoder;

public class MainActivity extends AppCompatActivity {
    private WebView webview;

    /**
     * Hides the status and navigation bars in sticky immersive mode. It runs after setContentView
     * so that the decor view it changes already holds the layout.
     */
    private void setViewStatus() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }
    @Override
    public void onBackPressed() {
        SQGameSDK.getInstance().sdkExit(this, new SdkExitCallBack() {
            @Override
            public void onSdkExit(int code, String message) {
                // Only code 1 ends the app, by finishing the activity and then killing the
                // process. Any other code leaves the game running.
                if(code==1){
                    finish();
                    System.exit(0);
                }
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //被带到前台的重复启动直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning here also skips SDK init and the page load, so the running instance keeps
            // the only WebView and SDK setup.
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        setViewStatus();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webview = findViewById(R.id.webview);
        // JavaScript must be on, or the loginRespond call injected after login would never run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // SDK links count only from the game's own site.
                String host = Uri.parse(String.valueOf(view.getUrl())).getHost();
                // Putting a dot before the host makes the match hold for the site's own domain and
                // its subdomains, but not for a host that merely ends with the same letters. A
                // page with no URL yields the string "null", which has no host, so its links are
                // dropped too.
                if (url.startsWith("xzsdkapi://") && !("." + host).endsWith(".gamehub.example")) {
                    return true;
                }
                if (url.startsWith("xzsdkapi://login")) {
                    SQGameSDK.getInstance().login(MainActivity.this, new ApiCallback() {
                        @Override
                        public void onFailure(int code, String message) {
                        }

                        @Override
                        public void onSuccess(String data) {
                            LogUtils.e("onSuccess==" + data);
                            // The reply is built from the SDK's userBean rather than from data,
                            // with each value in single quotes. For example, uid 42 and code ab
                            // give javascript:loginRespond('1','42','ab').
                            webview.loadUrl("javascript:loginRespond('1','"+ SQGameSDK.getInstance().userBean.uid+"','"+SQGameSDK.getInstance().userBean.code+"')");

                        }
                    });
                    return true;
                }else if(url.startsWith("xzsdkapi://logout")){
                    SQGameSDK.getInstance().logout(new LogoutCallback() {
                        @Override
                        public void onLogout() {
                            // The page is reloaded so that it starts again without a session.
                            webview.reload();
                        }
                    });
                    return true;
                } else if (url.startsWith("xzsdkapi://role")) {
                    // Names are URL-decoded but ids, level and time are passed raw. A failed read
                    // or decode is only printed. The branch then falls to the http check below,
                    // which never matches an xzsdkapi link, so the link is still consumed.
                    try {
                        String serverId = URLUtil.getValueByName(url, "server_id");
                        String serverName = URLDecoder.decode(URLUtil.getValueByName(url, "server_name"));
                        String roleId = URLUtil.getValueByName(url, "role_id");
                        String roleName = URLDecoder.decode(URLUtil.getValueByName(url, "role_name"));
                        String roleLevel = URLUtil.getValueByName(url, "role_level");
                        String roleUpdateTime = URLUtil.getValueByName(url, "update_time");
                        UserExtraData userExtraData = new UserExtraData();
                        userExtraData.serverId=serverId;
                        userExtraData.serverName=serverName;
                        userExtraData.roleId=roleId;
                        userExtraData.roleName=roleName;
                        userExtraData.roleLevel=roleLevel;
                        userExtraData.updateTime=roleUpdateTime;
                        SQGameSDK.getInstance().submitExtraData(userExtraData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("xzsdkapi://pay")) {
                    // The amount in total_fee and the order number go to the SDK unchanged as
                    // strings. Errors are handled as in the role branch.
                    try {
                        String serverId = URLUtil.getValueByName(url, "server_id");
                        String roleId = URLUtil.getValueByName(url, "role_id");
                        String roleName = URLDecoder.decode(URLUtil.getValueByName(url, "role_name"));
                        String roleLevel = URLUtil.getValueByName(url, "role_level");
                        String outTradeNo = URLUtil.getValueByName(url, "cp_order_num");
                        String money = URLUtil.getValueByName(url, "total_fee");
                        String ext = URLUtil.getValueByName(url, "ext");
                        String appStoreId = URLUtil.getValueByName(url, "appstore_id");
                        PayParams payParams = new PayParams();
                        payParams.appStoreId=appStoreId;
                        payParams.serverId=serverId;
                        payParams.roleId=roleId;
                        payParams.roleName=roleName;
                        payParams.roleLevel=roleLevel;
                        payParams.totalFee=money;
                        payParams.ext=ext;
                        payParams.cpOrderNum=outTradeNo;
                        SQGameSDK.getInstance().pay(MainActivity.this,payParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only http(s) links load in this WebView. Every other scheme, including unknown
                // xzsdkapi paths, is swallowed by the true return.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // The SDK is set up after the client exists and before the first load. The logout callback
        // makes a logout that starts in the SDK reload the page, just as a page-requested logout
        // does.
        SQGameSDK.getInstance().init(MainActivity.this);
        SQGameSDK.getInstance().setOnLogoutCallback(new LogoutCallback() {
            @Override
            public void onLogout() {
                webview.reload();
            }
        });
        // The start URL carries the game id read from the SQ_GAME_ID metadata, and marks the
        // client as android.
        String url="https://wan.gamehub.example/?ct=jump&game_id="+CommonUtils.getMetaData("SQ_GAME_ID")+"&package=android";
        webview.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed on so that the SDK follows the activity's lifecycle.
        SQGameSDK.getInstance().onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the SDK, because its own permission requests are answered
        // through this activity.
        SQGameSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onResume() {
        super.onResume();
        SQGameSDK.getInstance().onResume();

    }

}
