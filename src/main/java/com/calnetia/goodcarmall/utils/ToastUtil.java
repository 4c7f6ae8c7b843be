/*
 * Shows a short or long toast through one helper, which does nothing at all when either the
 * context or the message is null.
 */
package com.calnetia.goodcarmall.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
