/*
 * Read-only two-level response. all_city is a list of groups, and each group has a first_letter
 * and a citys list of id and name pairs. Either list level may be null when the input omits it.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * AB站城市列表（按首字母分组）
 */
public class StoreCityJsonModel {

    private String res;
    private List<AllCityBean> all_city;

    public String getRes() {
        return res;
    }

    public List<AllCityBean> getAll_city() {
        return all_city;
    }

    public static class AllCityBean {
        private String first_letter;
        private List<CitysBean> citys;

        public String getFirst_letter() {
            return first_letter;
        }

        public List<CitysBean> getCitys() {
            return citys;
        }
    }

    public static class CitysBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
