// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app's answer to a share (errCode as in
// WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
