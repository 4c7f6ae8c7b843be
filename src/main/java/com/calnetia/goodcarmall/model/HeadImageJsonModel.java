/*
 * Plain holder for a res string and a head image URL string. Each accessor stores or returns its
 * field unchanged, and both fields start as null.
 */
package com.calnetia.goodcarmall.model;

public class HeadImageJsonModel {

    private String account_head_image_url;
    private String res;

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
}
