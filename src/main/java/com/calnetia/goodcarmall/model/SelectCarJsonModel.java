/*
 * Response shape for a car listing: res, a list of ResultBean cars, a total cars_count, a list of
 * price_map strings and a list of SortMapBean options. Unlike most sibling models it does not
 * implement Serializable, so it cannot go through Java serialization as is. The list getters
 * return the stored references, so changes a caller makes to a returned list show up in this
 * object.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

public class SelectCarJsonModel
{

    private String res;
    /**
     * Null until set, so callers must check for null before calling size(); an unset list and an
     * empty one are different states.
     */
    private List<ResultBean> result;
    /**
     * Stored separately from result, so it can differ from getResult().size(). It reads 0 until
     * set.
     */
    private int cars_count;
    /**
     * Plain strings with no structure enforced here, so any caller that needs numbers must parse
     * them.
     */
    private List<String> price_map;
    private List<SortMapBean> sort_map;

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

    public int getCars_count() {
        return cars_count;
    }

    public void setCars_count(int cars_count) {
        this.cars_count = cars_count;
    }

    public List<String> getPrice_map() {
        return price_map;
    }

    public void setPrice_map(List<String> price_map) {
        this.price_map = price_map;
    }

    public List<SortMapBean> getSort_map() {
        return sort_map;
    }

    public void setSort_map(List<SortMapBean> sort_map) {
        this.sort_map = sort_map;
    }

    /**
     * Three independent strings with no validation; id, name and order are stored exactly as set.
     */
    public static class SortMapBean {
        private String id;
        private String name;
        private String order;

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Per-car record mixing strings and boxed Boolean flags. Each Boolean starts as null, not
     * false, so unboxing one directly, as in if (item.getIs_sold()), throws NullPointerException
     * when it was never set. Boolean.TRUE.equals(...) treats null as false instead.
     */
    public static class ResultBean {
        /**
         * Despite its yes/no name this is a String, not a Boolean, so its text has to be compared
         * rather than tested as a flag.
         */
        private String has_certificated;
        private String ios_new_car_price;
        private String car_series;
        private String odo;
        /**
         * Price, mileage and register date are all text, so sorting or arithmetic on them needs
         * parsing first. Compared lexically, "10" sorts before "9".
         */
        private String price;
        private String car_image_url;
        private String car_id;
        private String register_date;
        private Boolean marked;
        private String share_content;
        private String share_title;
        private String sale_phone;
        /**
         * These flags and marked are separate fields. Nothing here keeps them consistent, so
         * is_sold and is_booked can both be true at once.
         */
        private Boolean is_booked;
        private Boolean show_cancel;
        private Boolean show_booked;
        private Boolean is_token_off;
        private Boolean is_done;
        private Boolean is_sold;

        public String getHas_certificated() {
            return has_certificated;
        }

        public void setHas_certificated(String has_certificated) {
            this.has_certificated = has_certificated;
        }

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
