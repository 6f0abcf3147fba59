/*
 * Wraps one DataBean of eight boxed Integer fields, number44 to number47 and number89 to number92,
 * each with a getter.
 */
package com.fenrevik.entity;

public class Standard {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Same suffixes as the number fields of Prize.DataBean, but typed Integer here and String
         * there, so values are compared only after converting one side.
         */
        private Integer number44;
        private Integer number45;
        private Integer number46;
        private Integer number47;
        private Integer number89;
        private Integer number90;
        private Integer number91;
        private Integer number92;

        /**
         * Any getter may return null, so unboxing into an int without a check throws
         * NullPointerException.
         */
        public Integer getNumber44() {
            return number44;
        }

        public Integer getNumber45() {
            return number45;
        }

        public Integer getNumber46() {
            return number46;
        }

        public Integer getNumber47() {
            return number47;
        }

        public Integer getNumber89() {
            return number89;
        }

        public Integer getNumber90() {
            return number90;
        }

        public Integer getNumber91() {
            return number91;
        }

        public Integer getNumber92() {
            return number92;
        }
    }
}
