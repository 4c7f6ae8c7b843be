/*
 * Serializable response with a res status and one DataBean. That DataBean holds a phone number, an
 * int show_or_not value and a privacy URL. show_or_not stays 0 when the input leaves it out.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;

public class NewCarPhoneMadel implements Serializable {
    private String res;
    private DataBean data;

    public String getRes() {
        return res;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String phone_number;
        private int show_or_not;
        private String privacy_url;

        public String getPhone_number() {
            return phone_number;
        }

        public int getShow_or_not() {
            return show_or_not;
        }

        public String getPrivacy_url() {
            return privacy_url;
        }
    }
}
