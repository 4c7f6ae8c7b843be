/*
 * Holds a response made of a res string and a list of ResultBean entries, each describing one
 * reserved car with its order flags, sharing text, contact phone, image URL and deposit. The model
 * has no logic: setters store values as given and getters return them, so the meaning of the
 * status strings is decided by whatever reads them. Flags come in two kinds, primitive booleans
 * that read false until set and boxed Booleans that read null until set, and callers must treat
 * the two kinds differently.
 */
package com.calnetia.goodcarmall.wallet.model;

import java.util.List;

public class ReserveListJsonModel {

    private String res;
    private List<ResultBean> result;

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

    public static class ResultBean {

        /**
         * show_booked, is_booked, marked and show_cancel are primitive, so an entry that never had
         * them set reports false rather than unknown.
         */
        private boolean show_booked;
        private boolean is_booked;
        /**
         * odo, register_date and time are plain strings, so no number or date parsing happens
         * here; readers get exactly the text that was stored.
         */
        private String odo;
        private boolean marked;
        private String sale_phone;
        private String car_series;
        private String car_image_url;
        private String share_content;
        private String register_date;
        private String time;
        private String share_title;
        private boolean show_cancel;
        private String car_id;
        private String store;
        /**
         * deposit is a primitive double, so an unset deposit reads 0.0 and cannot be told apart
         * from a real zero deposit.
         */
        private double deposit;
        /**
         * order_status is kept apart from status below; each has its own setter and neither is
         * derived from the other.
         */
        private String order_status;
        /**
         * These three are boxed Booleans and stay null until set; auto-unboxing a null one, as in
         * if (bean.getIs_sold()), throws NullPointerException, so compare with
         * Boolean.TRUE.equals(...) instead.
         */
        private Boolean is_done;
        private Boolean is_sold;
        private Boolean is_token_off;
        private String saleapp_id;
        //订单状态
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isShow_booked() {
            return show_booked;
        }

        public void setShow_booked(boolean show_booked) {
            this.show_booked = show_booked;
        }

        /**
         * Getter names add is to the full field name, so this one is isIs_booked; renaming the
         * field means renaming the getter to match.
         */
        public boolean isIs_booked() {
            return is_booked;
        }

        public void setIs_booked(boolean is_booked) {
            this.is_booked = is_booked;
        }

        public String getOdo() {
            return odo;
        }

        public void setOdo(String odo) {
            this.odo = odo;
        }

        public boolean isMarked() {
            return marked;
        }

        public void setMarked(boolean marked) {
            this.marked = marked;
        }

        public String getSale_phone() {
            return sale_phone;
        }

        public void setSale_phone(String sale_phone) {
            this.sale_phone = sale_phone;
        }

        public String getCar_series() {
            return car_series;
        }

        public void setCar_series(String car_series) {
            this.car_series = car_series;
        }

        public String getCar_image_url() {
            return car_image_url;
        }

        public void setCar_image_url(String car_image_url) {
            this.car_image_url = car_image_url;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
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

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isShow_cancel() {
            return show_cancel;
        }

        public void setShow_cancel(boolean show_cancel) {
            this.show_cancel = show_cancel;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }

        public String getStore() {
            return store;
        }

        public void setStore(String store) {
            this.store = store;
        }

        public double getDeposit() {
            return deposit;
        }

        public void setDeposit(double deposit) {
            this.deposit = deposit;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        /**
         * The Boolean wrapper getters use the get prefix, unlike the is prefix on the primitive
         * flags, and can return null.
         */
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

        public Boolean getIs_token_off() {
            return is_token_off;
        }

        public void setIs_token_off(Boolean is_token_off) {
            this.is_token_off = is_token_off;
        }

        public String getSaleapp_id() {
            return saleapp_id;
        }

        public void setSaleapp_id(String saleapp_id) {
            this.saleapp_id = saleapp_id;
        }
    }
}
