/*
 * Read-only holder of a single result string.
 */
package com.calnetia.goodcarmall.model;

/**
 * 通用返回 {result}
 */
public class CommonTwoJsonModel {
    private String result;

    public String getResult() {
        return result;
    }
}
