// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the message shared to WeChat.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

/**
 * Title, description, thumbnail and media object of a share, written into the request bundle under
 * plain keys rather than the WeChat SDK's own.
 */
public class WXMediaMessage {

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    void serialize(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putByteArray("thumbData", thumbData);
        if (mediaObject != null) {
            mediaObject.serialize(bundle);
        }
    }
}
