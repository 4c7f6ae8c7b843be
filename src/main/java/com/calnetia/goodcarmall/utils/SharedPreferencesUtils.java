/*
 * Reads and writes strings and booleans in one private preferences file whose name comes from
 * G.SP.APP_NAME. Every write goes through commit(), which stores the value synchronously on the
 * calling thread before returning. cleanAppointKey removes one key from that same file and uses
 * the application instance as its context, so the caller passes none.
 */
package com.calnetia.goodcarmall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnetia.goodcarmall.application.CalnetiaApplication;
import com.calnetia.goodcarmall.constant.G;

public class SharedPreferencesUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(G.SP.APP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void cleanAppointKey(String key) {
        sp(CalnetiaApplication.getInstance()).edit().remove(key).commit();
    }
}
