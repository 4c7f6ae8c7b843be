/*
 * Plain holder for a response with string identity and status fields plus two Boolean flags;
 * accessors store and return values with no checks.
 */
package com.calnetia.goodcarmall.model;

public class LoginJsonData {
    private String account_head_image_url;
    private String res;
    private String user_id;
    private String name;
    /**
     * Kept as a string, so comparing versions as text puts "1.10" before "1.9".
     */
    private String app_latest_version;

    private String msg;

    /**
     * Boxed Boolean, so it is null until set. Writing if (data.getHas_payment_password()) unboxes
     * it and throws NullPointerException when it is null, whereas Boolean.TRUE.equals(...) treats
     * null as false.
     */
    private Boolean has_payment_password;

    public Boolean getHave_password() {
        return have_password;
    }

    public void setHave_password(Boolean have_password) {
        this.have_password = have_password;
    }

    public Boolean getHas_payment_password() {
        return has_payment_password;
    }

    public void setHas_payment_password(Boolean has_payment_password) {
        this.has_payment_password = has_payment_password;
    }

    /**
     * Declared below the accessors that use it, which Java allows; the same null rule as
     * has_payment_password applies.
     */
    private Boolean have_password;

    public String getAccount_head_image_url() {
        return account_head_image_url;
    }

    public void setAccount_head_image_url(String account_head_image_url) {
        this.account_head_image_url = account_head_image_url;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApp_latest_version() {
        return app_latest_version;
    }

    public void setApp_latest_version(String app_latest_version) {
        this.app_latest_version = app_latest_version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
