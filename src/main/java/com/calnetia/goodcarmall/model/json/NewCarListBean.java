/*
 * Serializable bean with the same eight fields and types as NewCarDetailListBean, declared in a
 * different order; it has no link to that class, so copying between the two must be done field by
 * field.
 */
package com.calnetia.goodcarmall.model.json;

import java.io.Serializable;

public class NewCarListBean implements Serializable {
    private int car_id;
    private String car_model;
    /**
     * The only payment field typed int, so it holds whole numbers only; new_down_payment below is
     * a separate double and is not derived from this one.
     */
    private int down_payment;
    private double new_down_payment;
    private double month_payment;
    private String preview_img_url;
    /**
     * An int with a separate companion string, superscript_url; the bean does not check that the
     * two agree.
     */
    private int superscript;
    private String superscript_url;

    public double getMonth_payment() {
        return month_payment;
    }

    public void setMonth_payment(double month_payment) {
        this.month_payment = month_payment;
    }

    public double getNew_down_payment() {
        return new_down_payment;
    }

    public void setNew_down_payment(double new_down_payment) {
        this.new_down_payment = new_down_payment;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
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
}
