package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * Series of a brand, or models of a series: result holds id and name of each.
 */
public class CarSeriesJsonModel {
    private String res;
    private List<ResultBean> result;

    public String getRes() {
        return res;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
