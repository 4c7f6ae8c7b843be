package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class NewCarModel implements Serializable {
    private String res;
    private DataBean data;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int product_newcar;

        public int getProduct_newcar() {
            return product_newcar;
        }

        public void setProduct_newcar(int product_newcar) {
            this.product_newcar = product_newcar;
        }
    }
}
