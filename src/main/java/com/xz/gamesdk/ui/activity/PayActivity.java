/*
 * Shows a payment page in a WebView by POSTing the order details from the launching intent to
 * Api.PAY as one base64 field. Navigation from the page is filtered. URLs that start with one of
 * the decoded prefixes are handed to another app through ACTION_VIEW, which records the order
 * number and sets isClickPay. http(s) URLs are reloaded with the previous URL as Referer, and any
 * other scheme is dropped. The page calls back through the androidPayJSPlug bridge to close itself
 * or to check whether an app is available. When the activity is destroyed after an external
 * launch, SQGameSDK is asked to check the order's pay state.
 */
package com.xz.gamesdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.plugin.MediaManager;
import com.xz.gamesdk.util.Arrays;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.EncodeUtils;
import com.xz.gamesdk.util.LogUtils;
import com.xz.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Holds the last URL loaded through the navigation filter and is sent as the next load's
     * Referer. It starts empty, so the first filtered load sends an empty Referer.
     */
    private String lastUrl = "";
    private String result = "";
    private String decodeA1;
    private String decodeA2;
    private String decodeW;
    private String decodeQ;
    private String cp_order_num;
    private static String decodeQ2;
    private static String decodeQ3;
    private static String decodeW2;
    private String firstPay;
    private String total_fee;

    /**
     * Read in onDestroy to decide whether to ask for a pay-state check.
     */
    private boolean isClickPay = false;

    @Override
    protected void initView() {
        setContentView("activity_sq_pay");
        CommonUtils.autoSize(this);

        mWebView = (WebView) getView("wv_sp_webview");
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setTextZoom(100);

        // Page JavaScript reaches SQJavaScriptInterface under the name androidPayJSPlug.
        mWebView.addJavascriptInterface(new SQJavaScriptInterface(), "androidPayJSPlug");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Matching URLs are opened by another app. startActivity throws when no app
                // handles the intent; the exception is caught and a toast is shown. isClickPay is
                // set before the launch, so it stays true even when the launch fails, while the
                // order number is saved only after a successful start.
                if (url.startsWith(decodeA1) || url.startsWith(decodeA2)) {
                    try {
                        isClickPay = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        MediaManager.getInstance().saveCpOrderNum(cp_order_num);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("未安装支付应用");
                    }
                    return true;
                } else if (url.startsWith(decodeW)) {
                    try {
                        isClickPay = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        MediaManager.getInstance().saveCpOrderNum(cp_order_num);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("未安装支付应用");
                    }
                    return true;
                } else if (url.startsWith(decodeQ)) {
                    try {
                        isClickPay = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        MediaManager.getInstance().saveCpOrderNum(cp_order_num);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("未安装支付应用");
                    }
                    return true;
                } else if (url.startsWith("kuaijiezhifu")) {
                    // 快捷支付
                    quickPay(url);
                    return true;
                }
                // Any remaining scheme that is not http or https is swallowed: returning true
                // without loading leaves the current page in place.
                if (!url.startsWith("http") && !url.startsWith("https")){
                    return true;
                }
                // Each http(s) load is issued again with the previous URL as Referer, then lastUrl
                // moves on. For example, after A, a load of B is sent with Referer A, and lastUrl
                // becomes B.
                HashMap<String,String> extraHeaders=new HashMap<>();
                extraHeaders.put("Referer",lastUrl);
                lastUrl=url;
                mWebView.loadUrl(url,extraHeaders);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so pages with certificate problems never
                // display.
                handler.cancel();
            }
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        final String uid = intent.getStringExtra("uid");
        final String game_id = intent.getStringExtra("game_id");
        final String package_name = intent.getStringExtra("package_name");
        final String package_version = intent.getStringExtra("package_version");
        final String server_id = intent.getStringExtra("server_id");
        final String role_id = intent.getStringExtra("role_id");
        final String role_name = intent.getStringExtra("role_name");
        final String role_level = intent.getStringExtra("role_level");
        cp_order_num = intent.getStringExtra("cp_order_num");
        total_fee = intent.getStringExtra("total_fee");
        String ext = intent.getStringExtra("ext");
        final String channel_id = intent.getStringExtra("union_channel");

        String encodeA1 = "YWxpcGF5czo=";
        String encodeA2 = "YWxpcGF5";
        String encodeW = "d2VpeGluOi8vd2FwL3BheT8=";
        String encodeQ = "bXFxYXBpOi8v";
        String encodeQ2 = "Y29tLnRlbmNlbnQucXFsaXRl";
        String encodeQ3 = "Y29tLnRlbmNlbnQubW9iaWxlcXE=";
        String encodeW2 = "Y29tLnRlbmNlbnQubW0=";
        // The prefixes must be assigned before postUrl below: the navigation filter calls
        // startsWith on them, and that throws on null.
        decodeA1 = new String(EncodeUtils.base64Decode(encodeA1));
        decodeA2 = new String(EncodeUtils.base64Decode(encodeA2));
        decodeW = new String(EncodeUtils.base64Decode(encodeW));
        decodeQ = new String(EncodeUtils.base64Decode(encodeQ));
        decodeQ2 = new String(EncodeUtils.base64Decode(encodeQ2));
        decodeQ3 = new String(EncodeUtils.base64Decode(encodeQ3));
        decodeW2 = new String(EncodeUtils.base64Decode(encodeW2));
        // A null or empty ext becomes ""; an ext that contains '&' is URL-encoded, and other
        // values pass unchanged.
        if (TextUtils.isEmpty(ext)) {
            ext = "";
        } else{
            if(ext.contains("&")){
                ext = EncodeUtils.urlEncode(ext);
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("game_id", game_id);
        params.put("package_name", package_name);
        params.put("package_version", package_version);
        params.put("server_id", server_id);
        params.put("role_id", role_id);
        params.put("role_name", role_name);
        params.put("role_level", role_level);
        params.put("cp_order_num", cp_order_num);
        params.put("total_fee", total_fee);
        params.put("ext", ext);
        params.put("sdk_version", gameParams.sdkVersion);
        // union_channel is added only when non-empty; the other fields go in even when their extra
        // is null.
        if (!TextUtils.isEmpty(channel_id))
            params.put("union_channel", channel_id);
        // Arrays.sort turns the map into a single string, whose bytes are base64-encoded and
        // posted as the one form field "data".
        String postData = Arrays.sort(params);
        String data = "data=" + EncodeUtils.base64Encode2String(postData.getBytes());

        mWebView.postUrl(Api.PAY, data.getBytes());

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // All three conditions must hold: SQGameSDK.onReportBack() is true, an external pay launch
        // was attempted, and an order number is present. The saved number is then removed from
        // MediaManager.
        if (SQGameSDK.getInstance().onReportBack() && isClickPay && !TextUtils.isEmpty(cp_order_num)) {
            LogUtils.e("pay=====" + cp_order_num);
            SQGameSDK.getInstance().checkPayState(cp_order_num);
            MediaManager.getInstance().removeCpOrderNum();
        }
        super.onDestroy();
    }

    final class SQJavaScriptInterface {
        SQJavaScriptInterface() {
        }

        @JavascriptInterface
        public void backGame() {
            // JavascriptInterface methods run on a WebView background thread, so finish() is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });

        }

        @JavascriptInterface
        public boolean qqPay() {
            return true;
        }

        @JavascriptInterface
        public boolean wxPay() {
            // The page gets false and a toast asks the user to install the app when
            // isWeixinAvailable fails.
            if (isWeixinAvailable())
                return true;
            ToastUtils.show("您还没有安装微信，请先安装微信客户端");
            return false;

        }
    }


    private void quickPay(String url) {// 快捷支付
    }

    private void checkFirstPay(String result) {
        String pattern = "&first=(\\d+)&?(.*)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(EncodeUtils.urlDecode(result));
        if (m.find()) {
            firstPay = m.group(1);
        }
    }

    private void getOrderNumber(String result) {
        String pattern = "/pay/payResult/(\\d+)/?(.*)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(EncodeUtils.urlDecode(result));
        if (m.find()) {
            this.result = m.group(1);
        }
    }

    //获取paid
    private String getPaid(String result) {
        String paid = "";
        String pattern = "paid=([^\\\\&]+)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(result);
        if (m.find()) {
            paid = m.group(1);
        }
        return paid;
    }

    private String getData(String result) {
        String data = "";
        String pattern = "data=([^\\\\&]+)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(result);
        if (m.find()) {
            data = m.group(1);
        }
        return data;
    }

    /**
     * True only when CommonUtils.getAppInfo returns 1 for decodeW2. That static field is set in
     * initData, so this relies on initData having run.
     */
    public boolean isWeixinAvailable() {
        return CommonUtils.getAppInfo(decodeW2) == 1;
    }
}
