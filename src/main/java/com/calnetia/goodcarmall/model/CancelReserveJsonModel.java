/*
 * Read-only holder of a res status and a list of reason strings.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * 取消预定原因列表
 */
public class CancelReserveJsonModel {

    private String res;
    private List<String> reasons;

    public String getRes() {
        return res;
    }

    public List<String> getReasons() {
        return reasons;
    }
}
