/*
 * Flat answer whose data is a plain String, alongside an int code and msg.
 */
package com.fenrevik.entity;

public class MessgeInfo {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
