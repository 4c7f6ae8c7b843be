/*
 * Holds five option lists under an outer res string: year, odometer, type, brand and price. Year
 * and brand entries are pairs of strings and type entries are bare strings. Odometer and price
 * entries each pair a short name and a query string with a list of integers. No method filters,
 * builds queries or converts values; every accessor only stores or returns its field.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

public class HomeSearchJsonModel {

    private String res;
    private DataBean data;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All five lists are null until set, so a caller reading any of them should test for null
     * before iterating.
     */
    public static class DataBean {
        private List<CarYearItemsBean> car_year_items;
        private List<CarOdoItemsBean> car_odo_items;
        /**
         * Unlike the other four lists, this one holds bare strings with no nested bean.
         */
        private List<String> car_type_items;
        private List<CarBrandItemsBean> car_brand_items;
        private List<CarPriceItemsBean> car_price_items;

        public List<CarYearItemsBean> getCar_year_items() {
            return car_year_items;
        }

        public void setCar_year_items(List<CarYearItemsBean> car_year_items) {
            this.car_year_items = car_year_items;
        }

        public List<CarOdoItemsBean> getCar_odo_items() {
            return car_odo_items;
        }

        public void setCar_odo_items(List<CarOdoItemsBean> car_odo_items) {
            this.car_odo_items = car_odo_items;
        }

        public List<String> getCar_type_items() {
            return car_type_items;
        }

        public void setCar_type_items(List<String> car_type_items) {
            this.car_type_items = car_type_items;
        }

        public List<CarBrandItemsBean> getCar_brand_items() {
            return car_brand_items;
        }

        public void setCar_brand_items(List<CarBrandItemsBean> car_brand_items) {
            this.car_brand_items = car_brand_items;
        }

        public List<CarPriceItemsBean> getCar_price_items() {
            return car_price_items;
        }

        public void setCar_price_items(List<CarPriceItemsBean> car_price_items) {
            this.car_price_items = car_price_items;
        }

        public static class CarYearItemsBean {

            private String year_short_name;
            private String year;

            public String getYear_short_name() {
                return year_short_name;
            }

            public void setYear_short_name(String year_short_name) {
                this.year_short_name = year_short_name;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }
        }

        /**
         * Java resolves fields by name regardless of position, so a field may be declared after
         * the accessors that use it, as odo is here.
         */
        public static class CarOdoItemsBean {

            private String odo_short_name;

            /**
             * Carried alongside odo as an independent string; nothing here keeps the two
             * consistent.
             */
            private String query_string;

            public String getQuery_string() {
                return query_string;
            }

            public void setQuery_string(String query_string) {
                this.query_string = query_string;
            }

            /**
             * Boxed integers, so elements can be null, and unboxing a null element into an int
             * throws NullPointerException. This class fixes neither the count of entries nor what
             * each one means.
             */
            private List<Integer> odo;

            public String getOdo_short_name() {
                return odo_short_name;
            }

            public void setOdo_short_name(String odo_short_name) {
                this.odo_short_name = odo_short_name;
            }

            public List<Integer> getOdo() {
                return odo;
            }

            public void setOdo(List<Integer> odo) {
                this.odo = odo;
            }
        }

        /**
         * Has the same two string fields as NewCarBrandModel.DataBean.HotBrandsItemBean but is a
         * separate class, so an instance of one cannot be passed where the other is expected.
         */
        public static class CarBrandItemsBean {

            private String car_brand_logo;
            private String car_brand_name;

            public String getCar_brand_name() {
                return car_brand_name;
            }

            public void setCar_brand_name(String car_brand_name) {
                this.car_brand_name = car_brand_name;
            }

            public String getCar_brand_logo() {
                return car_brand_logo;
            }

            public void setCar_brand_logo(String car_brand_logo) {
                this.car_brand_logo = car_brand_logo;
            }
        }

        public static class CarPriceItemsBean {

            private String price_short_name;

            private String query_string;

            public String getQuery_string() {
                return query_string;
            }

            public void setQuery_string(String query_string) {
                this.query_string = query_string;
            }

            /**
             * Same shape as CarOdoItemsBean.odo: boxed, possibly null elements, with no enforced
             * length. NewCarBrandModel's CarPriceItemsBean instead keeps min and max as strings.
             */
            private List<Integer> price;

            public String getPrice_short_name() {
                return price_short_name;
            }

            public void setPrice_short_name(String price_short_name) {
                this.price_short_name = price_short_name;
            }

            public List<Integer> getPrice() {
                return price;
            }

            public void setPrice(List<Integer> price) {
                this.price = price;
            }
        }
    }
}
