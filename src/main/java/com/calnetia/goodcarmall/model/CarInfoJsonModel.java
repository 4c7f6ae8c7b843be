/*
 * Holds one car's detail data as plain mutable fields: an outer object with a res string and a
 * ResultBean, which in turn carries the car's descriptive strings, a seat count, a list of
 * recommended cars and a list of image URL strings. No method computes or checks anything. Each
 * setter stores its argument and each getter returns it, so callers fill the nesting top-down and
 * read it back the same way. Every field starts as null, except seats_num, which starts at 0.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * Fields keep snake_case names and the accessors mirror them (getCar_desc, setCar_desc). Any
 * binder that maps by field name or bean property therefore depends on these exact spellings, and
 * renaming a field changes the key it reads.
 */
public class CarInfoJsonModel {

    private String res;
    /**
     * Null until setResult is called, and nothing here creates a default ResultBean, so callers
     * chaining getResult().getX() must check for null first.
     */
    private ResultBean result;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested class, so it can be created without an outer CarInfoJsonModel instance; the
     * two are linked only through setResult.
     */
    public static class ResultBean {

        private String car_desc;
        private String car_interior_color;
        private String car_series;
        private String car_status;
        private String store;
        private String store_address;
        private String emission;
        /**
         * Prices are kept as text, not numbers, so any ordering or arithmetic needs parsing by the
         * caller; compared as strings, "9" sorts after "10" because '9' is greater than '1'.
         */
        private String price;
        private String discount_price;
        private String car_body_color;
        private String share_url;
        /**
         * Dates stay as unparsed strings; no format is enforced here.
         */
        private String register_date;
        /**
         * Primitive int, so an unset value reads as 0 rather than null and cannot be told apart
         * from an explicit 0.
         */
        private int seats_num;
        private String car_id;
        private String ios_new_car_price;
        /**
         * Kept as text like price, so the same string-ordering caveat applies.
         */
        private String odo;
        private String factory_data;
        private String envir_std;
        private String engine;
        /**
         * Null until set; the setter stores the given list by reference.
         */
        private List<RecommandCarListBean> recommand_car_list;
        /**
         * One plain string per image; no URL validation happens here.
         */
        private List<String> car_image_urls;

        public String getEngine() {
            return engine;
        }

        public void setEngine(String engine) {
            this.engine = engine;
        }

        public String getCar_desc() {
            return car_desc;
        }

        public void setCar_desc(String car_desc) {
            this.car_desc = car_desc;
        }

        public String getCar_interior_color() {
            return car_interior_color;
        }

        public void setCar_interior_color(String car_interior_color) {
            this.car_interior_color = car_interior_color;
        }

        public String getEnvir_std() {
            return envir_std;
        }

        public void setEnvir_std(String envir_std) {
            this.envir_std = envir_std;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getEmission() {
            return emission;
        }

        public void setEmission(String emission) {
            this.emission = emission;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public String getCar_series() {
            return car_series;
        }

        public void setCar_series(String car_series) {
            this.car_series = car_series;
        }

        public String getFactory_data() {
            return factory_data;
        }

        public void setFactory_data(String factory_data) {
            this.factory_data = factory_data;
        }

        public String getOdo() {
            return odo;
        }

        public void setOdo(String odo) {
            this.odo = odo;
        }

        public String getIos_new_car_price() {
            return ios_new_car_price;
        }

        public void setIos_new_car_price(String ios_new_car_price) {
            this.ios_new_car_price = ios_new_car_price;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getRegister_date() {
            return register_date;
        }

        public void setRegister_date(String register_date) {
            this.register_date = register_date;
        }

        public int getSeats_num() {
            return seats_num;
        }

        public void setSeats_num(int seats_num) {
            this.seats_num = seats_num;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getCar_status() {
            return car_status;
        }

        public void setCar_status(String car_status) {
            this.car_status = car_status;
        }

        public String getStore() {
            return store;
        }

        public void setStore(String store) {
            this.store = store;
        }

        public String getCar_body_color() {
            return car_body_color;
        }

        public void setCar_body_color(String car_body_color) {
            this.car_body_color = car_body_color;
        }

        /**
         * Returns the stored list itself, so adding or removing through the result changes this
         * bean's contents.
         */
        public List<RecommandCarListBean> getRecommand_car_list() {
            return recommand_car_list;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * through this bean.
         */
        public void setRecommand_car_list(List<RecommandCarListBean> recommand_car_list) {
            this.recommand_car_list = recommand_car_list;
        }

        public List<String> getCar_image_urls() {
            return car_image_urls;
        }

        public void setCar_image_urls(List<String> car_image_urls) {
            this.car_image_urls = car_image_urls;
        }

        /**
         * Static, so instances stand alone even though the class is nested in ResultBean. Each
         * instance holds the summary strings for one entry of recommand_car_list: a subset of
         * ResultBean's fields, with a single car_image_url in place of the image list.
         */
        public static class RecommandCarListBean {

            private String car_image_url;
            private String car_id;
            private String car_series;
            private String ios_new_car_price;
            private String odo;
            /**
             * Text like the outer price field, with the same string-versus-number ordering caveat.
             */
            private String price;
            private String register_date;


            public String getIos_new_car_price() {
                return ios_new_car_price;
            }

            public void setIos_new_car_price(String ios_new_car_price) {
                this.ios_new_car_price = ios_new_car_price;
            }

            public String getCar_series() {
                return car_series;
            }

            public void setCar_series(String car_series) {
                this.car_series = car_series;
            }

            public String getOdo() {
                return odo;
            }

            public void setOdo(String odo) {
                this.odo = odo;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCar_image_url() {
                return car_image_url;
            }

            public void setCar_image_url(String car_image_url) {
                this.car_image_url = car_image_url;
            }

            public String getCar_id() {
                return car_id;
            }

            public void setCar_id(String car_id) {
                this.car_id = car_id;
            }

            public String getRegister_date() {
                return register_date;
            }

            public void setRegister_date(String register_date) {
                this.register_date = register_date;
            }


        }
    }
}
