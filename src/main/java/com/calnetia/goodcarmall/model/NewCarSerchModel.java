/*
 * Serializable response shape whose single DataBean groups two lists: brand entries with a name
 * and logo, and price entries with a name plus minimum and maximum prices. Callers go through
 * getData, then getCar_brand_items or getCar_price_items, and each step can return null when
 * nothing was set.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;
import java.util.List;

public class NewCarSerchModel implements Serializable
{
    private DataBean data;
    private String res;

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
     * Neither this class nor its nested classes implement Serializable, so Java serialization of a
     * populated outer instance throws NotSerializableException when it reaches this object.
     */
    public static class DataBean {
        private List<CarBrandItemsBean> car_brand_items;

        private List<CarPriceItemsBean> car_price_items;

        public List<CarPriceItemsBean> getCar_price_items() {
            return car_price_items;
        }

        public void setCar_price_items(List<CarPriceItemsBean> car_price_items) {
            this.car_price_items = car_price_items;
        }

        public List<CarBrandItemsBean> getCar_brand_items() {
            return car_brand_items;
        }

        public void setCar_brand_items(List<CarBrandItemsBean> car_brand_items) {
            this.car_brand_items = car_brand_items;
        }

        /**
         * A plain pair of strings; the logo value is stored as given, with no format check.
         */
        public static class CarBrandItemsBean {
            private String car_brand_name;
            private String car_brand_logo;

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
        /**
         * All three fields are strings, so a range check must parse min_car_price and
         * max_car_price first. Nothing here ensures either value is numeric or that the minimum is
         * below the maximum.
         */
        public static class CarPriceItemsBean {
            private String max_car_price;
            private String name;
            private String min_car_price;

            public String getMin_car_price() {
                return min_car_price;
            }

            public void setMin_car_price(String min_car_price) {
                this.min_car_price = min_car_price;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMax_car_price() {
                return max_car_price;
            }

            public void setMax_car_price(String max_car_price) {
                this.max_car_price = max_car_price;
            }
        }
    }
}
