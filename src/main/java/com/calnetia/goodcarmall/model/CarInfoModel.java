/*
 * Flat holder for one car summary, with the same seven String fields that
 * CarInfoJsonModel.ResultBean.RecommandCarListBean carries plus an int id. Each accessor only
 * stores or returns its field, with no conversion or checks.
 */
package com.calnetia.goodcarmall.model;

public class CarInfoModel {

    /**
     * Primitive, so it reads 0 until setId is called; unlike the String car_id, it can never be
     * null.
     */
    private int id;
    private String ios_new_car_price;
    private String car_series;
    private String odo;
    /**
     * Stored as text; numeric comparison needs parsing first.
     */
    private String price;
    private String car_image_url;
    private String car_id;
    private String register_date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
