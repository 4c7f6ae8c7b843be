/*
 * Serializable, read-only pair of a status string and a msg text.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class NewCarBuyInfoModel implements Serializable {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
