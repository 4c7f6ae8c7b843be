/*
 * Read-only holder of res and the phone_reg pattern text, which is neither compiled nor validated
 * here.
 */
package com.calnetia.goodcarmall.model;

/**
 * 手机号校验正则
 */
public class PhoneRegModel {

    private String res;
    private String phone_reg;

    public String getRes() {
        return res;
    }

    public String getPhone_reg() {
        return phone_reg;
    }
}
