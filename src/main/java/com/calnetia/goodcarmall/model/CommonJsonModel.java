/*
 * Read-only res and msg pair. toString prints both quoted, and shows null for a missing field.
 */
package com.calnetia.goodcarmall.model;

/**
 * 通用返回 {res, msg}
 */
public class CommonJsonModel {
    private String res;
    private String msg;

    public String getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "CommonJsonModel{res='" + res + "', msg='" + msg + "'}";
    }
}
