/*
 * Holds a parsed brand list plus a status string. result is an object keyed by initial letter, and
 * each key holds a list of brand entries. ResultBean gives each supported letter its own list
 * field with a getter and setter, so code that wants every brand must call each letter's getter in
 * turn and skip nulls. There is no field for I, U or V, and the sample's role and logo keys have
 * no field either.
 */
package com.calnetia.goodcarmall.model;

import java.util.List;

/**
 * 品牌的实体类解析
 */

public class BrandListJsonModel {

    /**
     * result : {"A":[{"name_initial":"A","name":"a1","logo":"haha","short_name":"aaa"}],"B":[{"name_initial":"B","name":"b1","logo":"haha","short_name":"bbb"}],"C":[{"name_initial":"C","name":"c1","logo":"haha","short_name":"ccc"}]}
     * role : ["0"]
     * res : ok
     */

    private ResultBean result;
    private String res;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * Null until set, so callers must check it before reading any letter.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Each letter list starts null, so a letter that was never set reads as null rather than as an
     * empty list.
     */
    public static class ResultBean {
        /**
         * name_initial : A
         * name : a1
         * logo : haha
         * short_name : aaa
         */
        private List<ResultBean.Bean> A;//阿斯顿马丁
        private List<ResultBean.Bean> B;//宝马  别克  北京
        private List<ResultBean.Bean> C;
        private List<ResultBean.Bean> D;//大众
        private List<ResultBean.Bean> E;
        private List<ResultBean.Bean> F;
        private List<ResultBean.Bean> G;
        private List<ResultBean.Bean> H;
        private List<ResultBean.Bean> J;
        private List<ResultBean.Bean> K;
        private List<ResultBean.Bean> L;
        private List<ResultBean.Bean> M;
        private List<ResultBean.Bean> N;
        private List<ResultBean.Bean> O;
        private List<ResultBean.Bean> P;
        private List<ResultBean.Bean> Q;
        private List<ResultBean.Bean> R;
        private List<ResultBean.Bean> S;
        private List<ResultBean.Bean> T;
        private List<ResultBean.Bean> W;
        private List<ResultBean.Bean> X;
        private List<ResultBean.Bean> Y;
        /**
         * Adding a letter takes a new field plus its own getter and setter, since nothing here
         * maps keys to fields dynamically.
         */
        private List<ResultBean.Bean> Z;

        /**
         * Getters return the stored list itself, so changes made through the returned list change
         * this object.
         */
        public List<ResultBean.Bean> getA() {
            return A;
        }

        public void setA(List<ResultBean.Bean> a) {
            // Setters keep the given list as it is, so later changes the caller makes to that list
            // show through the getter.
            A = a;
        }

        public List<ResultBean.Bean> getC() {
            return C;
        }

        public void setC(List<ResultBean.Bean> c) {
            C = c;
        }

        public List<ResultBean.Bean> getB() {
            return B;
        }

        public void setB(List<ResultBean.Bean> b) {
            B = b;
        }

        /**
         * From D on, the signatures write Bean instead of ResultBean.Bean; both name the same
         * nested class.
         */
        public List<Bean> getD() {
            return D;
        }

        public void setD(List<Bean> d) {
            D = d;
        }

        public List<Bean> getE() {
            return E;
        }

        public void setE(List<Bean> e) {
            E = e;
        }

        /**
         * Getter and setter pairs are not in alphabetical order (G before F, K before J and so
         * on), so when editing, check the letter in the method name, not its position.
         */
        public List<Bean> getG() {
            return G;
        }

        public void setG(List<Bean> g) {
            G = g;
        }

        public List<Bean> getF() {
            return F;
        }

        public void setF(List<Bean> f) {
            F = f;
        }

        public List<Bean> getH() {
            return H;
        }

        public void setH(List<Bean> h) {
            H = h;
        }

        public List<Bean> getK() {
            return K;
        }

        public void setK(List<Bean> k) {
            K = k;
        }

        public List<Bean> getJ() {
            return J;
        }

        public void setJ(List<Bean> j) {
            J = j;
        }

        public List<Bean> getM() {
            return M;
        }

        public void setM(List<Bean> m) {
            M = m;
        }

        public List<Bean> getL() {
            return L;
        }

        public void setL(List<Bean> l) {
            L = l;
        }

        public List<Bean> getO() {
            return O;
        }

        public void setO(List<Bean> o) {
            O = o;
        }

        public List<Bean> getN() {
            return N;
        }

        public void setN(List<Bean> n) {
            N = n;
        }

        public List<Bean> getQ() {
            return Q;
        }

        public void setQ(List<Bean> q) {
            Q = q;
        }

        public List<Bean> getP() {
            return P;
        }

        public void setP(List<Bean> p) {
            P = p;
        }

        public List<Bean> getS() {
            return S;
        }

        public void setS(List<Bean> s) {
            S = s;
        }

        public List<Bean> getR() {
            return R;
        }

        public void setR(List<Bean> r) {
            R = r;
        }

        public List<Bean> getT() {
            return T;
        }

        public void setT(List<Bean> t) {
            T = t;
        }

        public List<Bean> getW() {
            return W;
        }

        public void setW(List<Bean> w) {
            W = w;
        }

        public List<Bean> getY() {
            return Y;
        }

        public void setY(List<Bean> y) {
            Y = y;
        }

        public List<Bean> getX() {
            return X;
        }

        public void setX(List<Bean> x) {
            X = x;
        }

        public List<Bean> getZ() {
            return Z;
        }

        public void setZ(List<Bean> z) {
            Z = z;
        }

        /**
         * In the sample, name_initial equals the letter key its list sits under, e.g. "A" inside
         * A.
         */
        public static class Bean {
            private String name_initial;
            private String name;
            private String short_name;

            public String getName_initial() {
                return name_initial;
            }

            public void setName_initial(String name_initial) {
                this.name_initial = name_initial;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShort_name() {
                return short_name;
            }

            public void setShort_name(String short_name) {
                this.short_name = short_name;
            }
        }
    }
}
