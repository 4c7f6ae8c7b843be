/*
 * Serializable, mutable bean that pairs a name with minPrice and maxPrice strings. Nothing
 * compares the two bounds, so either may be null or non-numeric.
 */
package com.calnetia.goodcarmall.model.json;

import java.io.Serializable;

public class NewCarPriceBean implements Serializable {
    private String name;
    private String minPrice;
    private String maxPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }
}
