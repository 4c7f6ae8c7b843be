// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the result of a WeChat Pay order (type 5); unpaid
// (errCode -2, cancelled) unless the returning intent says otherwise.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
