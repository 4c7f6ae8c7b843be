/*
 * Serializable holder that pairs an integer marked_status with a string res. The int starts at 0
 * and res starts at null until their setters run.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class NewCarCollectStateModel implements Serializable
{
    private int marked_status;
    private String res;

    public int getMarked_status() {
        return marked_status;
    }

    public void setMarked_status(int marked_status) {
        this.marked_status = marked_status;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
