/*
 * Holds a grouped lookup result: an outer res string and a DataBean whose single-letter fields
 * each carry a list of Bean records. Each record has search, id and name strings. Nothing sorts,
 * merges or validates the groups; setters store lists by reference and getters hand the same
 * references back. A caller wanting every record must read all twenty-two group fields in turn,
 * since no method returns them together.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

public class CitySelectDataJson {

    private String res;
    /**
     * Null until setData runs, and the groups are reachable only through it.
     */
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

    /**
     * Has twenty-two list fields, named a through z with no i, o, u or v, so a group with any
     * other name has no field to land in. The accessor pairs appear in a different order from the
     * fields, which changes nothing at runtime.
     */
    public static class DataBean {

        /**
         * Each group is null until set, so an absent group and an empty one look different. getA()
         * returns null in the first case and an empty list in the second, so iterate only after a
         * null check.
         */
        private List<Bean> a;

        private List<Bean> b;

        private List<Bean> c;

        private List<Bean> d;

        private List<Bean> e;

        private List<Bean> f;

        private List<Bean> g;

        private List<Bean> h;

        private List<Bean> j;

        private List<Bean> k;

        private List<Bean> l;

        private List<Bean> m;

        private List<Bean> n;

        private List<Bean> p;

        private List<Bean> q;

        private List<Bean> r;

        private List<Bean> s;

        private List<Bean> t;

        private List<Bean> w;

        private List<Bean> x;

        private List<Bean> y;

        private List<Bean> z;

        /**
         * Returns the live list, so changes made through it alter this DataBean.
         */
        public List<Bean> getA() {
            return a;
        }

        public void setA(List<Bean> a) {
            this.a = a;
        }

        public List<Bean> getC() {
            return c;
        }

        public void setC(List<Bean> c) {
            this.c = c;
        }

        public List<Bean> getB() {
            return b;
        }

        public void setB(List<Bean> b) {
            this.b = b;
        }

        public List<Bean> getE() {
            return e;
        }

        public void setE(List<Bean> e) {
            this.e = e;
        }

        public List<Bean> getD() {
            return d;
        }

        public void setD(List<Bean> d) {
            this.d = d;
        }

        public List<Bean> getG() {
            return g;
        }

        public void setG(List<Bean> g) {
            this.g = g;
        }

        public List<Bean> getF() {
            return f;
        }

        public void setF(List<Bean> f) {
            this.f = f;
        }

        public List<Bean> getH() {
            return h;
        }

        public void setH(List<Bean> h) {
            this.h = h;
        }

        public List<Bean> getK() {
            return k;
        }

        public void setK(List<Bean> k) {
            this.k = k;
        }

        public List<Bean> getJ() {
            return j;
        }

        public void setJ(List<Bean> j) {
            this.j = j;
        }

        public List<Bean> getM() {
            return m;
        }

        public void setM(List<Bean> m) {
            this.m = m;
        }

        public List<Bean> getL() {
            return l;
        }

        public void setL(List<Bean> l) {
            this.l = l;
        }

        public List<Bean> getN() {
            return n;
        }

        public void setN(List<Bean> n) {
            this.n = n;
        }

        public List<Bean> getQ() {
            return q;
        }

        public void setQ(List<Bean> q) {
            this.q = q;
        }

        public List<Bean> getP() {
            return p;
        }

        public void setP(List<Bean> p) {
            this.p = p;
        }

        public List<Bean> getS() {
            return s;
        }

        public void setS(List<Bean> s) {
            this.s = s;
        }

        public List<Bean> getR() {
            return r;
        }

        public void setR(List<Bean> r) {
            this.r = r;
        }

        public List<Bean> getT() {
            return t;
        }

        public void setT(List<Bean> t) {
            this.t = t;
        }

        public List<Bean> getW() {
            return w;
        }

        public void setW(List<Bean> w) {
            this.w = w;
        }

        public List<Bean> getY() {
            return y;
        }

        public void setY(List<Bean> y) {
            this.y = y;
        }

        public List<Bean> getX() {
            return x;
        }

        public void setX(List<Bean> x) {
            this.x = x;
        }

        public List<Bean> getZ() {
            return z;
        }

        public void setZ(List<Bean> z) {
            this.z = z;
        }

        /**
         * Static nested record type shared by every group field. All three members are strings, so
         * id is text here, unlike the int id in CarInfoModel.
         */
        public static class Bean {

            /**
             * Stored unchanged; no matching logic in this class reads it.
             */
            private String search;
            private String id;
            private String name;

            public String getSearch() {
                return search;
            }

            public void setSearch(String search) {
                this.search = search;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
