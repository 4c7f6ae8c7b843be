/*
 * Serializable response with a res status and one DataBean. Its only field is the int
 * product_newcar, which reads 0 when absent.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class NewCarModel implements Serializable {
    private String res;
    private DataBean data;

    public String getRes() {
        return res;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int product_newcar;

        public int getProduct_newcar() {
            return product_newcar;
        }
    }
}
