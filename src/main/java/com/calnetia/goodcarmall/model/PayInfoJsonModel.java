/*
 * Read-only response. price and balance arrive as strings, so any arithmetic on them needs parsing
 * first, and each field is null when absent.
 */
package com.calnetia.goodcarmall.model;

/**
 * 预定支付信息：订金金额、钱包余额和交易事项
 */
public class PayInfoJsonModel {

    private String res;
    private String price;
    private String balance;
    private String transaction_matter;

    public String getRes() {
        return res;
    }

    public String getPrice() {
        return price;
    }

    public String getBalance() {
        return balance;
    }

    public String getTransaction_matter() {
        return transaction_matter;
    }
}
