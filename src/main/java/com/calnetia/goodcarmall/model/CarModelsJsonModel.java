package com.calnetia.goodcarmall.model;

/**
 * Full display name of a brand/series/model choice.
 */
public class CarModelsJsonModel {
    private String car_display_name;

    public String getCar_display_name() {
        return car_display_name;
    }
}
