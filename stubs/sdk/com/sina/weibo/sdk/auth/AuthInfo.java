// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the app key, redirect URL and scope of a Weibo sign-in
// (the app only creates it; nothing here signs in).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
