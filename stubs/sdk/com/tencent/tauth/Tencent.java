// Stand-in for the QQ SDK (com.tencent.tauth): a share goes to the QQ app (package com.tencent.mobileqq) as the
// extras of an intent to its launch activity, started for a result; the result intent (extras ret, msg,
// detail) is read back into the listener. Without QQ installed the listener gets an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int ERROR_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent != null) {
            intent.putExtras(params);
            intent.putExtra("appId", appId);
            intent.putExtra("appPackage", activity.getPackageName());
            try {
                activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
                return;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_INSTALLED, "没有安装QQ", null));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED && (data == null || !data.hasExtra("ret"))) {
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        }
        handleResultData(data, listener);
        return true;
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (data == null || !data.hasExtra("ret")) {
            listener.onCancel();
            return;
        }
        int ret = data.getIntExtra("ret", -1);
        if (ret != 0) {
            listener.onError(new UiError(ret, data.getStringExtra("msg"), data.getStringExtra("detail")));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException ignored) {
        }
        listener.onComplete(response);
    }
}
