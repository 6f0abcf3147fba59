/*
 * Wraps one DataBean holding two names, pname and catname, with getters only and no way to set
 * them.
 */
package com.fenrevik.entity;

public class CategoryName {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pname;
        private String catname;

        public String getPname() {
            return pname;
        }

        public String getCatname() {
            return catname;
        }
    }
}
