/*
 * Permission-explanation dialog built with PrivacyDialog's helpers: the text, then two buttons.
 * Each button dismisses the dialog before calling the listener.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Explains the permissions before they are requested: 取消 (android.R.id.button2) and 确定
 * (android.R.id.button1) close it and call the listener.
 */
public class PermissionDesDialog extends Dialog {

    private OnClickPermissionDesListener listener;

    public interface OnClickPermissionDesListener {
        void onCancel();

        void onConfirm();
    }

    public PermissionDesDialog(Context context) {
        super(context);
        // Not cancelable, so back and outside touches leave it open and the listener always hears
        // one of the two choices.
        setCancelable(false);
        LinearLayout content = PrivacyDialog.content(context, "游戏将申请存储和电话权限，拒绝后仍可进入游戏。");
        // The listener must be set before a button is pressed, because the actions call it without
        // a null check.
        PrivacyDialog.addButton(this, content, android.R.id.button2, "取消", new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
        PrivacyDialog.addButton(this, content, android.R.id.button1, "确定", new Runnable() {
            @Override
            public void run() {
                listener.onConfirm();
            }
        });
        setContentView(content);
    }

    public void setOnClickPermissionDesListener(OnClickPermissionDesListener listener) {
        this.listener = listener;
    }
}
