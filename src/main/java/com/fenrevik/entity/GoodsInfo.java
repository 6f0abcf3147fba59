/*
 * Carries no data: it only nests ResultBean, which nests an empty GoodlistBean.
 */
package com.fenrevik.entity;

public class GoodsInfo {
    public static class ResultBean {
        public static class GoodlistBean {
        }
    }
}
