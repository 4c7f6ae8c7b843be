/*
 * Serializable bean holding a brand's logo string and name, each with a plain getter and setter
 * that store and return the value unchanged.
 */
package com.calnetia.goodcarmall.model.json;

import java.io.Serializable;

public class NewCarHotBrandBean implements Serializable{
    private String car_brand_logo;
    private String car_brand_name;

    public String getCar_brand_logo() {
        return car_brand_logo;
    }

    public void setCar_brand_logo(String car_brand_logo) {
        this.car_brand_logo = car_brand_logo;
    }

    public String getCar_brand_name() {
        return car_brand_name;
    }

    public void setCar_brand_name(String car_brand_name) {
        this.car_brand_name = car_brand_name;
    }
}
