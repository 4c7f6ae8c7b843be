// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer to a request, read back from the extras
// of the intent WeChat returns with (errCode, errStr, transaction, openId).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("errCode", -2);
        errStr = bundle.getString("errStr");
        transaction = bundle.getString("transaction");
        openId = bundle.getString("openId");
    }
}
