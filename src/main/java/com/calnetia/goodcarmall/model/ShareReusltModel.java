/*
 * Read-only res and msg pair, the same shape as CommonJsonModel but without toString.
 */
package com.calnetia.goodcarmall.model;

/**
 * 分享结果统计回调
 */
public class ShareReusltModel {

    private String res;
    private String msg;

    public String getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }
}
