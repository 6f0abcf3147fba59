/*
 * Answer with an int code and a list of DataBean items, each with an int type, ditem and doption.
 */
package com.fenrevik.entity;

import java.util.List;

public class ModelInfo {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private String ditem;
        private String doption;

        public int getType() {
            return type;
        }

        public String getDitem() {
            return ditem;
        }

        public String getDoption() {
            return doption;
        }

        /**
         * The only setter in the class, so doption is the one field callers can change after
         * loading.
         */
        public void setDoption(String doption) {
            this.doption = doption;
        }
    }
}
