/*
 * List answer of option entries, each with int id and click, a title, content and a boxed Integer
 * train.
 */
package com.fenrevik.entity;

import java.util.List;

public class OptionInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String content;
        private int click;
        /**
         * Unlike click above, train may be null, so unboxing it without a check throws
         * NullPointerException.
         */
        private Integer train;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getClick() {
            return click;
        }

        public Integer getTrain() {
            return train;
        }
    }
}
