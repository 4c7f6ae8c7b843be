// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer to a request, read back from the extras
// of the intent WeChat returns with (errCode, errStr, openId).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String openId;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("errCode", -2);
        errStr = bundle.getString("errStr");
        openId = bundle.getString("openId");
    }
}
