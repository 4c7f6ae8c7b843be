package com.calnetia.goodcarmall.model;

/**
 * Full display name of a brand/series/model choice.
 */
public class CarModelsJsonModel {
    private String res;
    private String car_display_name;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getCar_display_name() {
        return car_display_name;
    }

    public void setCar_display_name(String car_display_name) {
        this.car_display_name = car_display_name;
    }
}
