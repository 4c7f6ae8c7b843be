/*
 * Holds a parsed banner response: a status string, an interval, a list of car entries and a list
 * of banner image entries. It has plain getters and setters and no logic of its own. Field names
 * keep the snake_case keys shown in the sample comments. The outer class and both nested classes
 * implement Serializable, which Java requires of every object in the graph, so the list elements
 * can be serialized along with the outer object.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;
import java.util.List;

/**
 * Banner的实体类解析
 */

public class BannerJsonModel implements Serializable {

    /**
     * interval : 3000
     * res : ok
     */

    private int interval;
    /**
     * A String, so compare it with equals rather than ==.
     */
    private String res;
    /**
     * Both lists start null and have no default value, so callers must check them before
     * iterating.
     */
    private List<ResultBean> result;
    private List<BannerImagesBean> banner_images;

    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public List<BannerImagesBean> getBanner_images() {
        return banner_images;
    }

    public void setBanner_images(List<BannerImagesBean> banner_images) {
        this.banner_images = banner_images;
    }

    /**
     * One car entry: its status flags are Boolean objects and its number-like values are Strings.
     */
    public static class ResultBean implements Serializable {
        /**
         * car_id : 786517
         * marked : false
         * odo : 12.5
         * price : 4.00
         * car_series : 海马S5 2012款 2.0L 手动 豪华型
         * register_date : 2012-06
         * is_booked : false
         * show_cancel : false
         * show_booked : true
         */

        private String car_id;
        /**
         * Boolean wrappers are null when never set, and unboxing a null into a boolean throws
         * NullPointerException, so test them with Boolean.TRUE.equals or check for null first.
         */
        private Boolean marked;
        /**
         * Kept as text, so a value such as "4.00" keeps both decimals; any arithmetic needs
         * parsing first.
         */
        private String odo;
        private String price;
        private String car_series;
        private String register_date;
        private String car_image_url;
        private String share_content;
        private String share_title;
        private String sale_phone;
        /**
         * is_booked, show_cancel and show_booked are independent flags; nothing here keeps them
         * consistent with one another.
         */
        private Boolean is_booked;
        private Boolean show_cancel;
        private Boolean show_booked;
        private String ios_new_car_price;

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

        public Boolean getMarked() {
            return marked;
        }

        public void setMarked(Boolean marked) {
            this.marked = marked;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getSale_phone() {
            return sale_phone;
        }

        public void setSale_phone(String sale_phone) {
            this.sale_phone = sale_phone;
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
    }

    /**
     * One banner entry. The sample shows mobile_img_src as an empty string, so code choosing an
     * image must handle an empty or null value in either image field.
     */
    public static class BannerImagesBean implements Serializable {
        /**
         * activity_id : 112
         * activity_path : 限时秒杀
         * link : /flash_sale.html
         * mobile_img_src :
         * share_content : 限时秒杀优惠进行时...
         * share_img_path : 112
         * share_path : 限时秒杀
         * share_title : 精品特卖
         * title : 限时秒杀
         */

        private String activity_id;
        /**
         * In the sample, activity_path and share_path both hold a display title rather than a
         * path, and share_img_path holds the same value as activity_id.
         */
        private String activity_path;
        private String img_src;
        /**
         * In the sample, link is relative and starts with a slash.
         */
        private String link;
        private String mobile_img_src;
        /**
         * The share fields and activity_id have the same names as the parameters of
         * JSLocalInterface.share.
         */
        private String share_content;
        private String share_img_path;
        private String share_path;
        private String share_title;
        /**
         * In the sample, title has the same value as activity_path and share_path.
         */
        private String title;

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_path() {
            return activity_path;
        }

        public void setActivity_path(String activity_path) {
            this.activity_path = activity_path;
        }

        public String getImg_src() {
            return img_src;
        }

        public void setImg_src(String img_src) {
            this.img_src = img_src;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getMobile_img_src() {
            return mobile_img_src;
        }

        public void setMobile_img_src(String mobile_img_src) {
            this.mobile_img_src = mobile_img_src;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getShare_img_path() {
            return share_img_path;
        }

        public void setShare_img_path(String share_img_path) {
            this.share_img_path = share_img_path;
        }

        public String getShare_path() {
            return share_path;
        }

        public void setShare_path(String share_path) {
            this.share_path = share_path;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
