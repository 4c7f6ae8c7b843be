// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request handed to WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    /** Writes the request into the extras of the intent that hands it to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
        bundle.putString("transaction", transaction);
    }
}
