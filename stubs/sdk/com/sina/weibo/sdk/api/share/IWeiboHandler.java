// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the handler the app gives handleWeiboResponse for a share's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
