// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the token of a Weibo sign-in, read from its result bundle
// (uid, access_token, expires_in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.uid = bundle.getString("uid", "");
            accessToken.token = bundle.getString("access_token", "");
            String expiresIn = bundle.getString("expires_in");
            if (expiresIn != null) {
                try {
                    accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return accessToken;
    }
}
