/*
 * Consent dialog shown before play. It also holds two package-private helpers that build the SDK's
 * dialogs in code: content makes a padded white vertical layout holding the text, and addButton
 * appends a button that dismisses its dialog and then runs an action. The constructor builds the
 * content, adds the single agree button and sets the view. The listener must be set before that
 * button is pressed.
 */
package com.xz.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.gamesdk.util.ScreenUtils;

/**
 * First launch's consent dialog: the privacy text and 同意 (android.R.id.button1), which closes it
 * and calls the listener. Back does not close it.
 */
public class PrivacyDialog extends Dialog {

    private OnClickConfirmListener listener;

    public interface OnClickConfirmListener {
        void onConfirm();
    }

    public PrivacyDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout content = content(context, "开始游戏前，请阅读并同意《用户协议》和《隐私政策》。我们会收集设备标识（OAID），用于账号安全和支付。");
        addButton(this, content, android.R.id.button1, "同意", new Runnable() {
            @Override
            public void run() {
                listener.onConfirm();
            }
        });
        setContentView(content);
    }

    public void setOnClickConfirmListener(OnClickConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK dialogs' content: black text on white, buttons added below it.
     */
    static LinearLayout content(Context context, String text) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16 dp at the system density, rounded: at density 3.0 that is 48 px on each side.
        int padding = ScreenUtils.dp2px(16);
        content.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setText(text);
        // The text goes in first, so buttons added later stack below it in the order they are
        // added.
        content.addView(textView);
        return content;
    }

    /**
     * Adds a button that closes the dialog, then runs the action.
     */
    static void addButton(final Dialog dialog, LinearLayout content, int id, String label, final Runnable action) {
        Button button = new Button(dialog.getContext());
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone even if the action throws.
                dialog.dismiss();
                action.run();
            }
        });
        content.addView(button);
    }
}
