/*
 * Read-only holder for a transaction list response: a result flag and a list of entries, each
 * carrying a matter, description, price and time as raw strings.
 */
package com.calnetia.goodcarmall.wallet.model;

import java.util.List;

/**
 * 交易明细
 */
public class TransactionRecordModel {

    private String res;
    /**
     * Nothing here initialises the list, so it is null unless the response fills it.
     */
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String transaction_matter;
        private String description;
        private String price;
        private String time;

        public String getTransaction_matter() {
            return transaction_matter;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }
    }
}
