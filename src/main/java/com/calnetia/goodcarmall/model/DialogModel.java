/*
 * Serializable holder for two strings, activity_path and res, with plain accessors. No
 * serialVersionUID is declared, so changing the fields changes the computed serial version.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class DialogModel implements Serializable{

    private String activity_path;
    private String res;

    public String getActivity_path() {
        return activity_path;
    }

    public void setActivity_path(String activity_path) {
        this.activity_path = activity_path;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
