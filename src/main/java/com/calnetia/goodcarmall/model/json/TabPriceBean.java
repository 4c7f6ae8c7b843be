/*
 * Serializable bean pairing a name with minimum and maximum monthly payment values, all held as
 * strings.
 */
package com.calnetia.goodcarmall.model.json;

import java.io.Serializable;

public class TabPriceBean implements Serializable {

    /**
     * Both bounds are strings with no parsing or ordering check, so a min above the max or a
     * non-numeric value is stored as given.
     */
    private String max_month_pay;
    private String min_month_pay;
    private String name;

    public String getMax_month_pay() {
        return max_month_pay;
    }

    public void setMax_month_pay(String max_month_pay) {
        this.max_month_pay = max_month_pay;
    }

    public String getMin_month_pay() {
        return min_month_pay;
    }

    public void setMin_month_pay(String min_month_pay) {
        this.min_month_pay = min_month_pay;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
