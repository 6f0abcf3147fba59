/*
 * List answer of DataBean rows, each with an int id plus result and advise strings; the id reads 0
 * when absent.
 */
package com.fenrevik.entity;

import java.util.List;

public class StandardList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String result;
        private String advise;

        public int getId() {
            return id;
        }

        public String getResult() {
            return result;
        }

        public String getAdvise() {
            return advise;
        }
    }
}
