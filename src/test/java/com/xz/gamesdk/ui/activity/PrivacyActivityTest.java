/*
 * Drives PrivacyActivity under Robolectric through its first-run steps. Each test starts from
 * TestSupport.reset, seeds SPUtils keys or manifest metadata, launches the activity, presses
 * buttons on the newest dialog, then checks the stored keys, the permission request and the
 * activity started next. The keys privacyOk, permissionDesOk, permissionTime and SPOAID decide
 * which dialogs appear, so a test that seeds them skips those steps. click fails unless the
 * expected dialog type is the one showing, and assertStarted checks both the next activity's class
 * and that the splash finished.
 */
package com.xz.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xz.gamesdk.TestSupport;
import com.xz.gamesdk.ui.dialog.PermissionDesDialog;
import com.xz.gamesdk.ui.dialog.PrivacyDialog;
import com.xz.gamesdk.util.SPUtils;
import com.xz.sqsdk.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash as a player meets it: consent, the permission explanation and request, the OAID, then
 * the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * The same store the activity reads, so values put here before launch change which steps it
     * shows.
     */
    private final SPUtils sp = SPUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        // Called before every test; the first test relies on no privacyOk or permission keys being
        // set, since it expects the consent dialog first.
        TestSupport.reset();
    }

    private static PrivacyActivity launch() {
        // setup() runs create, start and resume, so a dialog the activity shows on start is
        // already up when this returns.
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    private static Dialog click(Class<? extends Dialog> shown, int button) {
        // Only the newest dialog is looked at, so the expected one must be the last shown; the
        // assert fails if it is another type or already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shown.isInstance(dialog) && dialog.isShowing());
        // The tests press button1 to accept and button2 to cancel; if the dialog has no view with
        // that id, findViewById gives null and this throws.
        dialog.findViewById(button).performClick();
        // Returned so a caller can later check that this dialog is still the newest one.
        return dialog;
    }

    private static void assertStarted(Activity splash, Class<?> next) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // following start; in the first test the permission intent is taken before this runs,
        // leaving the game's intent next.
        assertEquals(next.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchAsksConsentAndPermissionsThenStartsTheGame() {
        PrivacyActivity splash = launch();
        // Accepting consent must be passed on to MiCommplatform and also saved as privacyOk.
        click(PrivacyDialog.class, android.R.id.button1);
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertTrue(sp.getBoolean("privacyOk"));

        // Accepting the explanation leads to one request for three permissions; only the count is
        // checked, not their names.
        click(PermissionDesDialog.class, android.R.id.button1);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        // The system's permission dialog opens over the explanation text.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // The activity's own layout is the first child of the content frame, and its first
        // TextView holds the explanation, which stays on screen while the request is open.
        ViewGroup splashView = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) splashView.getChildAt(0)).getText().toString().startsWith("存储权限说明"));

        // Results are given by hand, mostly denied, to show the flow goes on to the game whatever
        // the player answers.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // permissionTime is stamped when the request finishes; the next test shows a launch soon
        // after this time skips the dialogs and the request.
        assertTrue(sp.getLong("permissionTime") > 0);
        assertEquals("000000000000", sp.getString("SPOAID"));
        assertStarted(splash, MainActivity.class);
    }

    @Test
    public void laterLaunchInTheQuietPeriodStartsTheGameWithTheCachedOaid() {
        // With all three keys set and permissionTime just now, the launch falls inside the quiet
        // period.
        sp.put("privacyOk", true);
        sp.put("permissionDesOk", true);
        sp.put("permissionTime", System.currentTimeMillis());
        sp.put("SPOAID", "cached-oaid");
        // A different OAID is now on offer, but the cached SPOAID must survive the launch
        // unchanged.
        DeviceID.setOAID("new-oaid");
        PrivacyActivity splash = launch();
        // Robolectric clears its dialog record between tests, so null here means this launch
        // showed no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals("cached-oaid", sp.getString("SPOAID"));
        assertStarted(splash, MainActivity.class);
    }

    @Test
    public void settingZeroSkipsTheExplanationAndAnotherMainCanBeNamed() {
        // Manifest metadata read by the activity: 0 turns off the explanation and the request, and
        // SQ_JUMP_OTHER_MAIN names the activity started in place of MainActivity.
        TestSupport.metaData().putInt("SQ_PRIVACY_REQUEST_PERMISSION", 0);
        TestSupport.metaData().putString("SQ_JUMP_OTHER_MAIN", Activity.class.getName());
        PrivacyActivity splash = launch();
        Dialog privacy = click(PrivacyDialog.class, android.R.id.button1);
        // The quiet period is stamped even though no permission was requested.
        assertTrue(sp.getLong("permissionTime") > 0);
        // Nothing was shown after the consent dialog, which is still the newest one.
        assertEquals(privacy, ShadowDialog.getLatestDialog());
        assertStarted(splash, Activity.class);
    }

    @Test
    public void cancellingTheExplanationStartsTheQuietPeriodAndTheGame() {
        // Consent already given, so the launch goes straight to the explanation dialog.
        sp.put("privacyOk", true);
        PrivacyActivity splash = launch();
        // Cancelling marks the explanation as seen and starts the quiet period, with no permission
        // request made.
        click(PermissionDesDialog.class, android.R.id.button2);
        assertTrue(sp.getBoolean("permissionDesOk"));
        assertTrue(sp.getLong("permissionTime") > 0);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertStarted(splash, MainActivity.class);
    }
}
