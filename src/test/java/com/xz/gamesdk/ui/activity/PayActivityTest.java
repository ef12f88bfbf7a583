/*
 * Robolectric tests that feed MainActivity's page link into SQGameSDK.pay with no channel plugin
 * and then run the resulting PayActivity. They cover the form it posts, how its WebView client
 * treats links, the order check after a payment app and the JavaScript pay bridge. The server's
 * pay state is set through SdkServer, and toasts are read through ShadowToast.
 */
package com.xz.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.TestSupport;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.config.Api;
import com.xz.gamesdk.server.SdkServer;
import com.xz.gamesdk.util.SPUtils;
import com.xz.sqsdk.MainActivity;
import com.xz.sqsdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * The SDK's own pay page, opened when the manifest names no channel plugin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayActivityTest.ShadowPostingWebView.class)
public class PayActivityTest {

    /**
     * Robolectric's WebView keeps no postUrl; this one records it.
     */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * Filled by postUrl so a test can read what the page submitted; both stay null if nothing
         * was posted.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Replaces the real postUrl for every WebView while this shadow is configured for the
         * class.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // Removed before reset, so the rebuilt SQGameSDK and ChannelManager find no plugin and pay
        // opens PayActivity.
        TestSupport.metaData().remove("SQ_CHANNEL_PLUGIN");
        server = TestSupport.reset();
    }

    /**
     * The page link's order, opened by SQGameSDK.pay as MainActivity hands it on.
     */
    private static Intent payIntent(String cpOrderNum) {
        // setup runs create, start, resume and visible, so the page's WebView client is installed
        // before the link is fed to it.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = game.findViewById(R.id.webview);
        // The client is called directly with the link instead of a page load; each test passes its
        // own order number.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "xzsdkapi://pay?server_id=s1&role_id=r1"
                + "&role_name=%E5%B0%8F%E6%98%8E&role_level=7&cp_order_num=" + cpOrderNum + "&total_fee=600&ext=a%26b&appstore_id=9");
        // Pops the intent that SQGameSDK.pay started, or null if none was started.
        return shadowOf(game).getNextStartedActivity();
    }

    private static WebView webView(ActivityController<PayActivity> page) {
        return (WebView) page.get().getView("wv_sp_webview");
    }

    @Test
    public void payWithNoPluginOpensThePayPageWhichPostsTheOrder() {
        UserBean user = new UserBean();
        user.uid = "100001";
        // Signed in by hand instead of through checkLogin, so the form carries uid 100001.
        SQGameSDK.getInstance().userBean = user;
        Intent intent = payIntent("CP-web");
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());

        WebView webView = webView(Robolectric.buildActivity(PayActivity.class, intent).setup());
        ShadowPostingWebView posted = Shadow.extract(webView);
        assertEquals(Api.PAY, posted.postedUrl);
        String form = new String(posted.postedData);
        assertTrue(form.startsWith("data="));
        // Keys appear in the order Arrays.sort gives them. game_id comes from meta-data SQ_GAME_ID
        // and sdk_version from GameParams. role_name reaches the form decoded while ext keeps its
        // escape from the link, and appstore_id is absent because SQGameSDK.pay does not pass it
        // on.
        assertEquals("cp_order_num=CP-web&ext=a%26b&game_id=1001&package_name=com.xz.sqsdk&package_version=1.0"
                        + "&role_id=r1&role_level=7&role_name=小明&sdk_version=1.0.0&server_id=s1&total_fee=600&uid=100001",
                new String(Base64.decode(form.substring(5), Base64.DEFAULT)));
    }

    @Test
    public void linksCarryTheirRefererAndOtherSchemesAreSwallowed() {
        WebView webView = webView(Robolectric.buildActivity(PayActivity.class, payIntent("CP-links")).setup());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An http link is handled inside the page; the first one loads with an empty Referer.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://pay.example/a"));
        assertEquals("", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        // The second link loads with the first as its Referer, which shows the client keeps the
        // last URL it loaded.
        client.shouldOverrideUrlLoading(webView, "https://pay.example/b");
        assertEquals("https://pay.example/b", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://pay.example/a", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        // An unknown scheme is consumed: true comes back and nothing new is loaded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "other://x"));
        assertEquals("https://pay.example/b", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Opens a payment-app link (it starts with a prefix as initData writes it), then closes the page.
     */
    private String payInAppThenClose(String cpOrderNum) throws Exception {
        ActivityController<PayActivity> page = Robolectric.buildActivity(PayActivity.class, payIntent(cpOrderNum)).setup();
        WebView webView = webView(page);
        // A link with this prefix is handed to another app through ACTION_VIEW, and its order
        // number is stored.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "YWxpcGF5://pay?order=1");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page.get()).getNextStartedActivity().getAction());
        assertEquals(cpOrderNum, SPUtils.getInstance().getString("cpOrderNum"));

        int shown = ShadowToast.shownToastCount();
        // Closing the page starts the pay-state check, whose reply comes back on the main looper,
        // hence the wait for a new toast.
        page.pause().stop().destroy();
        TestSupport.await(() -> ShadowToast.shownToastCount() > shown);
        // The stored number is cleared once the check has been made, so a later close checks
        // nothing.
        assertEquals("", SPUtils.getInstance().getString("cpOrderNum"));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void closingAfterAPaymentAppChecksTheOrder() throws Exception {
        // An order the server has not marked comes back unpaid; after markPaid the same flow shows
        // success, matching checkPayState's paid == 1 rule.
        assertEquals("支付失败", payInAppThenClose("CP-unpaid"));
        server.markPaid("CP-paid");
        assertEquals("支付成功", payInAppThenClose("CP-paid"));
    }

    @Test
    public void closingWithoutAPaymentAppChecksNothing() {
        // No payment app was opened, so nothing is stored and closing the page shows no toast.
        Robolectric.buildActivity(PayActivity.class, payIntent("CP-none")).setup().pause().stop().destroy();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void wxPayAnswersFalseWhenTheAppIsMissing() throws Exception {
        WebView webView = webView(Robolectric.buildActivity(PayActivity.class, payIntent("CP-wx")).setup());
        // The object PayActivity registered under this JavaScript name; wxPay is reached by
        // reflection because its class is not visible here.
        Object bridge = shadowOf(webView).getJavascriptInterface("androidPayJSPlug");
        Method wxPay = bridge.getClass().getDeclaredMethod("wxPay");
        wxPay.setAccessible(true);
        // The pay app's package is not installed in the test's package manager, so the bridge
        // returns false and shows the install prompt.
        assertFalse((Boolean) wxPay.invoke(bridge));
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
