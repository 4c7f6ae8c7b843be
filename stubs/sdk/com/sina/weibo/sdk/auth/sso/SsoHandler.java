// Stand-in for the Weibo SDK (com.sina.weibo.sdk): Weibo sign-in for an activity (the app only creates it;
// nothing here signs in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }
}
