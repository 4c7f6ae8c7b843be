/*
 * Serializable page of list results: a res status, an int total and a list of DataBean entries.
 * Each entry holds a car id, a model name, a preview image URL, payment figures and a superscript
 * number with its image URL.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;
import java.util.List;

public class NewCarDetailListModel implements Serializable {
    private String res;
    private int total;
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Primitive fields read 0 when the input leaves them out, so a zero id, payment or
         * superscript cannot be told apart from a missing one.
         */
        private int car_id;
        private String car_model;
        private String preview_img_url;
        /**
         * down_payment is an int while month_payment and new_down_payment are doubles, so only the
         * latter two can hold fractions.
         */
        private int down_payment;
        private double month_payment;
        private int superscript;
        private String superscript_url;
        private double new_down_payment;

        public int getCar_id() {
            return car_id;
        }

        public String getCar_model() {
            return car_model;
        }

        public String getPreview_img_url() {
            return preview_img_url;
        }

        public int getDown_payment() {
            return down_payment;
        }

        public double getMonth_payment() {
            return month_payment;
        }

        public int getSuperscript() {
            return superscript;
        }

        public String getSuperscript_url() {
            return superscript_url;
        }

        public double getNew_down_payment() {
            return new_down_payment;
        }
    }
}
