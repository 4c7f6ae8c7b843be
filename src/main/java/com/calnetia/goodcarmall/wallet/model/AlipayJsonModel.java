/*
 * Read-only holder for an order response: a result field and a data string, both kept as raw
 * strings.
 */
package com.calnetia.goodcarmall.wallet.model;

/**
 * 支付宝下单结果，data 为交给 PayTask 的订单串
 */
public class AlipayJsonModel {

    private String res;
    private String data;

    public String getRes() {
        return res;
    }

    public String getData() {
        return data;
    }
}
