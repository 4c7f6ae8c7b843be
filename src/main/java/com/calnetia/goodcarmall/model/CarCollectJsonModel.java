/*
 * Holds a parsed list of the user's saved cars: a status string and a data list of DataBean
 * entries. Each entry is a car with price, mileage, booking and listing flags, and loan figures.
 * The classes contain only getters and setters, with no logic. Unlike BannerJsonModel, neither
 * class implements Serializable, so these objects cannot be written with Java serialization or
 * passed as Serializable extras.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * 用户收藏车源的实体类解析
 */

public class CarCollectJsonModel {


    /**
     * res : ok
     */

    private String res;
    /**
     * Starts null, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Mixes Boolean wrappers, which may be null, with int and double primitives, which read 0 when
     * unset.
     */
    public static class DataBean {
        /**
         * car_id : 786507
         * marked : false
         * odo : 18.8
         * price : 4.50
         * car_models : 雪佛兰科鲁兹 2013款 1.6L 手动 SX专享版
         * register_date : 2013-07
         * share_title : 取长补短，融长亏缺！
         * is_booked : false
         * show_cancel : false
         * show_booked : true
         * is_token_off : false
         *  "car_type": 3,   //    车源标记 1普通, 2冰河时代，3认证号，4免检号
         "downPayToW": 3,   //     首付(万)
         "is_vaild": 1,    //    是否上架  1是 2否
         "monthpay": 3    //     每月还款额(千)
         */

        private String car_id;
        /**
         * Unboxing any of these Boolean fields while it is null throws NullPointerException, so
         * test them with Boolean.TRUE.equals.
         */
        private Boolean marked;
        /**
         * odo and price are strings, as the sample values "18.8" and "4.50" show, so any
         * arithmetic needs parsing first.
         */
        private String odo;
        private String price;
        /**
         * is_newcar is an int rather than a Boolean, so callers compare it as a number; it reads 0
         * when unset.
         */
        private int is_newcar;
        private String car_models;
        private String register_date;
        private String car_image_url;
        private String share_content;
        private String share_title;
        private String sale_phone;
        private Boolean is_booked;
        private Boolean show_cancel;
        private Boolean show_booked;
        private Boolean is_token_off;
        private Boolean is_done;
        private Boolean is_sold;
        private String new_car_price;
        /**
         * superscript is an int that reads 0 when unset, and is stored separately from the
         * superscript_url string.
         */
        private int superscript;
        private String superscript_url;
        /**
         * Held as a String although the sample note shows car_type as the number 3, so compare it
         * with "3", not 3.
         */
        private String car_type;
        /**
         * A double, so a value such as 3.5 keeps its fraction.
         */
        private double downPayToW;
        /**
         * is_vaild is an int flag whose values the sample note lists; when unset it reads 0, which
         * is neither listed value.
         */
        private int is_vaild;
        /**
         * Stored as a double, but setMonthpay accepts only an int, so a value set through it is
         * always whole; e.g. setMonthpay(3) makes getMonthpay() return 3.0.
         */
        private double monthpay;

        public int getSuperscript() {
            return superscript;
        }

        public void setSuperscript(int superscript) {
            this.superscript = superscript;
        }

        public String getSuperscript_url() {
            return superscript_url;
        }

        public void setSuperscript_url(String superscript_url) {
            this.superscript_url = superscript_url;
        }

        public String getCar_type() {
            return car_type;
        }

        public void setCar_type(String car_type) {
            this.car_type = car_type;
        }

        public double getDownPayToW() {
            return downPayToW;
        }

        public void setDownPayToW(double downPayToW) {
            this.downPayToW = downPayToW;
        }

        public int getIs_newcar() {
            return is_newcar;
        }

        public void setIs_newcar(int is_newcar) {
            this.is_newcar = is_newcar;
        }

        public int getIs_vaild() {
            return is_vaild;
        }

        public void setIs_vaild(int is_vaild) {
            this.is_vaild = is_vaild;
        }

        public double getMonthpay() {
            return monthpay;
        }

        public void setMonthpay(int monthpay) {
            this.monthpay = monthpay;
        }

        public String getNew_car_price() {
            return new_car_price;
        }

        public void setNew_car_price(String new_car_price) {
            this.new_car_price = new_car_price;
        }

        public String getOdo() {
            return odo;
        }

        public void setOdo(String odo) {
            this.odo = odo;
        }

        public String getCar_models() {
            return car_models;
        }

        public void setCar_models(String car_models) {
            this.car_models = car_models;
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

        /**
         * car_id is a String even though the sample shows only digits, so compare ids as strings.
         */
        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getRegister_date() {
            return register_date;
        }

        public void setRegister_date(String register_date) {
            this.register_date = register_date;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getSale_phone() {
            return sale_phone;
        }

        public void setSale_phone(String sale_phone) {
            this.sale_phone = sale_phone;
        }

        public Boolean getMarked() {
            return marked;
        }

        public void setMarked(Boolean marked) {
            this.marked = marked;
        }

        public Boolean getIs_booked() {
            return is_booked;
        }

        public void setIs_booked(Boolean is_booked) {
            this.is_booked = is_booked;
        }

        public Boolean getShow_cancel() {
            return show_cancel;
        }

        public void setShow_cancel(Boolean show_cancel) {
            this.show_cancel = show_cancel;
        }

        public Boolean getShow_booked() {
            return show_booked;
        }

        public void setShow_booked(Boolean show_booked) {
            this.show_booked = show_booked;
        }

        /**
         * is_token_off, is_done and is_sold are independent flags; nothing here keeps them
         * consistent with one another.
         */
        public Boolean getIs_token_off() {
            return is_token_off;
        }

        public void setIs_token_off(Boolean is_token_off) {
            this.is_token_off = is_token_off;
        }

        public Boolean getIs_done() {
            return is_done;
        }

        public void setIs_done(Boolean is_done) {
            this.is_done = is_done;
        }

        public Boolean getIs_sold() {
            return is_sold;
        }

        public void setIs_sold(Boolean is_sold) {
            this.is_sold = is_sold;
        }
    }
}
