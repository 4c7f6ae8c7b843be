// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a WeChat Pay order handed to WeChat.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat Pay order of type 5. Unlike the WeChat SDK, its fields go into the bundle unchecked and
 * under plain keys.
 */
public class PayReq extends BaseReq {

    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("appId", appId);
        bundle.putString("partnerId", partnerId);
        bundle.putString("prepayId", prepayId);
        bundle.putString("packageValue", packageValue);
        bundle.putString("nonceStr", nonceStr);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
    }
}
