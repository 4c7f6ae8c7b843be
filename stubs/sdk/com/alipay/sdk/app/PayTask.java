// Stand-in for the Alipay SDK (com.alipay.sdk.app): no Alipay here, so every payment ends unpaid, reported as
// the SDK's user-cancelled result string.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return UNPAID;
    }
}
