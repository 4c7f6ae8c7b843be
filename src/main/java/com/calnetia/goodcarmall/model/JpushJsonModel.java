/*
 * Read-only holder of a single res string.
 */
package com.calnetia.goodcarmall.model;

public class JpushJsonModel {

    private String res;

    public String getRes() {
        return res;
    }
}
