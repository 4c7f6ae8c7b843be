/*
 * Read-only response with a res status and a result list whose entries each pair a code string
 * with a name. Nothing here checks that the codes are unique.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * AB站分店列表
 */
public class StoreListJsonModel {

    private String res;
    private List<ResultBean> result;

    public String getRes() {
        return res;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
