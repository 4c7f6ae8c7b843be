// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a web page link shared to WeChat.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("webpageUrl", webpageUrl);
    }
}
