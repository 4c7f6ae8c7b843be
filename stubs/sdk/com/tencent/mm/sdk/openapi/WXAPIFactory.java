// Stand-in for the WeChat SDK (com.tencent.mm.sdk): makes the IWXAPI. WeChat counts as installed only when the
// package com.tencent.mm is; a request goes to it as the extras of an intent to its launch activity, and a
// result intent coming back (extras type, errCode, errStr, openId) becomes a BaseResp: a PayResp for type 5,
// else a share's SendMessageToWX.Resp.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Starts WeChat's launch activity with a request's extras, and turns a returning intent into a
 * PayResp or a share response for the handler. Unlike the WeChat SDK, registerApp only stores the
 * app id, and isWXAppSupportAPI checks only that WeChat is installed, not its API level.
 */
public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored here, while the WeChat SDK uses it to check WeChat's signing.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context.getApplicationContext();
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
            if (intent == null || req == null) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putString("appId", appId);
            extras.putString("appPackage", context.getPackageName());
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !(extras.containsKey("type") || extras.containsKey("errCode"))) {
                return false;
            }
            BaseResp resp = extras.getInt("type", 0) == PayReq.TYPE ? new PayResp() : new SendMessageToWX.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
