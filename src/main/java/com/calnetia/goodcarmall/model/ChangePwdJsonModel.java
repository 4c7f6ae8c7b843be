package com.calnetia.goodcarmall.model;

public class ChangePwdJsonModel {

    private String res;
    private String msg;
    private boolean have_password;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isHave_password() {
        return have_password;
    }

    public void setHave_password(boolean have_password) {
        this.have_password = have_password;
    }
}
