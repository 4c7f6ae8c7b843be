/*
 * Read-only holder for a payment order response: a result flag plus partner, prepay, package,
 * nonce, timestamp and sign fields, all kept as raw strings.
 */
package com.calnetia.goodcarmall.wallet.model;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果
 */
public class WeChatJsonModel {

    private String res;
    private String partnerid;
    private String prepay_id;
    /**
     * package is a Java keyword, so Gson's SerializedName maps the JSON key "package" onto this
     * field.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getRes() {
        return res;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
