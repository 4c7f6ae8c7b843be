/*
 * Holds a response made of a res string and a list of DataBean entries, each describing one
 * withdrawal bank account with six string fields. The class only stores and returns values:
 * nothing is validated, converted or copied, and every field stays null until its setter runs.
 */
package com.calnetia.goodcarmall.wallet.model;

import java.util.List;

public class HistoryBankAccountModel {

    private String res;
    /**
     * getData returns this same list reference, so changes a caller makes through it are seen by
     * every other holder of this model.
     */
    private List<DataBean> data;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One account entry; the card number is kept as a String, so leading zeros and any spacing
     * pass through unchanged.
     */
    public static class DataBean {

        private String withdraw_account_name;
        private String withdraw_bank;
        private String withdraw_bank_card_num;
        private String withdraw_city;
        private String withdraw_sub_bank;
        private String withdraw_bank_short;


        public String getWithdraw_bank_short() {
            return withdraw_bank_short;
        }

        public void setWithdraw_bank_short(String withdraw_bank_short) {
            this.withdraw_bank_short = withdraw_bank_short;
        }

        public String getWithdraw_account_name() {
            return withdraw_account_name;
        }

        public void setWithdraw_account_name(String withdraw_account_name) {
            this.withdraw_account_name = withdraw_account_name;
        }

        public String getWithdraw_bank() {
            return withdraw_bank;
        }

        public void setWithdraw_bank(String withdraw_bank) {
            this.withdraw_bank = withdraw_bank;
        }

        public String getWithdraw_bank_card_num() {
            return withdraw_bank_card_num;
        }

        public void setWithdraw_bank_card_num(String withdraw_bank_card_num) {
            this.withdraw_bank_card_num = withdraw_bank_card_num;
        }

        public String getWithdraw_city() {
            return withdraw_city;
        }

        public void setWithdraw_city(String withdraw_city) {
            this.withdraw_city = withdraw_city;
        }

        public String getWithdraw_sub_bank() {
            return withdraw_sub_bank;
        }

        public void setWithdraw_sub_bank(String withdraw_sub_bank) {
            this.withdraw_sub_bank = withdraw_sub_bank;
        }
    }
}
