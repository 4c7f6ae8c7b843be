// Stand-in for the JPush SDK (cn.jpush.android.api): no push service here; the registration id is made once
// per install and kept in SharedPreferences, and the alias is kept beside it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (debugMode) {
            Log.d(TAG, "init, registration id " + id);
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        if (debugMode) {
            Log.d(TAG, "alias set to " + alias);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName());
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
