/*
 * Loading dialog with an optional message. The static factory builds it with the HUD style and
 * layout, applies the message and cancel settings, and returns it without showing it. show() skips
 * display when the owning Activity is finishing. dismiss() acts only while the dialog is showing
 * and tolerates a window that is already gone.
 */
package com.calnetia.goodcarmall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;

/**
 * 加载中提示框；show(...) 只创建，由调用方 show()/dismiss()
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context, int theme) {
        super(context, theme);
    }

    public void setMessage(CharSequence message) {
        // The content view must be set first; otherwise this lookup finds no view.
        TextView txt = (TextView) findViewById(R.id.hud_message);
        if (TextUtils.isEmpty(message)) {
            txt.setVisibility(View.GONE);
        } else {
            txt.setVisibility(View.VISIBLE);
            txt.setText(message);
        }
    }

    @Override
    public void show() {
        Context context = getContext();
        // Unwraps context wrappers until it reaches an Activity or a context that is not a
        // wrapper, since the dialog may hold a themed wrapper rather than the Activity itself.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Showing a dialog over a finishing Activity can throw a window token error, so the call
        // is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已随 Activity 销毁
            }
        }
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean cancelable,
                                   OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
        // Content must be set before setMessage, which looks up the message view inside it.
        dialog.setContentView(R.layout.core_progress_hud);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }
}
