// Stand-in for the Weibo SDK (com.sina.weibo.sdk): makes the IWeiboShareAPI. A share goes to the Weibo app
// (package com.sina.weibo) as the extras of an intent to its launch activity; a result intent (extras
// errCode, errMsg, transaction) is read back into a BaseResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
                if (intent == null || request == null) {
                    return false;
                }
                intent.putExtra("appKey", appKey);
                intent.putExtra("appPackage", activity.getPackageName());
                intent.putExtra("transaction", request.transaction);
                if (request.multiMessage != null && request.multiMessage.textObject != null) {
                    intent.putExtra("text", request.multiMessage.textObject.text);
                }
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("errCode", WBConstants.ErrorCode.ERR_FAIL);
                response.errMsg = intent.getStringExtra("errMsg");
                response.transaction = intent.getStringExtra("transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}
