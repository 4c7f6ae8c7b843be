/*
 * Converts a null tag or message to the text "null" with String.valueOf before passing it to
 * android.util.Log.
 */
package com.calnetia.goodcarmall.utils;

import android.util.Log;

public class Logs {

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }
}
