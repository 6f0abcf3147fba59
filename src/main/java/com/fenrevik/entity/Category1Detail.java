/*
 * Carries one DataBean of three counters; each is a boxed Integer, so an absent value reads as
 * null and unboxing it throws NullPointerException.
 */
package com.fenrevik.entity;

public class Category1Detail {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private Integer number;
        private Integer number1;
        private Integer number2;

        public Integer getNumber() {
            return number;
        }

        public Integer getNumber1() {
            return number1;
        }

        public Integer getNumber2() {
            return number2;
        }
    }
}
