/*
 * Read-only response with a res status and a data list. Each DataBean holds a brand id, name and
 * logo string. The list and its fields stay null when the parsed input leaves them out.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * 热门品牌
 */
public class HotBrandJsonModel {

    private String res;
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String car_brand_id;
        private String car_brand_name;
        private String car_brand_logo;

        public String getCar_brand_id() {
            return car_brand_id;
        }

        public String getCar_brand_name() {
            return car_brand_name;
        }

        public String getCar_brand_logo() {
            return car_brand_logo;
        }
    }
}
