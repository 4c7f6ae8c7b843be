package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * 热门城市
 */
public class HotCityJsonModel {

    private String res;
    private List<String> data;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
