/*
 * Region tree answer: an int code plus a list of DataBean nodes, each able to hold child nodes of
 * its own type.
 */
package com.fenrevik.entity;

import java.util.List;

public class AllregionInfo {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private Integer id;
        private String name;
        /**
         * May be null on leaves, since nothing gives it a default.
         */
        private List<DataBean> children;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<DataBean> getChildren() {
            return children;
        }
    }
}
