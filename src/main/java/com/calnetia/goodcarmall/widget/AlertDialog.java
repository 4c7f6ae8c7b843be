/*
 * Wraps a platform Dialog with a custom layout behind a chained builder. builder() inflates the
 * layout, finds the title, message, button and divider views, and sizes the dialog to 80% of the
 * screen width. The setters then fill those views and record which buttons are wanted, and show()
 * applies button visibility before displaying the dialog. builder() must run before any setter or
 * show(), because until then the view and dialog fields are null. Every button click runs the
 * caller's listener, if there is one, and then closes the dialog.
 */
package com.calnetia.goodcarmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnetia.goodcarmall.R;

/**
 * 提示对话框：new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View btn_line;
    /**
     * Buttons stay hidden unless their setter runs; show() reads these flags only when it is
     * called.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.core_alert_dialog, null);
        txt_title = (TextView) view.findViewById(R.id.alert_title);
        txt_msg = (TextView) view.findViewById(R.id.alert_msg);
        btn_neg = (Button) view.findViewById(R.id.alert_neg);
        btn_pos = (Button) view.findViewById(R.id.alert_pos);
        btn_line = view.findViewById(R.id.alert_btn_line);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // On a screen 1080 pixels wide this gives 864 pixels; the height wraps the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setVisibility(View.VISIBLE);
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        btn_pos.setOnClickListener(wrap(listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(wrap(listener));
        return this;
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog open; a null listener just
     * closes the dialog.
     */
    private View.OnClickListener wrap(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        };
    }

    public void show() {
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both buttons are present.
        btn_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
