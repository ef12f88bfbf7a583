/*
 * Gates game start on a privacy agreement, an optional permission explanation, runtime permissions
 * and an OAID lookup, then starts the main activity. Progress is kept in SPUtils under privacyOk,
 * permissionDesOk, permissionTime and SPOAID, so dialogs already answered are skipped on later
 * launches. The manifest meta-data SQ_PRIVACY_REQUEST_PERMISSION set to "0" skips the explanation
 * dialog: on later launches permissions are requested directly, and at first acceptance the
 * request is skipped altogether. Every path ends in jump(), which fetches or reuses the OAID, then
 * startAct(), then jumpMain(), which finishes this activity.
 */
package com.xz.gamesdk.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.xz.gamesdk.SQGameSDK;
import com.xz.gamesdk.ui.dialog.PermissionDesDialog;
import com.xz.gamesdk.ui.dialog.PrivacyDialog;
import com.xz.gamesdk.util.CommonUtils;
import com.xz.gamesdk.util.ResourceUtil;
import com.xz.gamesdk.util.SPUtils;
import com.xz.gamesdk.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends BaseActivity {

    private RelativeLayout root;

    private final int PERMISSION_CODE = 101;
    /**
     * Zero means the sq_bg_privacy drawable was not found; it selects the black background and
     * also makes startAct skip its 3-second delay.
     */
    private int privacyBg = 0;

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        root = new RelativeLayout(this);
        privacyBg = ResourceUtil.getDrawableId(this, "sq_bg_privacy");
        if (privacyBg == 0)
            root.setBackgroundColor(Color.parseColor("#000000"));
        else
            root.setBackgroundResource(privacyBg);
        RelativeLayout.LayoutParams RLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(RLP);
        setContentView(root);

        CommonUtils.autoSize(this);

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        final boolean isOK = SPUtils.getInstance().getBoolean("privacyOk");
        final String permission = CommonUtils.getMetaData("SQ_PRIVACY_REQUEST_PERMISSION");
        if (isOK) {
            if (!TextUtils.isEmpty(permission) && "0".equals(permission))
                requestPermission();
            else
                showPermissionDesDialog();
        } else {
            PrivacyDialog dialog = new PrivacyDialog(this);

            dialog.setOnClickConfirmListener(new PrivacyDialog.OnClickConfirmListener() {
                @Override
                public void onConfirm() {
                    // With "0", permissionTime is stamped now and the request is skipped. Any
                    // launch within the next 6 hours then also skips it, through the time window
                    // in requestPermission.
                    SQGameSDK.getInstance().onAgreementAccept();
                    SPUtils.getInstance().put("privacyOk", true);
                    if (!TextUtils.isEmpty(permission) && "0".equals(permission)){
                        SPUtils.getInstance().put("permissionTime", System.currentTimeMillis());
                        jump();
                    }
                    else
                        showPermissionDesDialog();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission restamps permissionTime, which starts a new 6-hour window. jump()
        // runs whether or not anything was granted.
        if (requestCode == PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    SPUtils.getInstance().put("permissionTime", System.currentTimeMillis());
                }
            }
            jump();
        }
    }

    private void requestPermission() {
        // Below API 23, permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            jump();
        } else {
            String[] permissions = {//检测所有权限
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i])
                        != PackageManager.PERMISSION_GRANTED) {//未授权的权限
                    permissionList.add(permissions[i]);//添加未授权的权限到数组
                }
            }
            if (permissionList.isEmpty())
                jump();
            else{

                long lastPermissionTime = SPUtils.getInstance().getLong("permissionTime");
                // The window is 1000*60*60*6 = 21,600,000 ms, which fits in an int. Stamped at T,
                // a launch at T+5h goes on without asking, while one at T+7h asks again. A stored
                // value of 0 or less counts as never stamped.
                if ((lastPermissionTime > 0) && (lastPermissionTime + (1000*60*60*6)) > System.currentTimeMillis()) {
                    jump();
                } else {
                    // The explanation text is added to the screen before the system permission
                    // dialog appears, so both show together.
                    showPermissionDesView();

                    String[] permission = permissionList.toArray(new String[0]);
                    ActivityCompat.requestPermissions(this, permission, PERMISSION_CODE);
                }
            }


        }
    }

    private void jump() {

        // A cached OAID skips the lookup. A result is stored only when non-empty; on error a fixed
        // placeholder is stored, so later launches also skip the lookup.
        String spOaid = SPUtils.getInstance().getString("SPOAID");
        if (!TextUtils.isEmpty(spOaid))
            startAct();
        else
            DeviceID.getOAID(this, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    Log.e("bbb==", result + "");
                    if (!TextUtils.isEmpty(result)) {
                        SPUtils.getInstance().put("SPOAID", result);
                    }
                    startAct();
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.e("ccc==", error.getMessage() + "");
                    SPUtils.getInstance().put("SPOAID", "000000000000");
                    startAct();
                }
            });

    }

    private void startAct(){
        // With a custom background, the splash stays for 3000 ms before the game opens; without
        // one, the game opens at once.
        if (privacyBg == 0)
            jumpMain();
        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpMain();
                }
            }, 3000);
    }

    private void showPermissionDesDialog() {

        // Both buttons set permissionDesOk, so the dialog appears once. Cancel stamps
        // permissionTime and skips the request, while confirm goes on to request permissions.
        boolean isOK = SPUtils.getInstance().getBoolean("permissionDesOk");
        if (isOK)
            requestPermission();
        else {
            PermissionDesDialog desDialog = new PermissionDesDialog(this);

            desDialog.setOnClickPermissionDesListener(new PermissionDesDialog.OnClickPermissionDesListener() {
                @Override
                public void onCancel() {
                    SPUtils.getInstance().put("permissionDesOk", true);
                    SPUtils.getInstance().put("permissionTime", System.currentTimeMillis());
                    jump();
                }

                @Override
                public void onConfirm() {
                    SPUtils.getInstance().put("permissionDesOk", true);
                    requestPermission();
                }
            });
            desDialog.show();
        }
    }

    private void showPermissionDesView() {

        TextView desTv = new TextView(this);
        RelativeLayout.LayoutParams RLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        desTv.setLayoutParams(RLP);
        desTv.setBackgroundResource(ResourceUtil.getDrawableId(this, "shape_solid_4_white"));
        desTv.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(8), ScreenUtils.dp2px(15), ScreenUtils.dp2px(8));
        desTv.setTextSize(12);
        desTv.setTextColor(Color.parseColor("#000000"));
        desTv.setLineSpacing(15, 1);
        desTv.setText("存储权限说明：为了向您提供游戏截图保存等功能.\n电话权限说明：向您提供手机号一键登录，短信验证等功能.");

        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(desTv);
    }

    private void jumpMain() {
        try {
            // The target class name comes from manifest meta-data, with a fixed default. If the
            // class is not found, only a stack trace is printed and this activity stays open.
            String sqJumpMain = CommonUtils.getMetaData("SQ_JUMP_OTHER_MAIN");
            if (TextUtils.isEmpty(sqJumpMain))
                sqJumpMain = "com.xz.sqsdk.MainActivity";
            Class<?> activity = Class.forName(sqJumpMain);
            Intent intent = new Intent(this, activity);

            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
