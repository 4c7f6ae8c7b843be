// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the token of a Weibo sign-in (the app only keeps it).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        return new Oauth2AccessToken();
    }
}
