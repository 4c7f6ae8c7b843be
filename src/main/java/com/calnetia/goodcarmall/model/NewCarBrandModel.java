/*
 * Serializable holder for brand-related data: an outer res string and a DataBean with a grouped
 * brand table, ordering options, hot brands, price bands and monthly payment bands. Every nested
 * class implements Serializable, so the whole tree can be written with Java serialization,
 * provided the list instances placed in it are serializable too. No method derives, sorts or
 * checks anything. Setters keep list references and getters return them unchanged.
 */
package com.calnetia.goodcarmall.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so any field change alters the
 * computed version. Earlier serialized copies then fail to read with InvalidClassException.
 */
public class NewCarBrandModel implements Serializable {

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

    public static class DataBean implements Serializable {
        /**
         * A single object rather than a list, unlike the four fields after it; its groups sit
         * inside it as fields.
         */
        private CarBrandItemsBean car_brand_items;
        /**
         * Each list is typed as java.util.List, which is not itself Serializable, so serialization
         * works only if the stored instance, such as an ArrayList, is.
         */
        private List<OrderbyItemBean> orderby_item;
        private List<HotBrandsItemBean> hot_brands_item;
        private List<CarPriceItemsBean> car_price_items;
        private List<MonthPayItemsBean> month_pay_items;

        public CarBrandItemsBean getCar_brand_items() {
            return car_brand_items;
        }

        public void setCar_brand_items(CarBrandItemsBean car_brand_items) {
            this.car_brand_items = car_brand_items;
        }

        public List<OrderbyItemBean> getOrderby_item() {
            return orderby_item;
        }

        public void setOrderby_item(List<OrderbyItemBean> orderby_item) {
            this.orderby_item = orderby_item;
        }

        public List<HotBrandsItemBean> getHot_brands_item() {
            return hot_brands_item;
        }

        public void setHot_brands_item(List<HotBrandsItemBean> hot_brands_item) {
            this.hot_brands_item = hot_brands_item;
        }

        public List<CarPriceItemsBean> getCar_price_items() {
            return car_price_items;
        }

        public void setCar_price_items(List<CarPriceItemsBean> car_price_items) {
            this.car_price_items = car_price_items;
        }

        public List<MonthPayItemsBean> getMonth_pay_items() {
            return month_pay_items;
        }

        public void setMonth_pay_items(List<MonthPayItemsBean> month_pay_items) {
            this.month_pay_items = month_pay_items;
        }

        /**
         * Has eleven uppercase fields, each a list of string lists, and no other group names
         * exist, so a group such as C has no field. Nothing here fixes the inner lists' length or
         * what each position means, so indexing into them needs a bounds check.
         */
        public static class CarBrandItemsBean implements Serializable {

            /**
             * These names are uppercase, unlike the lowercase group fields in
             * CitySelectDataJson.DataBean, though both classes use getA and setA accessors. A
             * binder keying on field names sees A here, not a.
             */
            private List<List<String>> A;
            private List<List<String>> B;
            private List<List<String>> D;
            private List<List<String>> F;
            private List<List<String>> J;
            private List<List<String>> M;
            /**
             * L is declared after M and X after Y; declaration order has no effect on behaviour.
             */
            private List<List<String>> L;
            private List<List<String>> Q;
            private List<List<String>> R;
            private List<List<String>> Y;
            private List<List<String>> X;

            public List<List<String>> getA() {
                return A;
            }

            public void setA(List<List<String>> A) {
                this.A = A;
            }

            public List<List<String>> getB() {
                return B;
            }

            public void setB(List<List<String>> B) {
                this.B = B;
            }

            public List<List<String>> getD() {
                return D;
            }

            public void setD(List<List<String>> D) {
                this.D = D;
            }

            public List<List<String>> getF() {
                return F;
            }

            public void setF(List<List<String>> F) {
                this.F = F;
            }

            public List<List<String>> getJ() {
                return J;
            }

            public void setJ(List<List<String>> J) {
                this.J = J;
            }

            public List<List<String>> getM() {
                return M;
            }

            public void setM(List<List<String>> M) {
                this.M = M;
            }

            public List<List<String>> getL() {
                return L;
            }

            public void setL(List<List<String>> L) {
                this.L = L;
            }

            public List<List<String>> getQ() {
                return Q;
            }

            public void setQ(List<List<String>> Q) {
                this.Q = Q;
            }

            public List<List<String>> getR() {
                return R;
            }

            public void setR(List<List<String>> R) {
                this.R = R;
            }

            public List<List<String>> getY() {
                return Y;
            }

            public void setY(List<List<String>> Y) {
                this.Y = Y;
            }

            public List<List<String>> getX() {
                return X;
            }

            public void setX(List<List<String>> X) {
                this.X = X;
            }
        }

        /**
         * Both members are strings, so id values compare as text, where "10" sorts before "9".
         */
        public static class OrderbyItemBean implements Serializable {

            private String name;
            private String id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        public static class HotBrandsItemBean implements Serializable {

            private String car_brand_logo;
            private String car_brand_name;

            public String getCar_brand_name() {
                return car_brand_name;
            }

            public void setCar_brand_name(String car_brand_name) {
                this.car_brand_name = car_brand_name;
            }

            public String getCar_brand_logo() {
                return car_brand_logo;
            }

            public void setCar_brand_logo(String car_brand_logo) {
                this.car_brand_logo = car_brand_logo;
            }
        }

        /**
         * Bounds are strings, not numbers, so a caller filtering by price must parse them, and
         * either may be null or non-numeric since nothing here checks them.
         * HomeSearchJsonModel.CarPriceItemsBean instead holds its price as a list of Integers.
         */
        public static class CarPriceItemsBean implements Serializable {

            private String min_car_price;
            private String max_car_price;
            private String name;


            public String getMin_car_price() {
                return min_car_price;
            }

            public void setMin_car_price(String min_car_price) {
                this.min_car_price = min_car_price;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMax_car_price() {
                return max_car_price;
            }

            public void setMax_car_price(String max_car_price) {
                this.max_car_price = max_car_price;
            }
        }

        /**
         * Has the same min, max and name string shape as CarPriceItemsBean but is a distinct type.
         * The min and max strings are stored unparsed, so a range check such as min <= max is left
         * to the caller.
         */
        public static class MonthPayItemsBean implements Serializable {

            private String min_month_pay;
            private String max_month_pay;
            private String name;

            public String getMin_month_pay() {
                return min_month_pay;
            }

            public void setMin_month_pay(String min_month_pay) {
                this.min_month_pay = min_month_pay;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMax_month_pay() {
                return max_month_pay;
            }

            public void setMax_month_pay(String max_month_pay) {
                this.max_month_pay = max_month_pay;
            }
        }
    }
}
