/*
 * List answer of category rows: each DataBean has a String id plus a name and four boxed Integer
 * figures.
 */
package com.fenrevik.entity;

import java.util.List;

public class CategoryInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * These four Integer fields stay null, not 0, when never filled, so unboxing them needs a
         * null check first.
         */
        private Integer currentId;
        private Integer module;
        private Integer finish;
        private Integer nofinish;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Integer getCurrentId() {
            return currentId;
        }

        public Integer getModule() {
            return module;
        }

        public Integer getFinish() {
            return finish;
        }

        public Integer getNofinish() {
            return nofinish;
        }
    }
}
