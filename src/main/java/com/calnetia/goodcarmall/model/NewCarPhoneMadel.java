package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class NewCarPhoneMadel implements Serializable {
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
        private String phone_number;
        private int show_or_not;
        private String privacy_url;

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public int getShow_or_not() {
            return show_or_not;
        }

        public void setShow_or_not(int show_or_not) {
            this.show_or_not = show_or_not;
        }

        public String getPrivacy_url() {
            return privacy_url;
        }

        public void setPrivacy_url(String privacy_url) {
            this.privacy_url = privacy_url;
        }
    }
}
