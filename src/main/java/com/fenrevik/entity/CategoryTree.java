/*
 * Tree answer: a list of DataBean nodes, each with an Integer id, a title and children of the same
 * type.
 */
package com.fenrevik.entity;

import java.util.List;

public class CategoryTree {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private Integer id;
        private String title;
        /**
         * Null on any node whose children were never filled.
         */
        private List<DataBean> children;

        public Integer getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<DataBean> getChildren() {
            return children;
        }
    }
}
