/*
 * Builds a confirm dialog whose positive button starts a phone call to the fixed service number;
 * the negative button only closes the dialog.
 */
package com.calnetia.goodcarmall.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打客服热线对话框
 */
public class CommonDialog {

    public static final String SERVICE_PHONE = "400-000-0000";

    /**
     * 创建（不显示）呼叫对话框，调用者自行 show()
     */
    public static Dialog show(final Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(SERVICE_PHONE)
                .setMessage("确认拨打客服电话吗？")
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once rather than opening the dialer, and Android
                        // allows it only when the app holds the call-phone permission. The tel:
                        // URI carries the number with its dashes.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + SERVICE_PHONE));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
