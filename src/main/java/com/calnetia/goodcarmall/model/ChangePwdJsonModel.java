/*
 * Read-only holder of res, msg and the have_password flag. It has no setters, so only a parser
 * fills its fields.
 */
package com.calnetia.goodcarmall.model;

public class ChangePwdJsonModel {

    private String res;
    private String msg;
    private boolean have_password;

    public String getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isHave_password() {
        return have_password;
    }
}
