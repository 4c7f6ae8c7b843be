/*
 * Read-only holder of one data list of strings.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * 热门城市
 */
public class HotCityJsonModel {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
