/*
 * Serializable response shape holding a string res and a list of DataBean entries, each describing
 * one car with an id, model, image URL and payment figures. The list and res start as null, so
 * callers of getData must check for null before iterating. The nested class is static, so it can
 * be created without an outer instance.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;
import java.util.List;

public class NewCarListModel implements Serializable
{
    private List<DataBean> data;
    private String res;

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
     * Static nested entry. Unlike the outer class it does not implement Serializable, so
     * Java-serializing an outer instance whose list holds entries fails with
     * NotSerializableException.
     */
    public static class DataBean {
        private int car_id;
        private String car_model;
        private String preview_img_url;
        /**
         * Held as an int while new_down_payment and month_payment are doubles, so only those two
         * fields can hold fractional values.
         */
        private int down_payment;
        private double month_payment;
        private int superscript;
        private String superscript_url;
        private double new_down_payment;

        public double getNew_down_payment() {
            return new_down_payment;
        }

        public void setNew_down_payment(double new_down_payment) {
            this.new_down_payment = new_down_payment;
        }

        public double getMonth_payment() {
            return month_payment;
        }

        public void setMonth_payment(double month_payment) {
            this.month_payment = month_payment;
        }
        public int getDown_payment() {
            return down_payment;
        }

        public void setDown_payment(int down_payment) {
            this.down_payment = down_payment;
        }

        public String getPreview_img_url() {
            return preview_img_url;
        }

        public void setPreview_img_url(String preview_img_url) {
            this.preview_img_url = preview_img_url;
        }

        public String getCar_model() {
            return car_model;
        }

        public void setCar_model(String car_model) {
            this.car_model = car_model;
        }

        public String getSuperscript_url() {
            return superscript_url;
        }

        public void setSuperscript_url(String superscript_url) {
            this.superscript_url = superscript_url;
        }

        public int getCar_id() {
            return car_id;
        }

        public void setCar_id(int car_id) {
            this.car_id = car_id;
        }

        public int getSuperscript() {
            return superscript;
        }

        public void setSuperscript(int superscript) {
            this.superscript = superscript;
        }
    }
}
