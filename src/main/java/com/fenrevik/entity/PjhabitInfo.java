/*
 * Answer with an int code and one DataBean that pairs a list of SubjectlistBean items with a list
 * of SysStandardBean entries.
 */
package com.fenrevik.entity;

import java.util.List;

public class PjhabitInfo {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SubjectlistBean> subjectlist;
        /**
         * The two lists are independent: nothing here ties their lengths or matches an item to a
         * result.
         */
        private List<SysStandardBean> sysStandard;

        public List<SubjectlistBean> getSubjectlist() {
            return subjectlist;
        }

        public List<SysStandardBean> getSysStandard() {
            return sysStandard;
        }

        public static class SubjectlistBean {
            /**
             * Each subject entry holds only an item string.
             */
            private String item;

            public String getItem() {
                return item;
            }
        }

        public static class SysStandardBean {
            private String result;
            private String advise;

            public String getResult() {
                return result;
            }

            public String getAdvise() {
                return advise;
            }
        }
    }
}
