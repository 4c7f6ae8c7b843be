/*
 * Read-only holder for a wallet balance response: top-level balance, fz_balance and contact
 * fields, plus a list of detail entries that each carry a matter, price, time and running balance.
 * Every amount stays a string, so callers must parse it before doing any arithmetic.
 */
package com.calnetia.goodcarmall.wallet.model;

import java.util.List;

/**
 * 钱包余额、冻结金额、客服电话及余额明细
 */
public class BalanceDetailModel {

    private String res;
    private String balance;
    private String fz_balance;
    private String contact_phone;
    /**
     * Nothing here initialises the list, so it stays null unless whatever fills this object sets
     * it; check it before iterating.
     */
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public String getBalance() {
        return balance;
    }

    public String getFz_balance() {
        return fz_balance;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String transaction_matter;
        private String price;
        private String time;
        private String balance;

        public String getTransaction_matter() {
            return transaction_matter;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public String getBalance() {
            return balance;
        }
    }
}
