/*
 * Receives the Tencent SDK callbacks for a QQ share. A completed share first sends a broadcast
 * with action "share" and extra "share" set to "QQ", then reports the share to the server; errors
 * and cancels are only logged. The report reads the car id and the share origin from
 * SharedPreferences under "new_car_id" and "new_car_share_from". Both must be stored before the
 * share starts, or empty strings are sent.
 */
package com.calnetia.goodcarmall.interfaces;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calnetia.goodcarmall.model.ShareReusltModel;
import com.calnetia.goodcarmall.net.ViewShowHelper;
import com.calnetia.goodcarmall.net.XutilsHttp;
import com.calnetia.goodcarmall.utils.Logs;
import com.calnetia.goodcarmall.utils.SharedPreferencesUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.xutils.http.RequestParams;

/**
 * QQ分享
 */

public class BaseIUiListener implements IUiListener {

    /**
     * Used for both the broadcast and the preference reads, so it must not be null.
     */
    private Context context;

    public BaseIUiListener(Context context) {
        this.context = context;
    }

    protected void doComplete() {
        Intent intent = new Intent();
        intent.setAction("share");
        intent.putExtra("share", "QQ");
        context.sendBroadcast(intent);
        Log.e("success", "--------------success--------------");
        setShareResult();
    }

    @Override
    public void onComplete(Object o) {
        doComplete();
    }

    @Override
    public void onError(UiError uiError) {
        Log.e("onError:", "code:" + uiError.errorCode + ", msg:"
                + uiError.errorMessage + ", detail:" + uiError.errorDetail);
    }

    @Override
    public void onCancel() {
        Log.e("onCancel", "--------------onCancel--------------");

    }

    /**
     * 分享结果返回回调接口
     */
    private void setShareResult() {
        String car_id = SharedPreferencesUtils.getString(context, "new_car_id", "");
        String from = SharedPreferencesUtils.getString(context, "new_car_share_from", "");
        String share_to = "";
        // Only the exact lowercase values map: "qq" gives share_to "3" and "qzone" gives "4".
        // Anything else, including a missing value, leaves share_to empty.
        if ("qq".equals(from)) {
            share_to = "3";
        } else if ("qzone".equals(from)) {
            share_to = "4";
        }
        RequestParams params = new RequestParams("https://www.carshop.example:10080/products/share_res_callback/");
        params.addBodyParameter("share_to", share_to);
        params.addBodyParameter("car_id", car_id);
        XutilsHttp.getInstance().get(params, new ViewShowHelper.ClickListenr<ShareReusltModel>() {

            @Override
            public void onXUtilsSuccess(ShareReusltModel result) {
                // Written as "ok".equals, so a null res falls to the error branch instead of
                // throwing.
                if ("ok".equals(result.getRes())) {
                    Logs.d("qq_share", result.getMsg());
                } else {
                    Logs.e("qq_share", result.getMsg());
                }
            }

            @Override
            public void onXUtilsFaild(Throwable ex, boolean isOnCallback) {
                Logs.e("brand", ex.getMessage());
            }
        });
    }
}
