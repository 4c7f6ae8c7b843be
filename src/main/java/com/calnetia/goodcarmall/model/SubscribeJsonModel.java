/*
 * Serializable response shape for subscriptions. Its DataBean holds whether another subscription
 * may be added, a maximum count, and a list of SubscribeListBean entries, each with an id, a query
 * string, a read flag and two string lists. Callers go through getData, then getSubscribe_list,
 * and both can be null when unset.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;
import java.util.List;

public class SubscribeJsonModel implements Serializable
{
    private DataBean data;
    private String res;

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
    /**
     * Implements Serializable because the outer class holds it in a field; without it, Java
     * serialization of the outer object would throw NotSerializableException. The list stored in
     * subscribe_list must also be a serializable implementation, such as ArrayList.
     */
    public static class DataBean implements Serializable{
        /**
         * can_add_subscribe and max_subscribe_count are stored independently, so nothing here
         * checks that the list stays within the maximum. They read false and 0 until set.
         */
        private boolean can_add_subscribe;
        private int max_subscribe_count;
        private List<SubscribeListBean> subscribe_list;

        public boolean isCan_add_subscribe() {
            return can_add_subscribe;
        }

        public void setCan_add_subscribe(boolean can_add_subscribe) {
            this.can_add_subscribe = can_add_subscribe;
        }

        public int getMax_subscribe_count() {
            return max_subscribe_count;
        }

        public void setMax_subscribe_count(int max_subscribe_count) {
            this.max_subscribe_count = max_subscribe_count;
        }

        public List<SubscribeListBean> getSubscribe_list() {
            return subscribe_list;
        }

        public void setSubscribe_list(List<SubscribeListBean> subscribe_list) {
            this.subscribe_list = subscribe_list;
        }
        public static class SubscribeListBean implements Serializable{
            private String subscribe_id;
            private String query_str;
            /**
             * Primitive boolean, so an unset value reads false and cannot be told apart from one
             * explicitly set to unread.
             */
            private boolean is_read;
            private List<String> search_str_list;
            private List<String> query_str_list;

            public String getSubscribe_id() {
                return subscribe_id;
            }

            public void setSubscribe_id(String subscribe_id) {
                this.subscribe_id = subscribe_id;
            }

            public String getQuery_str() {
                return query_str;
            }

            public void setQuery_str(String query_str) {
                this.query_str = query_str;
            }

            public boolean isIs_read() {
                return is_read;
            }

            public void setIs_read(boolean is_read) {
                this.is_read = is_read;
            }

            public List<String> getSearch_str_list() {
                return search_str_list;
            }

            public void setSearch_str_list(List<String> search_str_list) {
                this.search_str_list = search_str_list;
            }

            public List<String> getQuery_str_list() {
                return query_str_list;
            }

            public void setQuery_str_list(List<String> query_str_list) {
                this.query_str_list = query_str_list;
            }
        }
    }
}
