package com.xz.sqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xz.gamesdk.ApiCallback;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.SdkExitCallBack;
import com.xz.gamesdk.TestSupport;
import com.xz.gamesdk.bean.UserBean;
import com.xz.gamesdk.server.SdkServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The SDK's jobs as the game page starts them: links fed to MainActivity's WebViewClient, through
 * XiaomiPlugin, its stand-in and the SDK server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The server that reset returns; tests read its roles list to see what was submitted.
     */
    private SdkServer server;
    private MainActivity activity;
    private WebView webView;
    private String page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        // The URL loaded at start, kept so open() can go back to it before each link.
        page = webView.getUrl();
    }

    private void open(String link) {
        // Unlike a real WebView, Robolectric's takes a javascript: load as its page.
        if (webView.getUrl().startsWith("javascript:"))
            webView.loadUrl(page);
        // Calling the client directly plays the part of the page following a link; the client
        // judges the link against the current page, which is why open restores the page first.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    private void login() throws Exception {
        open("xzsdkapi://login");
        // Login is done once the page is answered with a javascript: URL; String.valueOf turns a
        // null last URL into "null", so the wait keeps polling instead of throwing.
        TestSupport.await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:"));
    }

    @Test
    public void loginAnswersThePageWithTheCheckedUser() throws Exception {
        login();
        UserBean user = SQGameSDK.getInstance().userBean;
        assertFalse(user.uid.isEmpty());
        assertFalse(user.code.isEmpty());
        // The answer carries the success flag 1, then the uid and one-time code the server's
        // /user/check gave out.
        assertEquals("javascript:loginRespond('1','" + user.uid + "','" + user.code + "')",
                shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Logs in through SQGameSDK itself with MiCommplatform primed to answer channelCode and
     * account, and returns what the callback got as "code message".
     */
    private String loginFailure(int channelCode, MiAccountInfo account) throws Exception {
        MiCommplatform.getInstance().setLoginResult(channelCode, account);
        // An array so the anonymous callback can write back; the await polls it until it is set.
        final String[] failure = new String[1];
        SQGameSDK.getInstance().login(activity, new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                failure[0] = "success";
            }

            @Override
            public void onFailure(int code, String message) {
                failure[0] = code + " " + message;
            }
        });
        TestSupport.await(() -> failure[0] != null);
        return failure[0];
    }

    @Test
    public void refusedOrCancelledLoginReachesOnFailure() throws Exception {
        // Code 0 with an empty session passes the channel, but the server refuses the check for
        // the empty session, so onFailure gets code 0 and the server's message; with -12 and no
        // account the channel code is passed through with the SDK's own message.
        assertEquals("0 渠道登录校验失败", loginFailure(0, new MiAccountInfo("20001", "")));
        assertEquals("-12 登录失败", loginFailure(-12, null));
        // Neither failure leaves a signed-in user.
        assertNull(SQGameSDK.getInstance().userBean);
    }

    @Test
    public void linksFromAnotherSiteStartNoSdkJob() {
        // Any login started here would meet a refusing channel; the test counts only toasts, so no
        // toast at all is what shows the link was ignored.
        MiCommplatform.getInstance().setLoginResult(-102, null);
        // Robolectric records this as the current URL without fetching anything, so the client
        // sees a page from another site.
        webView.loadUrl("https://other.example/");
        open("xzsdkapi://login");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutClearsTheUserAndReloadsThePage() throws Exception {
        login();
        open("xzsdkapi://logout");
        assertNull(SQGameSDK.getInstance().userBean);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void roleReachesTheServerWithTheSignedInUid() throws Exception {
        login();
        // Names arrive URL-encoded UTF-8 and must reach the server decoded.
        open("xzsdkapi://role?server_id=s1&server_name=%E4%B8%80%E5%8C%BA&role_id=r-role&role_name=%E5%B0%8F%E6%98%8E"
                + "&role_level=12&update_time=1700000000");
        // Waits for this role in particular and reads the last entry, since the server appends
        // each submission to roles.
        TestSupport.await(() -> server.roles.size() > 0
                && "r-role".equals(server.roles.get(server.roles.size() - 1).get("role_id")));
        Map<String, String> role = server.roles.get(server.roles.size() - 1);
        // The link carries no uid; the SDK adds the signed-in one.
        assertEquals(SQGameSDK.getInstance().userBean.uid, role.get("uid"));
        assertEquals("一区", role.get("server_name"));
        assertEquals("小明", role.get("role_name"));
        assertEquals("12", role.get("role_level"));
    }

    private String pay(String query) throws Exception {
        // Counting toasts first makes the wait see only the toast this payment causes.
        int shown = ShadowToast.shownToastCount();
        // query must start with '&', since it is appended to the fixed role parameters.
        open("xzsdkapi://pay?server_id=s1&role_id=r1&role_name=a&role_level=1" + query);
        TestSupport.await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void createdOrderOpensTheChannelPayment() throws Exception {
        login();
        // The billing stand-in answers unpaid, so reaching it shows 支付失败.
        assertEquals("支付失败", pay("&cp_order_num=CP-channel&total_fee=600&ext=x&appstore_id=1"));
    }

    @Test
    public void refusedOrderShowsTheServersMessageAndNoPayment() throws Exception {
        // Before login the server refuses the order; after it, a non-digit fee and an empty fee
        // both fail the fee check, and then a missing order number is refused.
        assertEquals("请先登录", pay("&cp_order_num=CP-1&total_fee=600"));
        login();
        assertEquals("支付金额错误", pay("&cp_order_num=CP-2&total_fee=6a"));
        assertEquals("支付金额错误", pay("&cp_order_num=CP-3&total_fee="));
        assertEquals("缺少订单号", pay("&total_fee=600"));
    }

    @Test
    public void exitConfirmedInTheChannelReachesTheGame() {
        final String[] exit = new String[1];
        // No await follows: the assertion right after relies on the exit answer arriving before
        // sdkExit returns, and MiCommplatform calls onExit at once.
        SQGameSDK.getInstance().sdkExit(activity, new SdkExitCallBack() {
            @Override
            public void onSdkExit(int code, String message) {
                exit[0] = code + " " + message;
            }
        });
        assertEquals("1 退出游戏", exit[0]);
    }

    @Test
    public void initAndConsentReachThePlugin() {
        // Launching MainActivity has already handed it to the SDK.
        assertSame(activity, SQGameSDK.getInstance().getActivity());
        // Consent given through the SDK must be passed on to MiCommplatform.
        SQGameSDK.getInstance().onAgreementAccept();
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
    }
}
