/*
 * Starts mobile payments through two SDKs. pay runs an Alipay PayTask on a new thread and hands
 * the result string back through a Handler. wechatPay checks the WeChat app and sends a PayReq
 * built from a WeChatJsonModel. getInstance lazily creates one shared instance.
 */
package com.calnetia.goodcarmall.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.calnetia.goodcarmall.utils.ToastUtil;
import com.calnetia.goodcarmall.wallet.model.WeChatJsonModel;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AlipayManager {


    private static AlipayManager alipayManager;

    public static AlipayManager getInstance(){
        if(alipayManager == null){
            alipayManager = new AlipayManager();
        }

        return alipayManager;
    }

    private Activity activity;

    public static final int SDK_PAY_FLAG = 0x1001;


    /**
     * context must be an Activity, since it is cast to one and the PayTask is built from it; the
     * method returns at once and the result arrives later as a Message.
     */
    public void pay (Context context, final Handler handler, final String payInfo){
        this.activity = (Activity)context;
      final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                PayTask alipay = new PayTask(activity);
                // PayTask.pay blocks until the payment flow finishes, which is why it runs on
                // payThread rather than on the caller's thread.
                String result = alipay.pay(payInfo, true);

                // The Handler's own looper delivers this message, so its handleMessage should
                // check what against SDK_PAY_FLAG and cast obj to String.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };



        final Thread payThread = new Thread(payRunnable);
        payThread.start();

    }



    /**
     * The same AppId is passed to createWXAPI, registerApp and PayReq.appId.
     */
    private String AppId = "YOUR_WECHAT_APP_ID";

    public  void  wechatPay(WeChatJsonModel weChatJsonModel,final Context context) {

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, AppId, false);
        msgApi.registerApp(AppId);

        //检测有没有安装微信
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showShort(context, "没有安装微信");
            return;
        }

        // 检测当前微信的版本是否支持微信支付
        if (!msgApi.isWXAppSupportAPI()) {
            ToastUtil.showShort(context, "没有安装微信");
            return;
        }

        // Both checks above return after a toast, so a request is only sent when the app is
        // present and supports the API.
        PayReq req = new PayReq();

        req.appId = AppId;
        req.partnerId = weChatJsonModel.getPartnerid();
        req.prepayId = weChatJsonModel.getPrepay_id();
        req.packageValue = weChatJsonModel.getPackageX();
        req.nonceStr = weChatJsonModel.getNoncestr();
        req.timeStamp = weChatJsonModel.getTimestamp();
        req.sign = weChatJsonModel.getSign();
        msgApi.sendReq(req);

        Log.e("------44444-----",req.appId+"---------"+req.partnerId+"---------"+req.prepayId+"---------"+req.packageValue+"---------"+req.nonceStr+"---------"+req.timeStamp);

    }
}
