package com.calnetia.goodcarmall.wallet.model;

/**
 * 支付宝下单结果，data 为交给 PayTask 的订单串
 */
public class AlipayJsonModel {

    private String res;
    private String msg;
    private String data;

    public String getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
