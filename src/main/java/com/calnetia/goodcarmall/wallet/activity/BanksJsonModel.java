/*
 * Read-only holder for a bank list response: a res string and a list of entries that each carry an
 * id and a display name.
 */
package com.calnetia.goodcarmall.wallet.activity;

import java.util.List;

/**
 * 开户银行列表
 */
public class BanksJsonModel {

    private String res;
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
